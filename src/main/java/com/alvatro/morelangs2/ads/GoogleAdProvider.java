/*
 * Wraps the Google Mobile Ads SDK for three full-screen formats, each held as at most one
 * preloaded ad in a field. initialize stores the unit ids and, when ads are allowed, starts one
 * load per format; load callbacks fill or clear the fields asynchronously. A show attempt with an
 * ad cached returns true and leaves the caller's callback to the full-screen callbacks. With
 * nothing cached it starts a load and returns false. Rewarded requests alternate between the
 * rewarded and rewarded interstitial formats and fall back to the other when the first has nothing
 * loaded.
 */
package com.alvatro.morelangs2.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.alvatro.morelangs2.locale.AppUtils;

public class GoogleAdProvider implements AdProvider 
{
    private String rewardedUnitId = null;
    private String interstitialUnitId = null;
    private String rewardedInterstitialUnitId;
    /**
     * Counts tryShowRewarded calls. Its parity picks which rewarded format is tried first,
     * starting with plain rewarded at 1.
     */
    private int showCount = 1;
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private InterstitialAd interstitialAd;
    /**
     * Shared by both rewarded formats: reset on each tryShowRewarded, set by the earn listener,
     * and read when the ad is dismissed.
     */
    private boolean rewardEarned = false;


    /**
     * Asynchronously loads one interstitial into interstitialAd, or clears it on failure. It does
     * nothing without a unit id, and exceptions raised while starting the load are swallowed.
     */
    private void loadInterstitial(Activity activity) 
    {
        if (TextUtils.isEmpty(interstitialUnitId)) return;
        try 
        {
            InterstitialAd.load(activity, interstitialUnitId, new AdRequest.Builder().build(), 
                new InterstitialAdLoadCallback() 
                {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) 
                    {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) 
                    {
                        interstitialAd = null;
                    }
                });
        } 
        catch (Exception | Error ignore) 
        {
        }
    }


    /**
     * Fills or clears rewardedInterstitialAd the same way. A null or empty unit id skips the load,
     * so this format then never shows.
     */
    private void loadRewardedInterstitial(Activity activity) 
    {
        if (TextUtils.isEmpty(rewardedInterstitialUnitId)) return;
        try 
        {
            RewardedInterstitialAd.load(activity, rewardedInterstitialUnitId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    rewardedInterstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedInterstitialAd = null;
                }
            });
        } 
        catch (Exception | Error ignore) 
        {
        }
    }


    /**
     * Fills or clears rewardedAd. With no rewarded unit id this is a no-op, so showRewarded cannot
     * succeed for that format.
     */
    private void loadRewarded(Activity activity) 
    {
        if (TextUtils.isEmpty(rewardedUnitId)) return;
        try 
        {
            RewardedAd.load(activity, rewardedUnitId,
                new AdRequest.Builder().build(), 
                new RewardedAdLoadCallback() 
                {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) 
                    {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) 
                    {
                        rewardedAd = null;
                    }
                });
        } 
        catch (Exception | Error ignore) {
        }
    }


    /**
     * With nothing cached it returns false and starts a load, which lets tryShowRewarded fall back
     * to the other format. A cached ad is shown, and its result arrives later through the
     * callback.
     */
    private boolean showRewardedInterstitial(Activity activity, ShowResultCallback callback) 
    {
        if (rewardedInterstitialAd == null) 
        {
            loadRewardedInterstitial(activity);
            return false;
        }

        // The earlier full-screen callback is dropped first, so only the listener bound to this
        // request's callback and activity fires.
        rewardedInterstitialAd.setFullScreenContentCallback(null);
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (callback != null) {
                    // Reports whether the earn listener fired during this showing; tryShowRewarded
                    // reset the flag to false beforehand.
                    callback.onResult(rewardEarned);
                }

                loadRewardedInterstitial(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show discards the ad without reloading. The next attempt finds the slot
                // empty and starts a load then.
                rewardedInterstitialAd = null;

                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clearing the slot once the ad is on screen keeps another request from reusing
                // it. The reload waits for dismissal.
                rewardedInterstitialAd = null;
            }
        });
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                rewardEarned = true;
            }
        });

        return true;
    }


    /**
     * Same flow for the plain rewarded slot: a cached ad is shown and true returned, otherwise a
     * load starts and false is returned.
     */
    private boolean showRewarded(Activity activity, ShowResultCallback callback) 
    {
        if (rewardedAd != null) 
        {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() 
            {
                @Override
                public void onAdDismissedFullScreenContent() 
                {
                    if (callback != null) 
                    {
                        callback.onResult(rewardEarned);
                    }

                    loadRewarded(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) 
                {
                    rewardedAd = null;

                    if (callback != null) 
                        callback.onResult(false);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    rewardedAd = null;
                }
            });
            rewardedAd.show(activity, new OnUserEarnedRewardListener()
            {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                {
                    rewardEarned = true;
                }
            });
            return true;
        }
        else
        {
            loadRewarded(activity);
        }
        return false;
    }


    @Override
    public boolean tryShowRewarded(Activity activity, ShowResultCallback callback) 
    {
        // Reset before either format is tried, so a reward from an earlier showing is not reported
        // again.
        rewardEarned = false;

        // Alternate which rewarded format is tried first
        boolean shown;
        // Example: the first call (showCount 1) tries rewarded, then rewarded interstitial; the
        // second call (2) reverses the order. The counter advances whether or not anything was
        // shown.
        if (showCount%2==1)
        {
            shown = showRewarded(activity, callback);
            if (!shown)
            {
                shown = showRewardedInterstitial(activity, callback);
            }
        }
        else
        {
            shown = showRewardedInterstitial(activity, callback);
            if (!shown)
            {
                shown = showRewarded(activity, callback);
            }
        }
        showCount++;

        return shown;
    }


    @Override
    public boolean tryShowInterstitial(Activity activity, ShowResultCallback callback) 
    {
        // Interstitials carry no reward, so every path reports false to the callback. A true
        // return only means the ad was handed to the SDK to show.
        if (interstitialAd != null) 
        {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() 
            {
                @Override
                public void onAdDismissedFullScreenContent() 
                {
                    if (callback != null) 
                        callback.onResult(false);

                    loadInterstitial(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) 
                {
                    // Unlike the rewarded formats, a show failure here clears the slot and reloads
                    // at once.
                    interstitialAd = null;

                    if (callback != null) 
                        callback.onResult(false);
                    
                    loadInterstitial(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() 
                {
                    interstitialAd = null;
                }
            });
            interstitialAd.show(activity);
            
            return true;
        } 
        else 
        {
            loadInterstitial(activity);
        }
        
        return false;
    }

    /**
     * Null or empty unit ids disable their format. The loads start right after
     * MobileAds.initialize, without waiting for its completion listener, which is empty. Returns
     * this so construction and registration can be chained.
     */
    public GoogleAdProvider initialize(Activity activity, String interstitialUnitId, String rewardedUnitId, String rewardedInterstitialUnitId) 
    {
        this.rewardedUnitId = rewardedUnitId;
        this.interstitialUnitId = interstitialUnitId;
        this.rewardedInterstitialUnitId = rewardedInterstitialUnitId;

        if (AppUtils.shouldShowAds(activity)) 
        {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            try 
            {
                loadRewarded(activity);
            } 
            catch (Exception | Error ignore) 
            {
            }

            try {
                loadRewardedInterstitial(activity);
            }
            catch (Exception | Error ignore)
            {
            }

            try {
                loadInterstitial(activity);
            }
            catch (Exception | Error ignore)
            {
            }
        }
        return this;
    }



}
