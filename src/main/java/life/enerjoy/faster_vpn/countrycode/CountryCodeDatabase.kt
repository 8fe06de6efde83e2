/*
 * Declares the Room database of a single country table at schema version 1, with a volatile shared
 * instance so every thread sees the latest assignment.
 */
package life.enerjoy.faster_vpn.countrycode

import androidx.room.Database
import androidx.room.RoomDatabase
import com.garvira.fast.proxy.hotspot.vpn.free.Country

/** The countries the map places the device in, copied once from the asset country_code.db. */
@Database(entities = [Country::class], version = 1)
abstract class CountryCodeDatabase : RoomDatabase() {
    companion object {
        @Volatile
        var instance: CountryCodeDatabase? = null
    }
}
