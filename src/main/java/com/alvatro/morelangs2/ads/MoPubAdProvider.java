/*
 * Wraps the MoPub SDK for one interstitial unit and one rewarded unit. initialize stores the unit
 * ids and runs SDK setup; once the SDK reports it is initialized, setup creates and loads the
 * interstitial and requests a rewarded ad. A single pendingCallback slot is shared by both
 * formats. Each show attempt overwrites it, clears it again when returning false, and notifyResult
 * delivers it at most once when the ad closes or fails. Listeners are attached only while an ad is
 * showing and are detached before the next load.
 */
package com.alvatro.morelangs2.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.alvatro.morelangs2.locale.AppUtils;

import java.util.Set;

public class MoPubAdProvider implements AdProvider 
{
    private String rewardedUnitId;
    /**
     * Set when MoPub reports a successful reward during the current rewarded showing, and reported
     * when that ad closes.
     */
    private boolean rewardGranted = false;
    private String interstitialUnitId;
    /**
     * Callback of the showing in progress; null when nothing is waiting for a result.
     */
    private ShowResultCallback pendingCallback;
    private MoPubInterstitial interstitial;

    /**
     * Builds a fresh MoPubInterstitial on each call, replacing any earlier one, and starts loading
     * it with no listener attached. A missing unit id leaves interstitial unchanged.
     */
    private void loadInterstitial(Activity activity) 
    {
        if (TextUtils.isEmpty(interstitialUnitId)) return;
        interstitial = new MoPubInterstitial(activity, interstitialUnitId);
        
        interstitial.setInterstitialAdListener(null);
        interstitial.load();
    }

    /**
     * The global rewarded listener is cleared before loading, so load events go nowhere; a
     * listener is attached only in tryShowRewarded.
     */
    private void loadRewarded() 
    {
        if (TextUtils.isEmpty(rewardedUnitId)) return;
        MoPubRewardedAds.setRewardedAdListener(null);
        MoPubRewardedAds.loadRewardedAd(rewardedUnitId);
    }

    /**
     * Does nothing unless ads are allowed. The SDK configuration takes one ad unit: the rewarded
     * id, or the interstitial id when that is empty. With both empty nothing is set up. If the SDK
     * is already initialized, loading starts at once instead of in the completion listener.
     * Exceptions are swallowed.
     */
    private void initSdk(Activity activity) 
    {
        if (!AppUtils.shouldShowAds(activity)) 
            return;
        try 
        {
            MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED);
            MoPub.setLocationPrecision(4);

            String adUnit = rewardedUnitId;
            if (TextUtils.isEmpty(adUnit))
            {
                adUnit = interstitialUnitId;
            }

            if (!TextUtils.isEmpty(adUnit))
            {
                if (!MoPub.isSdkInitialized())
                {
                    SdkConfiguration cfg = new SdkConfiguration.Builder(adUnit).build();
                    MoPub.initializeSdk(activity, cfg, new SdkInitializationListener() 
                    {
                        @Override
                        public void onInitializationFinished() 
                        {
                            loadInterstitial(activity);
                            loadRewarded();
                        }
                    });
                }
                else
                {
                    loadInterstitial(activity);
                    loadRewarded();
                }
            }
        } 
        catch (Error|Exception ignore) { }
    }

    /**
     * Synchronized, and the slot is cleared after the call, so one showing reports at most once
     * even if several end events arrive.
     */
    private synchronized void notifyResult(boolean rewardEarned) 
    {
        try 
        {
            if (pendingCallback != null) 
            {
                pendingCallback.onResult(rewardEarned);
                pendingCallback = null;
            }
        } 
        catch (Exception|Error ignore) { }
    }

    @Override
    public boolean tryShowRewarded(Activity activity, ShowResultCallback callback) 
    {
        // Stored before the checks and cleared on each early return, so the registry, not this
        // provider, reports the false outcome.
        pendingCallback = callback;
        
        if (TextUtils.isEmpty(rewardedUnitId) || !MoPub.isSdkInitialized())
        {
            pendingCallback = null;
            return false;
        }
        
        MoPubRewardedAds.setRewardedAdListener(null);
        if (!MoPubRewardedAds.hasRewardedAd(rewardedUnitId))
        {
            pendingCallback = null;
            return false;
        }

        // Reset for each showing, so only a reward from this ad reaches the callback.
        rewardGranted = false;
        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() 
        {
            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) 
            {
            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) 
            {
            }

            @Override
            public void onRewardedAdStarted(String adUnitId) 
            {
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) 
            {
                // A show error reports no reward and requests a replacement ad at once.
                notifyResult(false);
                MoPubRewardedAds.setRewardedAdListener(null);
                if (!TextUtils.isEmpty(rewardedUnitId))
                    MoPubRewardedAds.loadRewardedAd(rewardedUnitId);
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) 
            {
            }

            @Override
            public void onRewardedAdClosed(String adUnitId) 
            {
                // Closing delivers the reward state gathered by onRewardedAdCompleted, then
                // detaches the listener and requests the next rewarded ad.
                notifyResult(rewardGranted);
                rewardGranted = false;
                MoPubRewardedAds.setRewardedAdListener(null);
                if (!TextUtils.isEmpty(rewardedUnitId))
                    MoPubRewardedAds.loadRewardedAd(rewardedUnitId);
            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) 
            {
                if (reward.isSuccessful()) 
                    rewardGranted = true;
            }
        });

        MoPubRewardedAds.showRewardedAd(rewardedUnitId);
        return true;
    }

    @Override
    public boolean tryShowInterstitial(Activity activity, ShowResultCallback callback) 
    {
        // The interstitial object exists only after SDK setup ran loadInterstitial. While it is
        // null this returns false without starting anything.
        pendingCallback = callback;
        if (interstitial != null) 
        {
            if (MoPub.isSdkInitialized()) 
            {
                interstitial.setInterstitialAdListener(null);
                // When the ad is not ready, a load is requested and false returned. When the SDK
                // is not initialized, setup is rerun instead, and it loads once setup finishes.
                if (interstitial.isReady()) 
                {
                    interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() 
                    {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial mpi) 
                        {
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial mpi, MoPubErrorCode errorCode) 
                        {
                            notifyResult(false);
                            if (interstitial != null) 
                            {
                                interstitial.setInterstitialAdListener(null);
                            }
                        }
                        @Override 
                        public void onInterstitialShown(MoPubInterstitial mpi) 
                        {
                        }
                        @Override 
                        public void onInterstitialClicked(MoPubInterstitial mpi) 
                        {
                        }
                        @Override 
                        public void onInterstitialDismissed(MoPubInterstitial mpi) 
                        {
                            // Interstitials report no reward, and the same object is reloaded for
                            // the next request.
                            notifyResult(false);
                            if (interstitial != null) 
                            {
                                interstitial.setInterstitialAdListener(null);
                                interstitial.load();
                            }
                        }
                    });
                    interstitial.show();
                    return true;
                } 
                else 
                {
                    interstitial.load();
                }
            } 
            else 
            {
                initSdk(activity);
            }
        }
        pendingCallback = null;
        return false;
    }

    /**
     * Returns this for chaining. With ads disallowed no SDK setup or load happens, so the
     * interstitial is never created and tryShowInterstitial returns false.
     */
    public MoPubAdProvider initialize(Activity activity, String interstitialUnitId, String rewardedUnitId) 
    {
        this.interstitialUnitId = interstitialUnitId;
        this.rewardedUnitId = rewardedUnitId;
        initSdk(activity);
        return this;
    }
}
