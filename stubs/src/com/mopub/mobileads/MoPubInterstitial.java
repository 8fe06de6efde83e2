// Stand-in for the MoPub ad SDK's com.mopub.mobileads.MoPubInterstitial: fills no ad (load() fails with NO_FILL); the onCustomEventInterstitial* calls, which the SDK's ad adapters make, reach the listener.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** The view that loads the ad, with the controller that keeps the ad responses. */
    public static class MoPubInterstitialView {
        public AdViewController mAdViewController = new AdViewController();
    }

    public final MoPubInterstitialView mInterstitialView = new MoPubInterstitialView();
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * Both arguments are ignored, whereas MoPub keeps the activity and ad unit id for its
     * requests.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        onCustomEventInterstitialFailed(MoPubErrorCode.NO_FILL);
    }

    /** Shows a loaded ad; false when none is loaded. */
    public boolean show() {
        // No ad appears, since only the listener's onInterstitialShown fires and no dismissal ever
        // follows.
        if (!ready) return false;
        ready = false;
        onCustomEventInterstitialShown();
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
    }

    public void onCustomEventInterstitialLoaded() {
        ready = true;
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    public void onCustomEventInterstitialFailed(MoPubErrorCode errorCode) {
        ready = false;
        if (listener != null) listener.onInterstitialFailed(this, errorCode);
    }

    public void onCustomEventInterstitialShown() {
        if (listener != null) listener.onInterstitialShown(this);
    }

    public void onCustomEventInterstitialClicked() {
        if (listener != null) listener.onInterstitialClicked(this);
    }

    public void onCustomEventInterstitialDismissed() {
        if (listener != null) listener.onInterstitialDismissed(this);
    }
}
