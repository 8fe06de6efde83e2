package life.enerjoy.customtracker;

import androidx.room.Room;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig2;
import com.garvira.fast.proxy.hotspot.vpn.free.Function0;
import com.garvira.fast.proxy.hotspot.vpn.free.Lambda;

public final class DatabaseFactory extends Lambda implements Function0<CustomTrackerDatabase> {
    public static final DatabaseFactory instance = new DatabaseFactory();

    @Override
    public CustomTrackerDatabase invoke() {
        // The file name custom_tracker.db picks the database file. Renaming it opens a different
        // file without the stored events.
        return (CustomTrackerDatabase) Room.databaseBuilder(AppConfig2.getInstance(),
                CustomTrackerDatabase.class, "custom_tracker.db").build();
    }

    public DatabaseFactory() {
        super(0);
    }
}
