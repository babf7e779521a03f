/*
 * Receives the outcome of one ad showing: whether a reward was earned.
 */
package com.alvatro.morelangs2.ads;

public interface ShowResultCallback 
{
    public void onResult(boolean rewardEarned);
}
