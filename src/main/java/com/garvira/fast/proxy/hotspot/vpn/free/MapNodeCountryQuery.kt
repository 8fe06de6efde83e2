/*
 * Looks up one country row by its code in a Room database that is copied from the bundled asset
 * "country_code.db", and returns its coordinates as a MapNode. findNode lazily creates the shared
 * database instance, binds the code to a raw query, reads the first matching row and releases its
 * resources before mapping the result.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import life.enerjoy.faster_vpn.countrycode.CountryCodeDatabase
import life.enerjoy.faster_vpn.main.MainActivity

class MapNodeCountryQuery(private val activity: MainActivity, private val code: String?)  {

    fun findNode(): MapNode? {
        // The second check inside the lock stops two racing threads from each building a database.
        val instance = CountryCodeDatabase.instance ?: synchronized(CountryCodeDatabase.Companion) {
            CountryCodeDatabase.instance?.let { return@synchronized it }
            val instance = Room.databaseBuilder(
                activity.applicationContext,
                CountryCodeDatabase::class.java,
                "country_code.db"
            ).createFromAsset("country_code.db").build()
            CountryCodeDatabase.instance = instance
            instance
        }
        val query = RoomSQLiteQuery.acquire("SELECT * FROM countries WHERE country == ?", 1)
        // A null code binds SQL NULL, and "country == NULL" matches no row in SQL, so the result
        // is null.
        if (code == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, code)
        }
        instance.assertNotSuspendingTransaction()
        val cursor = DBUtil.query(instance, query, false, null)
        val country: Country?
        try {
            val countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country")
            val latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat")
            val lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng")
            val nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name")
            // Only the first matching row is read, so any duplicate codes are ignored.
            country = if (cursor.moveToFirst()) {
                Country(
                    cursor.getString(countryIndex),
                    cursor.getFloat(latIndex),
                    cursor.getFloat(lngIndex),
                    cursor.getString(nameIndex)
                )
            } else {
                null
            }
        } finally {
            // The finally block closes the cursor and releases the query even when
            // getColumnIndexOrThrow throws for a missing column.
            cursor.close()
            query.release()
        }
        // The name column is read into Country but is not passed on to MapNode.
        return country?.let { MapNode(it.country, it.lat, it.lng) }
    }

}
