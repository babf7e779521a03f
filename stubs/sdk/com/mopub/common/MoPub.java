/* Stand-in for the MoPub SDK, which no registry here serves: no ads are fetched. */
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public enum LocationAwareness { NORMAL, TRUNCATED, DISABLED }

    private static boolean sdkInitialized;

    /** The stand-in sends no location, so there is nothing to limit. */
    public static void setLocationAwareness(LocationAwareness awareness) {
    }

    public static void setLocationPrecision(int precision) {
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        sdkInitialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
