/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/** A load makes the interstitial ready; a show is logged under the tag "Ads", then dismissed. */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Unlike the real SDK, which requests an ad over the network and reports the result later,
        // this stub always succeeds and calls onInterstitialLoaded at once, inside load.
        ready = true;
        if (listener != null) {
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        InterstitialAdListener shownListener = listener;
        if (!ready) {
            if (shownListener != null) {
                shownListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        ready = false;
        Log.i("Ads", "MoPubInterstitial " + adUnitId + " shown on " + activity.getClass().getSimpleName());
        if (shownListener != null) {
            shownListener.onInterstitialShown(this);
            shownListener.onInterstitialDismissed(this);
        }
    }
}
