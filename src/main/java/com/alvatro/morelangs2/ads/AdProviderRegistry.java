/*
 * Keeps an ordered list of ad providers in a lazily created singleton and routes interstitial
 * requests through it. A request is refused at once, with the callback told false, when
 * AppUtils.shouldShowAds says no or nothing is registered. Otherwise providers are tried in list
 * order until one reports it is showing. That provider then owns the callback, and the registry
 * reports false itself only when none could show.
 */
package com.alvatro.morelangs2.ads;

import android.app.Activity;

import com.alvatro.morelangs2.locale.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AdProviderRegistry 
{
    private static AdProviderRegistry instance;
    private List<AdProvider> providers = new ArrayList<>();


    private AdProviderRegistry() 
    {
    }


    public static AdProviderRegistry getInstance() 
    {
        if (instance == null)
            instance = new AdProviderRegistry();
        return instance;
    }


    /**
     * Returns true as soon as a provider shows, and the callback is handed on untouched. A
     * provider that throws counts as not shown, and the loop moves on. The rewarded flag picks
     * which provider method is called.
     */
    private boolean dispatchToProviders(Activity activity, ShowResultCallback callback, boolean rewarded) 
    {
        boolean shown = false;

        int count = providers.size();
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                AdProvider provider = providers.get(i);

                try 
                {
                    if (rewarded)
                        shown = provider.tryShowRewarded(activity, callback);
                    else 
                        shown = provider.tryShowInterstitial(activity, callback);
                } 
                catch (Exception|Error ignore) { }

                if (shown)
                {
                    // Move the provider that showed an ad to the end of the list
                    if (i + 1 < count)
                    {
                        // Example: with [A, B, C] and B showing, B is removed and appended, giving
                        // [A, C, B], so A and C are tried first next time. The last entry is
                        // already at the end and stays put.
                        providers.remove(i);
                        providers.add(provider);
                    }
                    return true;
                }
            }
        }
        return false;
    }


    public void register(AdProvider provider) 
    {
        if (provider!=null) 
        {
            providers.add(provider);
        }
    }


    public void showInterstitial(Activity activity, ShowResultCallback callback) 
    {
        if (!AppUtils.shouldShowAds(activity) || providers.size()==0)
        {
            if (callback!=null)
                callback.onResult(false);
            return;
        }

        if (!dispatchToProviders(activity, callback, false))
        {
            if (callback!=null)
                callback.onResult(false);
        }
    }


    public void preloadMoPubInterstitials(Activity activity) 
    {
        if (!AppUtils.shouldShowAds(activity) || providers.size()==0)
            return;

        int count = providers.size();
        for (int i = 0; i < count; i++)
        {
            AdProvider provider = providers.get(i);

            try 
            {
                // Only MoPub providers are called. The no-op callback discards the outcome, so a
                // ready interstitial is shown, and otherwise the provider starts loading or SDK
                // setup.
                if (!(provider instanceof MoPubAdProvider)) continue;
                provider.tryShowInterstitial(activity, new ShowResultCallback() 
                {
                    @Override
                    public void onResult(boolean rewardEarned) 
                    {
                    }
                });
            } 
            catch (Exception|Error ignore) { }
        }
    }
}
