/*
 * Shows MoPub banner and interstitial ads through static state shared across the app. showBannerAd
 * finds and loads the banner in the given activity. loadInterstitialAd creates the interstitial,
 * and its listener reloads it after failures and dismissals so that showInterstitialAd can show it
 * whenever it is ready. loadInterstitialAd must run before showInterstitialAd.
 */
package com.valrelia.datazone.utils;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.valrelia.datazone.R;

public class MoPubAdsManager {


    private static MoPubInterstitial mInterstitial;
    private static MoPubView moPubView;

    /**
     * The activity's layout must contain a MoPubView with id adView; its unit ID comes from the
     * mopub_banner string resource.
     */
    public static void showBannerAd(final Activity activity){
            moPubView = activity.findViewById(R.id.adView);
            moPubView.setAdUnitId(activity.getResources().getString(R.string.mopub_banner));
            moPubView.loadAd();
    }

    /**
     * Each showBannerAd call overwrites the field, so only the most recent banner is destroyed.
     */
    public static void bannerDismiss(){
        if (moPubView!=null){
            moPubView.destroy();
        }
    }

    public static void loadInterstitialAd(final Activity activity){
        // Releases the previous interstitial before the field is replaced.
        if (mInterstitial!=null){
            mInterstitial.destroy();
        }
        mInterstitial = new MoPubInterstitial(activity, activity.getResources().getString(R.string.mopub_inters));
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {}

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // The listener reads the static field, so a failed load immediately reloads
                // whichever interstitial is current.
                mInterstitial.load();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {}

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {}

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Reloading after dismissal keeps an ad ready for the next show call.
                mInterstitial.load();
            }
        });
        mInterstitial.load();
    }

    public static void showInterstitialAd(){
        // When no ad is ready, the call does nothing and the listener's reload carries on.
        if (mInterstitial.isReady()){
            mInterstitial.show();
        }
    }
}
