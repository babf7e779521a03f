/*
 * Static helpers for copying to the clipboard, sharing text through a chooser, opening web or Play
 * Store links, hiding the soft keyboard, and a preference-backed switch for showing ads. Most
 * failures when starting another app's activity are caught, so a device with no app that handles
 * the intent does not crash the caller.
 */
package com.alvatro.morelangs2.locale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    public static void copyToClipboard(Context context, String text) {

        // android.content.ClipboardManager and ClipData exist from API 11; older devices fall back
        // to the text-only clipboard class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Locale", text);
            clipboard.setPrimaryClip(clip);

        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }

    }

    public static void shareText(Context context, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty or null subject or content is simply left out of the intent rather than sent as
        // an empty extra.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }
        intent.setType("text/plain");
        try {
            // The subject doubles as the chooser title; any failure to start the chooser is
            // printed and ignored.
            context.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openStorePage(Activity activity) {
        openUrl(activity, getPlayStoreUrl(activity));
    }

    public static String getPlayStoreUrl(Activity activity) {
        // Built from the application package name, so it points at this app's own listing.
        return "https://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName();
    }

    public static void openUrl(Activity activity, String url) {
        // Store links are first sent to the Play Store app package; if that fails, for example
        // because the app is absent, the same URL is opened with any handler. Other URLs go
        // straight to a generic view intent.
        if (url.contains("play.google.com")) {

            try {
                Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                playIntent.setPackage("com.android.vending");
                activity.startActivity(playIntent);
            } catch (Exception e) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    activity.startActivity(intent);
                } catch (Exception e1) {

                }

            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {

            }
        }

    }

    public static void openUrlSilently(Activity activity, String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e1) {

        }

    }

    @SuppressLint("ApplySharedPref")
    public static boolean shouldShowAds(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag defaults to true. While it is true and the clock is not yet past the fixed
        // epoch-millisecond cutoff, this returns false; the first call after the cutoff clears the
        // flag and returns true, and every later call returns true.
        if (sp.getBoolean("ShowAdsUtils", true)) {
            if (System.currentTimeMillis() > 1621011661000L) {
                // commit writes synchronously, which is why the ApplySharedPref lint warning is
                // suppressed.
                sp.edit().putBoolean("ShowAdsUtils", false).commit();
            } else {
                return false;
            }
        }
        return true;
    }

    public static void hideKeyboard(Activity activity, IBinder token) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(token, 0);
    }

}
