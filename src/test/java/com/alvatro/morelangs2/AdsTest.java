/*
 * Checks the ads the main screen shows by reading the "Ads" log. It expects a banner as wide as
 * the display, and interstitials from two providers taking turns before the help screen opens. It
 * also expects an app-open ad each time the app returns from the background. The helpers tap,
 * advance the main looper and read the latest log line.
 */
package com.alvatro.morelangs2;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alvatro.morelangs2.ads.MoPubAdProvider;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alone in its class: the ad registry and the process lifecycle are static, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String lastAdShown() {
        List<ShadowLog.LogItem> shown = ShadowLog.getLogsForTag("Ads");
        // Fails with IndexOutOfBoundsException when nothing has been logged under "Ads" yet.
        return shown.get(shown.size() - 1).msg;
    }

    private static void assertHelpAfterAd(MLLocaleActivity activity, String ad) {
        tapMenu(activity, R.id.action_menu_help);
        assertEquals(ad + " shown on MLLocaleActivity", lastAdShown());
        // Each tap must both log the expected ad as the latest entry and start the help screen as
        // the next activity.
        assertEquals(MLMyHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void backgroundAndBack(ActivityController<MLLocaleActivity> controller) {
        controller.pause().stop();
        // One second is longer than the delay ProcessLifecycleOwner waits before reporting the app
        // as stopped, so the return counts as coming back from the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerInterstitialsInTurnAndAnAppOpenAdOnEachReturn() throws Exception {
        // A device creates lifecycle-process's provider when the process starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MLLocaleActivity> controller = Robolectric.buildActivity(MLLocaleActivity.class).setup();
        MLLocaleActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.ad_view_parent)).getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, banner.getWidth());
        assertTrue(banner.getHeight() > 0);

        // Three taps in a row trace the turns: the first provider, then the second, then the first
        // again.
        assertHelpAfterAd(activity, "InterstitialAd YOUR_ADMOB_AD_UNIT_ID");
        assertHelpAfterAd(activity, "MoPubInterstitial YOUR_MOPUB_AD_UNIT_ID");
        assertHelpAfterAd(activity, "InterstitialAd YOUR_ADMOB_AD_UNIT_ID");
        // Each new main screen makes another MoPub provider, once the SDK has started.
        MoPubAdProvider another = new MoPubAdProvider().initialize(activity, "YOUR_MOPUB_AD_UNIT_ID", null);
        assertTrue(another.tryShowInterstitial(activity, null));

        backgroundAndBack(controller);
        assertEquals("AppOpenAd ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX shown on MLLocaleActivity", lastAdShown());
        // Clearing the log makes the next assertion fail unless the second return logs its own
        // app-open ad.
        ShadowLog.clear();
        backgroundAndBack(controller);
        assertEquals("AppOpenAd ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX shown on MLLocaleActivity", lastAdShown());
    }
}
