/*
 * Confirmation dialog shown before disconnecting, whose cancel and disconnect buttons finish it
 * with a canceled or OK result through DisconnectDialogClickListener. On each resume, if the
 * shared NativeAdManager has an ad ready, it takes the holder's native ad, renders it into the ad
 * container and installs a listener that logs impressions and marks clicks. When the user comes
 * back after clicking the ad, onResume reports the return to AdReporter with the time since the ad
 * load started, then clears the click flag. onDestroy empties the container and removes the
 * listener.
 */
package life.enerjoy.faster_vpn.main;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.AdFormat;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.network.AdResponse;
import com.garvira.fast.proxy.hotspot.vpn.free.ActivityUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.Analytics;
import com.garvira.fast.proxy.hotspot.vpn.free.AdReporter;
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity;
import com.garvira.fast.proxy.hotspot.vpn.free.Intrinsics;
import com.garvira.fast.proxy.hotspot.vpn.free.Logger;
import com.garvira.fast.proxy.hotspot.vpn.free.NativeAdHolder;
import com.garvira.fast.proxy.hotspot.vpn.free.NativeAdListener;
import com.garvira.fast.proxy.hotspot.vpn.free.NativeAdManager;
import com.garvira.fast.proxy.hotspot.vpn.free.R;
import com.garvira.fast.proxy.hotspot.vpn.free.ResourceIds;

import java.util.HashMap;

public final class DisconnectDialogActivity extends BaseActivity {
   /**
    * Maps view id to the view found by getCachedView; created on the first lookup.
    */
   public HashMap viewCache;
   /**
    * Set by the ad listener's onClick and consumed by the next onResume, which reports the return
    * and resets it.
    */
   public boolean clicked;
   /**
    * Class simple name, used as the log tag for ad events.
    */
   public final String tag;

   public DisconnectDialogActivity() {
      String simpleName = DisconnectDialogActivity.class.getSimpleName();
      Intrinsics.checkExpressionValueIsNotNull(simpleName, "DisconnectDialogActivity::class.java.simpleName");
      this.tag = simpleName;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_disconnect_dialog);
      ActivityUtils.setUp(this);
      // Both buttons share one listener class, told apart by the action code passed here.
      this.getCachedView(ResourceIds.cancelTextView).setOnClickListener(new DisconnectDialogClickListener(0, this));
      this.getCachedView(ResourceIds.disconnectTextView).setOnClickListener(new DisconnectDialogClickListener(1, this));
   }

   @Override
   public void onDestroy() {
      // Empties the ad container so the ad view does not stay attached to a destroyed activity,
      // and drops the ad listener that onResume left on the shared manager.
      super.onDestroy();
      ((FrameLayout)this.getCachedView(ResourceIds.nativeAdContainer)).removeAllViews();
      NativeAdManager.adListener = null;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Only a ready ad is rendered; otherwise the container keeps whatever it already holds.
      if(NativeAdManager.INSTANCE.isAdReady()) {
         ViewGroup container = (FrameLayout)this.getCachedView(ResourceIds.nativeAdContainer);
         Intrinsics.checkExpressionValueIsNotNull(container, "nativeAdContainer");
         NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onImpression() {
               Logger.INSTANCE.log(DisconnectDialogActivity.this.tag, "onImpression");
               Analytics.logEvent("Disconnect_Native_AdViewed", null);
               Analytics.logEvent("Ads_Viewed", "Ads_Location", "Disconnect");
            }

            @Override
            public void onClick() {
               Logger.INSTANCE.log(DisconnectDialogActivity.this.tag, "onClick");
               DisconnectDialogActivity.this.clicked = true;
               Analytics.logEvent("Disconnect_Native_AdClicked", null);
               Analytics.logEvent("Ads_Click", "Ads_Location", "Disconnect");
            }
         };
         // The listener is installed only when a holder exists, so with no holder nothing is shown
         // and no ad events are logged.
         NativeAdHolder holder = NativeAdManager.adHolder;
         if(holder != null) {
            NativeAdManager.adListener = listener;
            View adView;
            if(holder.nativeAd == null) {
               adView = null;
            } else {
               MoPubNative moPubNative = holder.moPubNative;
               // Records which load response succeeded, taken from the loaded response list; the
               // click-return report below reads it.
               holder.loadSuccessAdResponse = AppUtils.findLoadSuccessAdResponse(moPubNative != null ? moPubNative.loadedAdResponseList : null);
               NativeAd nativeAd = holder.nativeAd;
               // The holder's ad is cleared before rendering, so each loaded ad is taken by one
               // screen; a later resume finds null, gets no view, and leaves the current container
               // contents in place.
               holder.nativeAd = null;
               // Renders through the holder's adapter helper with no view to reuse and no parent.
               adView = holder.adapterHelper.getAdView(null, null, nativeAd);
            }

            if(adView != null) {
               // Old views are removed first so the container holds only the new ad.
               container.removeAllViews();
               container.addView(adView);
            }
         }
      }

      // Reports the return from a clicked ad.
      if(this.clicked) {
         NativeAdHolder holder = NativeAdManager.adHolder;
         if(holder != null) {
            AdResponse response = holder.loadSuccessAdResponse;
            if(response != null) {
               String leRequestID = response.leRequestID;
               if(leRequestID != null) {
                  Intrinsics.checkExpressionValueIsNotNull(leRequestID, "loadSuccessAdResponse.le\u2026         return\n        }");
                  Pair<String, Long> requestIdAndStartTime = holder.requestIdAndStartTime;
                  long loadStartTime;
                  // The stored start time counts only when its request id matches this response;
                  // otherwise it is 0 and the duration is the full current time in milliseconds.
                  // Example: a start of 1000 for the same id and a current time of 4000 reports
                  // 3000.
                  if(Intrinsics.areEqual(requestIdAndStartTime != null ? requestIdAndStartTime.first : null, leRequestID)) {
                     loadStartTime = requestIdAndStartTime.second;
                  } else {
                     loadStartTime = 0L;
                  }

                  AdReporter.INSTANCE.reportAdReturn(holder.placement, holder.adUnitId, AdFormat.NATIVE, leRequestID, AppUtils.getNetworkName(response), AppUtils.getBidPrice(response), System.currentTimeMillis() - loadStartTime);
               } else {
                  // A missing request id goes to AppUtils.check with false, and no return is
                  // reported.
                  AppUtils.check(false, "reportAdReturn requestID cannot be null!");
               }
            }
         }
      }

      // Reset on every resume, so a click is reported at most once.
      this.clicked = false;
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
