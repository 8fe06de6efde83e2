package life.enerjoy.customtracker;

import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerDao;
import com.garvira.fast.proxy.hotspot.vpn.free.LazyFactory;
import com.garvira.fast.proxy.hotspot.vpn.free.LazyValue;
import com.garvira.fast.proxy.hotspot.vpn.free.RoomDatabaseBase;

public abstract class CustomTrackerDatabase extends RoomDatabaseBase {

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
