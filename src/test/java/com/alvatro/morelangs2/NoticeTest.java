/*
 * Checks the notice that the main screen fetches when it starts. Each test first serves one notice
 * JSON from a local server and stores that server's URL under the default preference notice_url,
 * so the app reads it on launch. It then starts the screen and looks at the dialogs Robolectric
 * recorded. A notice that has not ended shows its title and message, OK opens its link, and it is
 * not shown again on the next launch; an expired notice never shows.
 */
package com.alvatro.morelangs2;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvatro.morelangs2.stubs.NoticeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Set by serve; every test must call serve, or stopServer fails on null.
     */
    private NoticeServer server;

    private void serve(String id, long end) throws Exception {
        server = new NoticeServer("{\"noti_id\":\"" + id + "\",\"noti_end\":" + end + ",\"noti_title\":\"Big news\","
                + "\"noti_msg\":\"Version 2 is out\",\"noti_action\":\"https://example.org/news\"}");
        // commit writes at once, so the URL is in place before launch reads it.
        prefs().edit().putString("notice_url", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the main screen and gives the notice's fetch up to three seconds. */
    private static MLLocaleActivity start() throws Exception {
        MLLocaleActivity main = launch();
        long until = System.currentTimeMillis() + 3000;
        // Ends as soon as any dialog appears; in the expired case the full three seconds must pass
        // before the test can say none came.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > until);
        return main;
    }

    @Test
    public void aCurrentNoticeShowsOnceAndOkOpensItsLink() throws Exception {
        // The notice ends one day (86400000 ms) from now.
        serve("n1", System.currentTimeMillis() + 86400000L);
        MLLocaleActivity main = start();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Big news", ((TextView) notice.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Version 2 is out", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !notice.isShowing());
        // OK must start an activity whose data is the notice's noti_action link.
        assertEquals("https://example.org/news", shadowOf(main).getNextStartedActivity().getDataString());

        start();
        // The second launch adds no dialog, so the total stays at the first notice's one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anExpiredNoticeIsNotShown() throws Exception {
        // The notice ended one second ago.
        serve("n2", System.currentTimeMillis() - 1000);
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
