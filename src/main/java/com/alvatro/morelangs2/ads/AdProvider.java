/*
 * Contract for ad sources that try to show a rewarded or interstitial ad.
 */
package com.alvatro.morelangs2.ads;

import android.app.Activity;

public interface AdProvider 
{
    boolean tryShowRewarded(Activity activity, ShowResultCallback callback);

    boolean tryShowInterstitial(Activity activity, ShowResultCallback callback);
}
