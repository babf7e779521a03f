/*
 * Fetches a JSON notice on a background thread from a URL kept in preferences, and shows it at
 * most once per notice id while its end time is still ahead. The flow runs checkNotice, then
 * fetchContent and readStream for the body, then showNoticeDialog on the UI thread, and openLink
 * when the user taps OK. Each shown id is recorded as a boolean preference keyed by the id itself.
 * Network, parsing and dialog failures are all caught, so none reaches the caller.
 */
package com.alvatro.morelangs2.locale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHelper {

    private static String getNoticeUrl(Context context) {
        // The "notice_url" preference overrides the built-in endpoint.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("notice_url", "https://notice-server.example/apk/notapp");
    }

    private static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            byte[] bytes = new byte[1024];
            // Reads in 1024-byte chunks until read returns -1, collecting the whole body in
            // memory.
            while ((i = is.read(bytes)) != -1) {
                bo.write(bytes, 0, i);
            }
            // Decoded with the platform default charset; any Exception or Error while reading
            // yields null instead.
            return new String(bo.toByteArray());
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
        return null;
    }

    public static void checkNotice(final Activity activity) {

        // The request runs off the main thread, since Android does not allow network access on the
        // UI thread.
        new Thread(new Runnable() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void run() {

                try {
                    // A null body from fetchContent makes parsing fail, and that failure is caught
                    // below; missing "noti_id" or "noti_end" fields throw JSONException, which is
                    // caught the same way.
                    final JSONObject json = new JSONObject(fetchContent(getNoticeUrl(activity)));
                    String noti_id = json.getString("noti_id");
                    long noti_end = json.getLong("noti_end");
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                    // noti_end is compared with currentTimeMillis, so it is read as epoch
                    // milliseconds; a past end time or an id already stored as true means no
                    // dialog.
                    if (noti_end > System.currentTimeMillis() && !sp.getBoolean(noti_id, false)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    showNoticeDialog(activity, json.getString("noti_title"), json.getString("noti_msg"), json.getString("noti_action"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        // The id is marked as shown once the dialog is posted to the UI thread,
                        // not when the user actually sees it.
                        sp.edit().putBoolean(noti_id, true).commit();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    private static String fetchContent(String uri) {
        try {
            URL url = new URL(uri);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connection attempts give up after 3 seconds.
            connection.setConnectTimeout(3000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            String content = null;
            // Any status other than 200 leaves content null, but the connection is still
            // disconnected.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                content = readStream(inputStream);
                inputStream.close();
            }
            connection.disconnect();
            return content;
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
        return null;
    }

    /**
     * 打开链接，商店链接优先用商店应用打开
     *
     * @param activity Activity 类
     * @param url      要打开的地址
     */
    private static void openLink(Activity activity, String url) {


        // Same routing as AppUtils.openUrl: store links try the Play Store app first, then fall
        // back to any handler, and all failures are dropped.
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

    private static void showNoticeDialog(final Activity activity, String title, String msg, final String link) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            // The OK button is the only button; it opens the notice's link and then dismisses the
            // dialog.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {

                    openLink(activity, link);

                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception ignored) {

        } catch (Error ignored) {

        }

    }

}
