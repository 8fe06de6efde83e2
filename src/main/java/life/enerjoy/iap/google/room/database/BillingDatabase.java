/*
 * Keeps one Room database per product type, each in its own file, built on the first request and
 * reused afterwards.
 */
package life.enerjoy.iap.google.room.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig2;
import com.garvira.fast.proxy.hotspot.vpn.free.PurchaseDao;
import com.garvira.fast.proxy.hotspot.vpn.free.SkuDetailDao;

import java.util.HashMap;
import java.util.Map;

/** The billing store: one database per product type, holding its purchases and products. */
public abstract class BillingDatabase extends RoomDatabase {
    private static final Map<String, BillingDatabase> instances = new HashMap<>();

    public abstract PurchaseDao purchaseDao();

    public abstract SkuDetailDao skuDetailDao();

    /**
     * Synchronized, so two threads asking for a new type get the same instance; a type t opens
     * billing_t.db, and a null type is cached under the null key as billing_null.db.
     */
    public static synchronized BillingDatabase getInstance(String productType) {
        BillingDatabase database = instances.get(productType);
        if (database == null) {
            database = Room.databaseBuilder(AppConfig2.getInstance(), BillingDatabase.class, "billing_" + productType + ".db").build();
            instances.put(productType, database);
        }
        return database;
    }
}
