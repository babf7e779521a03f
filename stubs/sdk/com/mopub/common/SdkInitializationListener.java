/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
