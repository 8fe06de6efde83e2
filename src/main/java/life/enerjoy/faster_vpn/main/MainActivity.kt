package life.enerjoy.faster_vpn.main

import com.garvira.fast.proxy.hotspot.vpn.free.BaseActivity
import com.garvira.fast.proxy.hotspot.vpn.free.MoPubInterstitialWrapper

class MainActivity : BaseActivity() {
    companion object {
        @JvmField
        var instance: MainActivity? = null

        @JvmField
        var interstitialAd: MoPubInterstitialWrapper? = null
    }
}
