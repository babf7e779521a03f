/*
 * Checks what tapping a locale row does. With CHANGE_CONFIGURATION granted, the tap switches the
 * default locale and the app's configuration at once. It also shows the code in the current-locale
 * line, raises a success toast and puts the locale first when the list is sorted by most recent.
 * Without the permission a tips dialog appears, and its OK runs the root shell named by the system
 * property rootshell.su. If that shell grants the permission the switch follows; if it cannot
 * start, the help screen opens and the locale stays as it was.
 */
package com.alvatro.morelangs2;

import android.Manifest;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SwitchLocaleTest {

    @After
    public void forgetTheShell() {
        // System properties last for the whole JVM, so clearing this stops later tests from using
        // this test's script.
        System.clearProperty("rootshell.su");
    }

    @Test
    public void tapSwitchesTheSystemLocaleWithThePermission() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CHANGE_CONFIGURATION);
        MLLocaleActivity activity = launch();
        tapRow(activity, "fr_FR");
        assertEquals(Locale.FRANCE, Locale.getDefault());
        assertEquals(Locale.FRANCE, app().getResources().getConfiguration().locale);
        // The current-locale line starts with the code and two spaces.
        assertTrue(((TextView) activity.findViewById(R.id.localeCurrentTv)).getText().toString().startsWith("fr_FR  "));
        assertEquals(activity.getString(R.string.success_to_switch_locale), ShadowToast.getTextOfLatestToast());
        tapMenu(activity, R.id.menu_sort_by_recently_desc);
        // The sort reloads the list in the background, so the test waits for the new first row.
        idleUntil(() -> codes(activity).get(0).equals("fr_FR"));
        assertEquals("fr_FR", codes(activity).get(0));

        tapRow(activity, "de_DE");
        assertEquals(Locale.GERMANY, Locale.getDefault());
        idleUntil(() -> codes(activity).get(0).equals("de_DE"));
        // Most recent first: de_DE was switched to after fr_FR.
        assertEquals(Arrays.asList("de_DE", "fr_FR"), codes(activity).subList(0, 2));
    }

    /**
     * Taps the row, expects the tips dialog that appears without the permission, presses OK and
     * waits until the dialog closes.
     */
    private static void makeItWork(MLLocaleActivity activity, String code) throws Exception {
        tapRow(activity, code);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_work_directly_tips),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void withoutThePermissionRootGrantsItAndSwitchesElseHelpOpens() throws Exception {
        File log = File.createTempFile("rootshell", ".log");
        File su = File.createTempFile("rootshell", ".sh");
        // The script hands its input to sh -v, which echoes each line it reads to stderr. Those
        // lines are appended to the log, so the test can read back the commands the app sent.
        Files.write(su.toPath(), ("#!/bin/sh\nexec sh -v 2>>" + log + "\n").getBytes(StandardCharsets.UTF_8));
        // The script must be executable, or the shell process cannot start.
        assertTrue(su.setExecutable(true));
        System.setProperty("rootshell.su", su.getPath());
        MLLocaleActivity activity = launch();
        makeItWork(activity, "it_IT");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("pm grant com.alvatro.morelangs2 android.permission.CHANGE_CONFIGURATION"));
        assertEquals(Locale.ITALY, Locale.getDefault());

        // A program that does not exist, so the root shell fails to start.
        System.setProperty("rootshell.su", new File(su.getParent(), "no-such-su").getPath());
        makeItWork(activity, "es_ES");
        assertEquals(MLMyHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The failed attempt leaves Italian, set earlier in this test, as the locale.
        assertEquals(Locale.ITALY, Locale.getDefault());
    }
}
