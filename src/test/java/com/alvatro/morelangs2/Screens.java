/*
 * Static helpers the screen tests import to act as a user and to wait for background work. launch
 * builds MLLocaleActivity and waits until the locale list's loader has handed over its cursor.
 * codes, row and text read the rows as the adapter binds them, and tapRow, contextMenu and choose
 * find a row by its code text. idleUntil is the wait behind all of them, and insertCustom adds a
 * custom locale through the content provider.
 */
package com.alvatro.morelangs2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;

import com.alvatro.morelangs2.provider.LocaleContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a user does, and waits for what runs behind them. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The store where tests put settings such as notice_url before launching.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Runs the main looper, letting the loader's thread work, until done or five seconds pass. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds; each moves the main looper's clock on 100 ms and sleeps 20 ms. That
        // is about five seconds of real time. When the time runs out it returns without failing,
        // so callers assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets the loader's own thread run, since idling only runs the main
            // looper.
            Thread.sleep(20);
        }
    }

    static MLLocaleActivity launch() throws InterruptedException {
        MLLocaleActivity activity = Robolectric.buildActivity(MLLocaleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.localeListView);
        // The adapter can exist before its cursor, so both are checked.
        idleUntil(() -> list.getAdapter() != null && ((CursorAdapter) list.getAdapter()).getCursor() != null);
        return activity;
    }

    /** The code line of each row, as the list binds it. */
    static List<String> codes(Activity activity) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < adapter(activity).getCount(); i++) {
            // Each row view is built fresh with getView and no recycled view, so rows off screen
            // can be read too.
            codes.add(text(row(activity, i), R.id.localeItemCodeTv).toString());
        }
        return codes;
    }

    static ListAdapter adapter(Activity activity) {
        return ((ListView) activity.findViewById(R.id.localeListView)).getAdapter();
    }

    static View row(Activity activity, int position) {
        return adapter(activity).getView(position, null, activity.findViewById(R.id.localeListView));
    }

    static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    static void tapRow(Activity activity, String code) {
        ListView list = activity.findViewById(R.id.localeListView);
        // The position is the row's index in the bound codes. The id passed is the adapter's row
        // id, which a CursorAdapter takes from the cursor's _id column.
        int position = codes(activity).indexOf(code);
        list.performItemClick(null, position, adapter(activity).getItemId(position));
    }

    static void tapMenu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    static boolean menuChecked(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isChecked();
    }

    /** Long-presses the row and returns the context menu's dialog. */
    static AlertDialog contextMenu(Activity activity, String code) throws InterruptedException {
        ListView list = activity.findViewById(R.id.localeListView);
        int position = codes(activity).indexOf(code);
        // Scrolls the row to the top and waits for layout. After that, child 0 of the list is that
        // row's view, which the next line long-presses.
        list.setSelection(position);
        idleUntil(() -> list.getFirstVisiblePosition() == position);
        list.showContextMenuForChild(list.getChildAt(0));
        // Robolectric records the context menu as an alert dialog, so the latest one is that menu.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static List<String> items(AlertDialog dialog) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            titles.add(dialog.getListView().getItemAtPosition(i).toString());
        }
        return titles;
    }

    static void choose(AlertDialog dialog, String title) {
        // Clicks the item by its index among the dialog's item titles.
        shadowOf(dialog).clickOnItem(items(dialog).indexOf(title));
    }

    static long insertCustom(String label, String language, String country) {
        ContentValues values = new ContentValues();
        values.put("label", label);
        values.put("language", language);
        values.put("country", country);
        // preset_flg 0 stores the row as a custom entry.
        values.put("preset_flg", 0);
        // The provider returns the new row's URI; its last path segment is the new id.
        return Long.parseLong(app().getContentResolver().insert(LocaleContract.CONTENT_URI, values).getLastPathSegment());
    }
}
