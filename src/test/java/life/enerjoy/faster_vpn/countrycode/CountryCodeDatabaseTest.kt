/*
 * Opens the country code Room database built from the packaged asset and reads one row with a raw
 * query. This checks that the asset is copied in and that its columns read back as expected.
 */
package life.enerjoy.faster_vpn.countrycode

import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CountryCodeDatabaseTest {
    @Test
    fun opensFromTheAssetAndFindsACountry() {
        // createFromAsset copies the packaged file to the database path when the database is first
        // opened, so the query sees the asset's rows.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), CountryCodeDatabase::class.java, "country_code.db")
            .createFromAsset("country_code.db").build()
        var row = ""
        // Room refuses queries on the main thread.
        thread {
            db.query("SELECT * FROM countries WHERE country == ?", arrayOf("JP")).use {
                it.moveToFirst()
                // Float's toString prints 36.2F as 36.2, so the joined text matches "Japan 36.2"
                // exactly.
                row = it.getString(it.getColumnIndexOrThrow("name")) + " " + it.getFloat(it.getColumnIndexOrThrow("lat"))
            }
        }.join()
        db.close()
        assertEquals("Japan 36.2", row)
    }
}
