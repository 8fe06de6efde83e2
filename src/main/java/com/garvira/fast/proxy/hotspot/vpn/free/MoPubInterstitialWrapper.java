/*
 * Wraps one MoPub interstitial for a named ad placement. The constructor looks up the ad unit id
 * in AppConfig, creates the MoPubInterstitial and attaches a listener. For each ad event, that
 * listener logs it, forwards it to the optional listener field and reports it to AdReporter using
 * the first loaded AdResponse. The showRecord and clickRecord fields pair a request id with a
 * wall-clock time, so show, click and dismiss reports can measure gaps between events of the same
 * request. reportAdChance separately dispatches an ad-opportunity event through EventRouter.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.app.Activity;
import android.util.Pair;

import com.mopub.common.AdFormat;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.network.AdResponse;

import java.util.ArrayList;

public final class MoPubInterstitialWrapper
{
    public final MoPubInterstitial interstitial;
    public final String adChanceName;
    public final String adUnitId;

    /**
     * Optional; each event is forwarded to it before reporting, and a null value only skips the
     * forwarding.
     */
    public InterstitialCallback listener;
    /**
     * Request id and System.currentTimeMillis() of the latest show; the click handler reads it.
     */
    public Pair<String, Long> showRecord;
    /**
     * Request id and time of the latest click, read by the show and dismiss handlers. Both records
     * are replaced and never cleared, so a record from an older request is ignored by comparing
     * request ids.
     */
    public Pair<String, Long> clickRecord;

    /**
     * This class only reads it, passing it to reportShow, so it stays 0 unless set from outside.
     */
    public long loadStartTime;

    public MoPubInterstitialWrapper(Activity activity, String adChanceName)
    {
        // A null activity is rejected before any field is assigned.
        if (activity == null) { Intrinsics.throwParameterIsNullException("activity"); throw null; }
        this.adChanceName = adChanceName;
        this.adUnitId = AppConfig.INSTANCE.getString("", "Mopub", "AdChanceName", adChanceName);
        // An empty id means the name has no config entry. The failure goes through AppUtils.check
        // with the name in its message, and if that returns, the interstitial is still created
        // with the empty id.
        if (adUnitId.length() == 0)
        {
            AppUtils.check(false,
                    "InterstitialWrapper init() cannot find such adChanceName=" + this.adChanceName + " in config");
        }
        this.interstitial = new MoPubInterstitial(activity, adUnitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener()
        {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial)
            {
                Logger.INSTANCE
                        .debug("mopub_wrapper", "++++++++++++++++++++++++++++++++++++++onInterstitialLoaded interstitial=" + interstitial);

                if (listener != null) { listener.onInterstitialLoaded(MoPubInterstitialWrapper.this); }

                // Loaded responses are read from the interstitial's internal view controller; a
                // null controller gives a null list, which is handled like an empty one.
                AdViewController adViewController =
                        MoPubInterstitialWrapper.this.interstitial.mInterstitialView.mAdViewController;
                ArrayList<AdResponse> loadedResponseList =
                        adViewController == null ? null : adViewController.loadedResponseList;
                // A successful load is expected to leave at least one response, so an empty list
                // is flagged. The failure handler below reports responses only when some exist and
                // flags nothing.
                if (loadedResponseList != null && !loadedResponseList.isEmpty())
                {
                    AdReporter.INSTANCE
                            .reportAdResponses(adChanceName, AdFormat.INTERSTITIAL, loadedResponseList);
                }
                else
                {
                    AppUtils.check(false, "onInterstitialLoaded loadedResponseList is null or empty!");
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
            {
                Logger.INSTANCE.debug("mopub_wrapper", "++++++++++++++++++++++++++++++++++++++onInterstitialFailed interstitial=" + interstitial +
                        " errorCode = " + errorCode);

                if (listener != null) { listener.onInterstitialFailed(MoPubInterstitialWrapper.this, errorCode); }

                AdViewController adViewController =
                        MoPubInterstitialWrapper.this.interstitial.mInterstitialView.mAdViewController;
                ArrayList<AdResponse> adResponses =
                        adViewController == null ? null : adViewController.loadedResponseList;
                if (adResponses != null && !adResponses.isEmpty())
                {
                    AdReporter.INSTANCE
                            .reportAdResponses(adChanceName, AdFormat.INTERSTITIAL, adResponses);
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial)
            {
                Logger.INSTANCE.debug("mopub_wrapper", "++++++++++++++++++++++++++++++++++++++onInterstitialShown interstitial=" + interstitial);

                if (listener != null) { listener.onInterstitialShown(MoPubInterstitialWrapper.this); }

                AdViewController adViewController =
                        MoPubInterstitialWrapper.this.interstitial.mInterstitialView.mAdViewController;
                ArrayList<AdResponse> adResponses =
                        adViewController == null ? null : adViewController.loadedResponseList;
                // Only the first loaded response supplies the request id, network type and custom
                // event class; with no response, reporting is skipped silently.
                AdResponse adResponse = AppUtils.firstResponse(adResponses);
                if (adResponse == null) { return; }

                String requestID = adResponse.leRequestID;
                // A response without leRequestID is flagged and nothing is recorded, so showRecord
                // keeps its previous value.
                if (requestID == null)
                {
                    AppUtils.check(false, "onInterstitialLoaded requestID cannot be null!");
                    return;
                }

                long showTime = System.currentTimeMillis();
                showRecord = new Pair<String, Long>(requestID, showTime);

                // The pad time runs from a click on this same request to the show; for example, a
                // click at 1000 and a show at 1500 give 500. With no click or a click on another
                // request, Intrinsics.areEqual is false, so .second is never read on a null
                // clickRecord. In that case showTime minus Long.MAX_VALUE is negative.
                long showPadTime = showTime - (Intrinsics.areEqual(clickRecord == null ? null : clickRecord.first, requestID)
                        ?
                        clickRecord.second : Long.MAX_VALUE);

                // Clamps both that no-match value and a click recorded after the show to 0.
                if (showPadTime < 0) { showPadTime = 0; }

                AdReporter.INSTANCE
                        .reportShow(adUnitId, adChanceName, AdFormat.INTERSTITIAL, requestID, AppUtils.getNetworkType(adResponse),
                                AppUtils.getCustomEventClassName(adResponse), loadStartTime, showTime, showPadTime);
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial)
            {
                Logger.INSTANCE
                        .debug("mopub_wrapper", "++++++++++++++++++++++++++++++++++++++onInterstitialDismissed interstitial=" + interstitial);

                if (listener != null) { listener.onInterstitialDismissed(MoPubInterstitialWrapper.this); }
                AdViewController adViewController =
                        MoPubInterstitialWrapper.this.interstitial.mInterstitialView.mAdViewController;
                ArrayList<AdResponse> adResponses =
                        adViewController == null ? null : adViewController.loadedResponseList;
                AdResponse adResponse = AppUtils.firstResponse(adResponses);
                if (adResponse == null) { return; }

                String requestID = adResponse.leRequestID;
                if (requestID == null)
                {
                    AppUtils.check(false, "onInterstitialDismissed requestID cannot be null!");
                    return;
                }

                // Falls back to 0 when no click on this request was recorded, so the reported
                // value is then the raw dismiss timestamp. Otherwise, a click at 5000 and a
                // dismiss at 9000 report 4000.
                long clickTime = Intrinsics.areEqual(clickRecord == null ? null : clickRecord.first, requestID)
                        ? clickRecord.second
                        : 0;

                long dismissTime = System.currentTimeMillis();
                AdReporter.INSTANCE
                        .reportDismiss(adUnitId, adChanceName, AdFormat.INTERSTITIAL, requestID, AppUtils.getNetworkType(adResponse),
                                AppUtils.getCustomEventClassName(adResponse), dismissTime - clickTime);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial)
            {
                Logger.INSTANCE
                        .debug("mopub_wrapper", "++++++++++++++++++++++++++++++++++++++onInterstitialClicked interstitial=" + interstitial);

                if (listener != null) { listener.onInterstitialClicked(MoPubInterstitialWrapper.this); }
                AdViewController adViewController =
                        MoPubInterstitialWrapper.this.interstitial.mInterstitialView.mAdViewController;
                ArrayList<AdResponse> adResponses =
                        adViewController == null ? null : adViewController.loadedResponseList;
                AdResponse adResponse = AppUtils.firstResponse(adResponses);
                if (adResponse == null) { return; }

                String requestID = adResponse.leRequestID;
                if (requestID == null)
                {
                    AppUtils.check(false, "onInterstitialClicked requestID cannot be null!");
                    return;
                }

                long clickTime = System.currentTimeMillis();
                // The click is recorded before the show lookup, so a later show or dismiss of this
                // request can find it.
                clickRecord = new Pair<String, Long>(requestID, clickTime);
                // Example: a show at 10000 and a click at 12500 report 2500. Without a matching
                // showRecord the show time is 0, and the click timestamp itself is reported.
                long showTime = Intrinsics.areEqual(showRecord == null ? null : showRecord.first, requestID) ?
                        showRecord.second
                        : 0;
                AdReporter.INSTANCE
                        .reportClick(adUnitId, adChanceName, AdFormat.INTERSTITIAL, requestID, AppUtils.getNetworkType(adResponse),
                                AppUtils.getCustomEventClassName(adResponse), clickTime - showTime);
            }
        });
    }

    public final void reportAdChance()
    {
        Logger.INSTANCE.info("mopub_wrapper", "!!!!!!!!!!!!!!!!!!reportAdChance ");
        // The id is looked up again instead of reusing the field, and an empty value is mapped to
        // null so that one null check picks the branch.
        String adUnitId = AppConfig.INSTANCE.getString("", "Mopub", "AdChanceName", adChanceName);
        if (adUnitId.length() <= 0)
        {
            adUnitId = null;
        }

        if (adUnitId != null)
        {
            // The event carries the current time and 0L as its last two arguments.
            EventRouter.INSTANCE
                    .dispatch("REPORTER", new AdChanceEvent(adUnitId, adChanceName, AdFormat.INTERSTITIAL,
                            System.currentTimeMillis(), 0L));
        }
        else
        {
            String errorString = "need to reportAdChance but cannot find adUnitId base on adChanceName " +
                    adChanceName + "!";

            // The toast appears only when debug settings are enabled; the error is logged in
            // either case.
            if (DebugSettings.getInstance().isDebugEnabled())
            {
                AppUtils.showToast(errorString);
            }
            Logger.INSTANCE.error("mopub_wrapper", errorString);
        }
    }

    /**
     * Delegates to the MoPub interstitial's own readiness.
     */
    public final boolean isReady() {return interstitial.isReady();}

    /**
     * Each callback receives this wrapper rather than the raw MoPubInterstitial and runs before
     * the matching report is sent.
     */
    public interface InterstitialCallback {
        void onInterstitialLoaded(MoPubInterstitialWrapper wrapper);

        void onInterstitialFailed(MoPubInterstitialWrapper wrapper, MoPubErrorCode errorCode);

        void onInterstitialClicked(MoPubInterstitialWrapper wrapper);

        void onInterstitialDismissed(MoPubInterstitialWrapper wrapper);

        void onInterstitialShown(MoPubInterstitialWrapper wrapper);
    }
}
