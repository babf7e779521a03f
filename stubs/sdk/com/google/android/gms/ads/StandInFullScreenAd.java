/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the full-screen formats share here: a show is logged under the tag "Ads" and reported
 * through the callbacks as shown, rewarded (for a rewarded format) and dismissed.
 */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * This shows nothing and calls back at once, while the SDK waits for the user.
     */
    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        FullScreenContentCallback shownCallback = callback;
        Log.i("Ads", getClass().getSimpleName() + " " + adUnitId + " shown on "
                + (activity == null ? null : activity.getClass().getSimpleName()));
        if (shownCallback != null) {
            shownCallback.onAdShowedFullScreenContent();
        }
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
        }
        if (shownCallback != null) {
            shownCallback.onAdDismissedFullScreenContent();
        }
    }
}
