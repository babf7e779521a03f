/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.common;

public class MoPubReward {
    private final boolean successful;

    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
