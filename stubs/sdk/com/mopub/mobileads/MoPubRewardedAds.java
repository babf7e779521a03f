/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A load makes the unit's ad ready; a show is logged under the tag "Ads", rewards and closes. */
public class MoPubRewardedAds {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedAdListener listener;

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public static void loadRewardedAd(String adUnitId) {
        // Marks the unit ready at once, unlike MoPub, which fetches asynchronously and may fail.
        loaded.add(adUnitId);
        if (listener != null) {
            listener.onRewardedAdLoadSuccess(adUnitId);
        }
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedAd(String adUnitId) {
        MoPubRewardedAdListener shownListener = listener;
        if (!loaded.remove(adUnitId)) {
            if (shownListener != null) {
                shownListener.onRewardedAdShowError(adUnitId, MoPubErrorCode.NO_FILL);
            }
            return;
        }
        Log.i("Ads", "MoPubRewardedAd " + adUnitId + " shown");
        if (shownListener != null) {
            shownListener.onRewardedAdStarted(adUnitId);
            shownListener.onRewardedAdCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
            shownListener.onRewardedAdClosed(adUnitId);
        }
    }
}
