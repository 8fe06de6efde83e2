package life.enerjoy.customtracker;

import androidx.room.RoomDatabase;

import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDao;
import com.garvira.fast.proxy.hotspot.vpn.free.LazyFactory;
import com.garvira.fast.proxy.hotspot.vpn.free.LazyValue;

public abstract class CustomTrackerDatabase extends RoomDatabase {

    public abstract CustomTrackerDao customTrackerDao();

    /**
     * Built on first call through DatabaseFactory and held by databaseLazy.
     */
    public static final CustomTrackerDatabase getDatabase() {
        return (CustomTrackerDatabase) databaseLazy.getValue();
    }

    public static final CustomTrackerDatabase instance = null;


    public static final LazyValue databaseLazy = LazyFactory.lazy(DatabaseFactory.instance);
}
