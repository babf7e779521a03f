/*
 * Ties app open ad display to the process coming to the foreground. The constructor registers for
 * activity lifecycle events, which track the activity to show over, and for process lifecycle
 * events, whose ON_START runs showAdIfAvailable. A cached ad less than four hours old is shown.
 * Otherwise the registry's MoPub interstitial preload runs and a new app open ad is requested.
 * After a showing ends or fails, the slot is cleared and reloaded.
 */
package com.alvatro.morelangs2.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.alvatro.morelangs2.MLLocaleApplication;

import java.util.Date;

/**
 * Loads and shows app open ads.
 */
public class OpenAdManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock time of the last successful load; 0 until the first one.
     */
    private long loadTimeMillis = 0;

    private final MLLocaleApplication application;
    private Activity currentActivity;
    /**
     * Static, so every instance shares this guard. It is set when an ad appears and cleared on
     * dismissal, but left unchanged when a show fails.
     */
    private static boolean isShowing = false;

    public OpenAdManager(MLLocaleApplication application) 
    {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    /**
     * True when the last load is less than the given number of hours old. Example: with hours 4
     * the limit is 14,400,000 ms, so an ad loaded 3.5 h ago passes and one loaded exactly 4 h ago
     * does not.
     */
    private boolean wasLoadedWithin(long hours) 
    {
        long dateDifference = (new Date()).getTime() - loadTimeMillis;
        long hoursInMillis = hours * DateUtils.HOUR_IN_MILLIS;
        return dateDifference < hoursInMillis;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){}

    @Override
    public void onActivityStarted(Activity activity) 
    {
        // Both started and resumed record the activity, so the latest foreground activity is the
        // one used for showing.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) 
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity){}

    @Override
    public void onActivityPaused(Activity activity){}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle){}

    @Override
    public void onActivityDestroyed(Activity activity) 
    {
        // Clears the reference whenever any activity is destroyed, even one that is not the
        // current one.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() 
    {
        showAdIfAvailable();
    }

    /**
     * Skips the request while a fresh ad is held; an ad older than four hours is replaced when the
     * new load succeeds. A load failure leaves the state unchanged.
     */
    public void loadAd() 
    {
        if (isAdAvailable()) 
        {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() 
        {
            @Override
            public void onAdLoaded(AppOpenAd ad) 
            {
                appOpenAd = ad;
                loadTimeMillis = (new Date()).getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {}
        };
        AppOpenAd.load(application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() 
    {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Refuses while another app open ad is on screen.
     */
    public void showAdIfAvailable() 
    {
        if (!isShowing && isAdAvailable())
        {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() 
                    {
                        @Override
                        public void onAdDismissedFullScreenContent() 
                        {
                            appOpenAd = null;
                            isShowing = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) 
                        {
                            appOpenAd = null;
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() 
                        {
                            isShowing = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } 
        else 
        {
            // Let MoPub providers show a ready interstitial or start loading one
            AdProviderRegistry.getInstance().preloadMoPubInterstitials(currentActivity);
            loadAd();
        }
    }
}
