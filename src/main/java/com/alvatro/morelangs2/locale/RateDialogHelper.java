/*
 * Shows a prompt to rate the app on every days-th call to maybeShowRateDialog, counting calls in
 * preferences under a key that includes days. When the user taps OK, a flag is stored that ends
 * all later prompts, and the Play Store page opens through AppUtils.
 */
package com.alvatro.morelangs2.locale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

public class RateDialogHelper {

    private static void setNeedShowRate(Activity activity, boolean value) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putBoolean("isNeedShowRate", value).commit();

    }

    private static void showRateDialog(final Activity activity, String appName, final boolean setNeedShowRate) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(String.format("Rate %s", appName));
            builder.setMessage("If you enjoy using this app, please take a moment to rate it ★★★★★. Thanks for your support!");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {


                    // The flag is set only when the OK button is tapped; "Later" has a null
                    // listener and just closes the dialog.
                    if (setNeedShowRate) {
                        setNeedShowRate(activity, true);
                    }

                    AppUtils.openStorePage(activity);


                }
            });
            builder.setNegativeButton("Later", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 到指定天数后显示评分对话框
     *
     * @param activity 显示对话框的 Activity
     */
    @SuppressLint("ApplySharedPref")
    public static void maybeShowRateDialog(Activity activity, String appName, int days) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // Once the user has accepted, this returns early and the counter is no longer updated.
        if (sp.getBoolean("isNeedShowRate", false)) {
            return;
        }
        // The counter starts at 1. With days = 3, successive calls store 2 and 3, and the third
        // call shows the dialog and resets to 1, so it appears on the 3rd, 6th, 9th call. With
        // days = 1 it shows on every call, and with days below 1 it never matches.
        int day = sp.getInt("showRateDilogByDay" + days, 1);
        if (day == days) {
            showRateDialog(activity, appName, true);
            // 显示后重新开始计数
            day = 1;
        } else {
            day++;
        }
        sp.edit().putInt("showRateDilogByDay" + days, day).commit();
    }

}
