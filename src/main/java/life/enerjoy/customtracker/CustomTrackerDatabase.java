/*
 * Abstract Room database that exposes the custom tracker DAO. getDatabase returns a single
 * process-wide instance, built on first use by the lazy holder through DatabaseFactory.
 */
package life.enerjoy.customtracker;

import androidx.room.RoomDatabase;

import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDao;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class CustomTrackerDatabase extends RoomDatabase {

    public abstract CustomTrackerDao customTrackerDao();

    public static final CustomTrackerDatabase getDatabase() {
        return databaseLazy.getValue();
    }

    public static final CustomTrackerDatabase instance = null;


    /**
     * LazyKt.lazy with only an initializer is synchronized, so concurrent first calls to
     * getDatabase build a single database.
     */
    public static final Lazy<CustomTrackerDatabase> databaseLazy = LazyKt.lazy(DatabaseFactory.instance);
}
