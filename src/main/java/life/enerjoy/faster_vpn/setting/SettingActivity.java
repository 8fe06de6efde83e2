/*
 * Settings screen: it sets up a titled toolbar, fills a vertical RecyclerView with the items from
 * SettingsItems, and logs a page-viewed event. The adapter uses each item's type number as the
 * view type. onCreateViewHolder maps that number back to an item through the shared itemsByType
 * cache, scanning the item list on a miss, and lets the item create the row view. onBindViewHolder
 * lets the item at the given position bind its data into that view.
 */
package life.enerjoy.faster_vpn.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvira.fast.proxy.hotspot.vpn.free.ActivityUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.Analytics;
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity;
import com.garvira.fast.proxy.hotspot.vpn.free.Intrinsics;
import com.garvira.fast.proxy.hotspot.vpn.free.R;
import com.garvira.fast.proxy.hotspot.vpn.free.ResourceIds;
import com.garvira.fast.proxy.hotspot.vpn.free.SettingItem;
import com.garvira.fast.proxy.hotspot.vpn.free.SettingsItems;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class SettingActivity extends BaseActivity {
   /**
    * Maps view id to the view found by getCachedView; created on the first lookup.
    */
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_setting);
      Toolbar toolbar = (Toolbar)this.getCachedView(ResourceIds.toolbar);
      Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
      String title = this.getString(R.string.settings_title);
      Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.settings_title)");
      AppUtils.setUpToolbar(this, toolbar, title);
      ActivityUtils.setUp(this);
      RecyclerView recyclerView = (RecyclerView)this.getCachedView(ResourceIds.settingRecyclerView);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "settingRecyclerView");
      // A vertical list, not reversed.
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
         // Read once when the adapter is built; count, view types and binding all index this same
         // list.
         public final List<SettingItem> items;

         {
            this.items = SettingsItems.getItems();
         }

         @Override
         public int getItemCount() {
            return this.items.size();
         }

         @Override
         public int getItemViewType(int position) {
            // Items with the same type number share view holders, so a view created by one item
            // may later be bound by another item of that type.
            return this.items.get(position).getType().typeInt;
         }

         @Override
         public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A null holder throws through Intrinsics; the throw null after it ends the branch if
            // that call ever returns.
            if(holder != null) {
               SettingItem item = this.items.get(position);
               SettingActivity activity = SettingActivity.this;
               View itemView = holder.itemView;
               Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
               item.bindView(activity, itemView);
            } else {
               Intrinsics.throwParameterIsNullException("holder");
               throw null;
            }
         }

         @Override
         public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(parent != null) {
               // Cache keyed by view type and shared through SettingsItems; a miss is filled by
               // the scan below.
               SettingItem item = SettingsItems.itemsByType.get(Integer.valueOf(viewType));
               // Falls back to a linear search and caches the item for its view type.
               if(item == null) {
                  Iterator<SettingItem> iterator = SettingsItems.getItems().iterator();
                  SettingItem found;

                  while(true) {
                     if(!iterator.hasNext()) {
                        found = null;
                        break;
                     }

                     found = iterator.next();
                     // The first item whose type number matches is chosen, so with duplicate
                     // numbers the earliest item creates the views.
                     if(found.getType().typeInt == viewType) {
                        break;
                     }
                  }

                  item = found;
                  if(item != null) {
                     // Only found items are cached, so an unknown type is scanned again on every
                     // call.
                     SettingsItems.itemsByType.put(Integer.valueOf(viewType), item);
                  } else {
                     item = null;
                  }
               }

               View view = null;
               if(item != null) {
                  // The item may return null, which also leads to the fallback below.
                  view = item.createView(SettingActivity.this, parent);
               }

               // An unknown type or a missing view gets a placeholder text view so the list still
               // renders.
               if(view == null) {
                  AppCompatTextView textView = new AppCompatTextView(SettingActivity.this, null);
                  view = textView;
                  textView.setText("unknown typeInt");
               }

               // The same view is passed both as the holder's stored view and as its itemView.
               return new SettingViewHolder(view, view);
            } else {
               Intrinsics.throwParameterIsNullException("parent");
               throw null;
            }
         }
      });
      AppUtils.logEvent(Analytics.INSTANCE, "SettingsPage_Viewed");
   }

   // Looks up views by id once and caches them.
   public View getCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }
      View view = (View)this.viewCache.get(id);
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }
      return view;
   }
}
