/*
 * Checks the main screen against the provider's seeded rows. It covers the starting list, search
 * with highlights, the spinner's checked and custom lists, the sort menu, the row context menu and
 * the rate dialog. Most tests launch a fresh main screen through the Screens helpers and use
 * idleUntil to wait until the list has reloaded. Choices such as sort mode and spinner position
 * are checked again on a second launch to prove they are remembered.
 */
package com.alvatro.morelangs2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvatro.morelangs2.provider.LocaleContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsThePresetLocalesAndTheCurrentOne() throws Exception {
        MLLocaleActivity activity = launch();
        List<String> codes = codes(activity);
        // There is one row per merge_codes entry, matching the rows LocaleProvider seeds when the
        // database is created.
        assertEquals(app().getResources().getStringArray(R.array.merge_codes).length, codes.size());
        assertEquals("af", codes.get(0));
        assertEquals("français (France)", text(row(activity, codes.indexOf("fr_FR")), R.id.localelabelTv).toString());
        // The current line starts with the default locale's code followed by two spaces.
        assertTrue(((TextView) activity.findViewById(R.id.localeCurrentTv)).getText().toString()
                .startsWith(Locale.getDefault().toString() + "  "));
    }

    private static BackgroundColorSpan highlight(CharSequence text) {
        BackgroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), BackgroundColorSpan.class);
        // Exactly one highlighted span is expected in each matched text.
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void searchNarrowsByCodeOrLabelHighlightsAndBackClears() throws Exception {
        MLLocaleActivity activity = launch();
        int all = codes(activity).size();
        activity.searchView.setIconified(false);
        // "enUS" has no underscore, yet it matches en_US and en_US_POSIX, so the search does not
        // need the separator. The highlight then covers all of "en_US" in the code.
        activity.searchView.setQuery("enUS", false);
        idleUntil(() -> codes(activity).size() < all);
        assertEquals(Arrays.asList("en_US", "en_US_POSIX"), codes(activity));
        CharSequence code = text(row(activity, 0), R.id.localeItemCodeTv);
        assertEquals("en_US", code.subSequence(((Spanned) code).getSpanStart(highlight(code)), ((Spanned) code).getSpanEnd(highlight(code))).toString());

        // "Suomi" appears in no code, only in labels. Row 1 is fi_FI, whose label starts with the
        // match at index 0.
        activity.searchView.setQuery("Suomi", false);
        idleUntil(() -> !codes(activity).contains("en_US"));
        assertEquals(Arrays.asList("fi", "fi_FI"), codes(activity));
        CharSequence label = text(row(activity, 1), R.id.localelabelTv);
        assertEquals(0, ((Spanned) label).getSpanStart(highlight(label)));

        // Back first closes the search and restores the full list, and the screen stays open.
        activity.onBackPressed();
        idleUntil(() -> codes(activity).size() == all);
        assertEquals(all, codes(activity).size());
        assertTrue(activity.searchView.isIconified());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkedAndCustomListsAreChosenInTheSpinnerAndRemembered() throws Exception {
        // Inserted before launch, so the custom row de_JP is part of the first load.
        insertCustom("Mine", "de", "JP");
        MLLocaleActivity activity = launch();
        row(activity, codes(activity).indexOf("de_DE")).findViewById(R.id.localeItemCB).performClick();
        Spinner spinner = activity.findViewById(R.id.toolbar_spinner);
        // Position 1 shows only checked rows and position 2 only custom rows, as the single-entry
        // lists below show.
        spinner.setSelection(1);
        idleUntil(() -> codes(activity).size() == 1);
        assertEquals(Collections.singletonList("de_DE"), codes(activity));
        spinner.setSelection(2);
        idleUntil(() -> codes(activity).contains("de_JP"));
        assertEquals(Collections.singletonList("de_JP"), codes(activity));

        MLLocaleActivity again = launch();
        // A new launch comes back on position 2 with its custom list.
        assertEquals(2, ((Spinner) again.findViewById(R.id.toolbar_spinner)).getSelectedItemPosition());
        assertEquals(Collections.singletonList("de_JP"), codes(again));
    }

    private static void setLastTime(MLLocaleActivity activity, String code, long time) {
        ContentValues values = new ContentValues();
        values.put("last_time", time);
        // The adapter's item id is the row's _id, so the update hits the row shown for that code.
        long id = adapter(activity).getItemId(codes(activity).indexOf(code));
        app().getContentResolver().update(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, id), values, null, null);
    }

    @Test
    public void eachSortModeOrdersTheRowsIsTickedAndRemembered() throws Exception {
        MLLocaleActivity activity = launch();
        // All other rows keep last_time 0, so these two lead the recent-first sort, 2000 before
        // 1000. They end the oldest-first sort as 1000, then 2000.
        setLastTime(activity, "de_DE", 2000);
        setLastTime(activity, "fr_FR", 1000);

        tapMenu(activity, R.id.menu_sort_by_locale_code);
        idleUntil(() -> !codes(activity).get(0).equals("af"));
        assertEquals("ar_001", codes(activity).get(0));
        // Sorting by locale code starts at ar_001 and leaves out language-only codes such as "fr",
        // which the language-code sort keeps.
        assertFalse(codes(activity).contains("fr"));
        assertTrue(menuChecked(activity, R.id.menu_sort_by_locale_code));

        tapMenu(activity, R.id.menu_sort_by_recently_desc);
        idleUntil(() -> codes(activity).get(0).equals("de_DE"));
        assertEquals(Arrays.asList("de_DE", "fr_FR"), codes(activity).subList(0, 2));
        assertTrue(menuChecked(activity, R.id.menu_sort_by_recently_desc));

        tapMenu(activity, R.id.menu_sort_by_language_code);
        idleUntil(() -> codes(activity).get(0).equals("af"));
        assertEquals("af", codes(activity).get(0));
        assertTrue(codes(activity).contains("fr"));
        assertTrue(menuChecked(activity, R.id.menu_sort_by_language_code));

        // This mode is checked only on a second launch, which proves the sort choice is stored.
        tapMenu(activity, R.id.menu_sort_by_recently_asc);
        MLLocaleActivity again = launch();
        List<String> codes = codes(again);
        assertEquals(Arrays.asList("fr_FR", "de_DE"), codes.subList(codes.size() - 2, codes.size()));
        assertTrue(menuChecked(again, R.id.menu_sort_by_recently_asc));
    }

    @Test
    public void deleteRemovesACustomRowAndRefusesAPreset() throws Exception {
        insertCustom("Mine", "de", "JP");
        MLLocaleActivity activity = launch();
        AlertDialog menu = contextMenu(activity, "de_JP");
        // A custom row offers Edit. A preset row lacks it, and its Delete only shows a toast and
        // leaves the row in place.
        assertEquals(Arrays.asList("Edit", "Delete", "Copy"), items(menu));
        choose(menu, "Delete");
        idleUntil(() -> !codes(activity).contains("de_JP"));
        assertFalse(codes(activity).contains("de_JP"));

        menu = contextMenu(activity, "de_DE");
        assertEquals(Arrays.asList("Delete", "Copy"), items(menu));
        choose(menu, "Delete");
        assertEquals(activity.getString(R.string.preset_can_not_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(codes(activity).contains("de_DE"));
    }

    @Test
    public void copyPutsTheCodeAndNamesOnTheClipboard() throws Exception {
        MLLocaleActivity activity = launch();
        choose(contextMenu(activity, "zh_CN_#Hans"), "Copy");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the code, then its display names in English and in the locale's own
        // language inside parentheses, with a trailing space.
        assertEquals("zh_CN_#Hans ( Chinese (Simplified, China) / 中文 (简体，中国) ) ",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogComesOnEverySecondStartOnlyWithThePermission() throws Exception {
        launch();
        launch();
        // Without CHANGE_CONFIGURATION, neither start shows the dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        shadowOf(app()).grantPermissions(Manifest.permission.CHANGE_CONFIGURATION);
        launch();
        // With the permission, the third start still shows nothing and the fourth shows the
        // dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        MLLocaleActivity activity = launch();
        androidx.appcompat.app.AlertDialog rate = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate More Locale", ((TextView) rate.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens the app's store page, which is named by the package id.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !rate.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.alvatro.morelangs2", store.getDataString());

        launch();
        launch();
        // Still one dialog after two more starts, so after rating, the offer does not return over
        // the next pair of starts.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
