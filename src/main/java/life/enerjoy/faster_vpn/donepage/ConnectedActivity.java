/*
 * Shows the screen after a VPN connection succeeds. It picks a VIP or normal illustration from the
 * current license type. It shows the connected region's country name and flag from the
 * "region_name" intent extra, or an optimal-location label with no flag when the extra is empty.
 * For non-VIP users it reports an ad chance and shows the interstitial held by MainActivity if
 * that ad is ready. Views are fetched through getCachedView, which stores findViewById results in
 * a lazily created map.
 */
package life.enerjoy.faster_vpn.donepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garvira.fast.proxy.hotspot.vpn.free.ActivityUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.AppUtils;
import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity;
import com.garvira.fast.proxy.hotspot.vpn.free.CountryFlags;
import com.garvira.fast.proxy.hotspot.vpn.free.Intrinsics;
import com.garvira.fast.proxy.hotspot.vpn.free.LicenseType;
import com.garvira.fast.proxy.hotspot.vpn.free.MoPubInterstitialWrapper;
import com.garvira.fast.proxy.hotspot.vpn.free.R;
import com.garvira.fast.proxy.hotspot.vpn.free.ResourceIds;
import com.garvira.fast.proxy.hotspot.vpn.free.VpnManager;

import java.util.HashMap;
import java.util.Locale;

import life.enerjoy.faster_vpn.main.MainActivity;
import life.enerjoy.vpn.model.VpnLicenseInfo;

public final class ConnectedActivity extends BaseActivity {
   /**
    * Maps view id to the view found by getCachedView; stays null until the first lookup creates
    * it.
    */
   public HashMap viewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      LicenseType vip = LicenseType.Vip;
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_connected);
      Toolbar toolbar = (Toolbar)this.getCachedView(ResourceIds.toolbar);
      Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
      // Used as the license type when license info is missing at the second lookup below.
      LicenseType noLicenseType = null;
      AppUtils.setUpToolbar(this, toolbar);
      ActivityUtils.setUp(this);
      VpnLicenseInfo licenseInfo = VpnManager.INSTANCE.getLicenseInfo();
      LicenseType licenseType;
      // Missing license info leaves the type null, which never equals Vip, so it counts as
      // non-VIP.
      if(licenseInfo != null) {
         licenseType = licenseInfo.userType;
      } else {
         licenseType = null;
      }

      ImageView illustrationView;
      int drawableId;
      // Both branches fetch the same image view; only the drawable differs.
      if(licenseType == vip) {
         illustrationView = (ImageView)this.getCachedView(ResourceIds.illustrationImageView);
         drawableId = R.drawable.connected_vip;
      } else {
         illustrationView = (ImageView)this.getCachedView(ResourceIds.illustrationImageView);
         drawableId = R.drawable.connected_normal;
      }

      illustrationView.setImageResource(drawableId);
      String regionName = this.getIntent().getStringExtra("region_name");
      // TextUtils.isEmpty treats null and "" alike, so an absent or empty extra takes this
      // optimal-location branch.
      if(TextUtils.isEmpty(regionName)) {
         TextView regionTextView = (TextView)this.getCachedView(ResourceIds.regionTextView);
         Intrinsics.checkExpressionValueIsNotNull(regionTextView, "regionTextView");
         regionTextView.setText(this.getString(R.string.optimal_location));
         ImageView regionImageView = (ImageView)this.getCachedView(ResourceIds.regionImageView);
         Intrinsics.checkExpressionValueIsNotNull(regionImageView, "regionImageView");
         // GONE, so the hidden flag takes no space in the row.
         regionImageView.setVisibility(View.GONE);
         LinearLayout regionLayout = (LinearLayout)this.getCachedView(ResourceIds.regionLayout);
         // Keeps the left padding, zeroes top and bottom, and sets the right padding to 15dp
         // converted to pixels for this screen's density.
         regionLayout.setPadding(regionLayout.getPaddingLeft(), 0, (int)AppUtils.dpToPx(this, 15.0F), 0);
      } else {
         TextView regionTextView = (TextView)this.getCachedView(ResourceIds.regionTextView);
         Intrinsics.checkExpressionValueIsNotNull(regionTextView, "regionTextView");
         String countryName;
         if(regionName == null) {
            countryName = "Unknown Country";
         } else {
            // Builds a locale from the country code alone and asks for its English name, e.g. "DE"
            // gives "Germany"; if the name comes back empty, the raw region code is shown instead.
            String displayCountry = new Locale("", regionName).getDisplayCountry(Locale.US);
            if(TextUtils.isEmpty(displayCountry)) {
               countryName = regionName;
            } else {
               Intrinsics.checkExpressionValueIsNotNull(displayCountry, "displayCountry");
               countryName = displayCountry;
            }
         }

         regionTextView.setText(countryName);
         ((ImageView)this.getCachedView(ResourceIds.regionImageView)).setImageResource(CountryFlags.getFlagResId(regionName));
      }

      // License info is read again here, so the ad decision uses the license state at this point
      // rather than the earlier result.
      VpnLicenseInfo currentLicenseInfo = VpnManager.INSTANCE.getLicenseInfo();
      if(currentLicenseInfo != null) {
         licenseType = currentLicenseInfo.userType;
      } else {
         licenseType = noLicenseType;
      }

      // Non-VIP users get an interstitial ad after connecting.
      if(licenseType != vip) {
         MoPubInterstitialWrapper interstitialAd = MainActivity.interstitialAd;
         if(interstitialAd != null) {
            // The ad chance is reported whether or not an ad is ready to show.
            interstitialAd.reportAdChance();
            if(interstitialAd.isReady()) {
               interstitialAd.interstitial.show();
            }
         }
      }

   }

   // Looks up views by id once and caches them.
   public View getCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }
      View view = (View)this.viewCache.get(id);
      // A null result from findViewById is stored too, but get returns null for it, so a missing
      // id is searched again on every call.
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }
      return view;
   }
}
