/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The given width, and the standard banner height. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The height is fixed at 50 dp here, while the SDK varies it by device.
        return new AdSize(width, 50);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
