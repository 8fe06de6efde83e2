/*
 * Function0 that serves as the initializer for CustomTrackerDatabase's lazy holder. Each invoke
 * builds a new Room database file named custom_tracker.db, so the lazy holder is what keeps the
 * process down to a single database.
 */
package life.enerjoy.customtracker;

import androidx.room.Room;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DatabaseFactory extends Lambda<CustomTrackerDatabase> implements Function0<CustomTrackerDatabase> {
    public static final DatabaseFactory instance = new DatabaseFactory();

    @Override
    public CustomTrackerDatabase invoke() {
        // AppConfig2.getInstance() is used as the Context, so it must be available by the time the
        // database is first requested.
        return (CustomTrackerDatabase) Room.databaseBuilder(AppConfig2.getInstance(),
                CustomTrackerDatabase.class, "custom_tracker.db").build();
    }

    public DatabaseFactory() {
        // Passes arity 0 to Lambda, matching Function0's empty parameter list.
        super(0);
    }
}
