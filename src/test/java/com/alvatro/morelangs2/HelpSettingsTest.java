/*
 * Opens the help and settings screens from the main menu and checks what they show. In settings it
 * switches the theme and the fixed language, then checks that the next main screen uses both.
 */
package com.alvatro.morelangs2;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest {

    private static Intent openFromMenu(MLLocaleActivity main, int itemId, Class<?> screen) {
        tapMenu(main, itemId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The intent is returned so the caller can build the started screen with it, as the system
        // would.
        return intent;
    }

    @Test
    public void helpOpensTheHelpScreenWithItsText() throws Exception {
        Intent intent = openFromMenu(launch(), R.id.action_menu_help, MLMyHelpActivity.class);
        MLMyHelpActivity help = Robolectric.buildActivity(MLMyHelpActivity.class, intent).setup().get();
        // The help text is expected as the first child of the first view inside the content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString()
                .contains("adb shell pm grant com.alvatro.morelangs2 android.permission.CHANGE_CONFIGURATION"));
    }

    private static boolean lightTheme(MLLocaleActivity main) {
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // isLightTheme resolves to a boolean, and a nonzero data field means true.
        return value.data != 0;
    }

    @Test
    public void settingsThemeAndLanguageApplyToTheNextMainScreenAndBackCloses() throws Exception {
        MLLocaleActivity main = launch();
        assertTrue(lightTheme(main));
        Intent intent = openFromMenu(main, R.id.menu_settings, MLMySettingsActivity.class);
        MLMySettingsActivity settings = Robolectric.buildActivity(MLMySettingsActivity.class, intent).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.compat_toolbar);
        assertEquals("Settings", toolbar.getTitle().toString());
        ListView list = settings.findViewById(android.R.id.list);
        assertEquals(2, list.getCount());

        // Item 0 flips the theme, which the dark next screen below confirms. Item 1 opens the
        // language list.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        // Entry 4 of the language list is the one the asserts below expect to be French.
        languages.getListView().performItemClick(null, 4, 4);
        // The choice posts the dialog's dismissal to its window, which Robolectric never runs.
        languages.dismiss();
        // Waiting until sp_fixed_language holds a value makes sure the next launch reads the new
        // choice.
        idleUntil(() -> !prefs().getString("sp_fixed_language", "").isEmpty());
        MLLocaleActivity next = launch();
        assertFalse(lightTheme(next));
        assertEquals(Locale.FRENCH, next.getResources().getConfiguration().locale);
        // With French fixed, the current locale's name is shown in French, so the default English
        // locale appears as "anglais".
        assertTrue(((TextView) next.findViewById(R.id.localeCurrentTv)).getText().toString().contains("anglais"));

        // Clicks every ImageButton in the toolbar, which holds its navigation button. The click
        // must finish the settings screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }
}
