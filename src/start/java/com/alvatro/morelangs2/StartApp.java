/*
 * Runs one Robolectric test as a program. main hands the class to JUnit, and start launches the
 * app and waits for the locale list to fill. It then prints the toolbar, the current locale and
 * the visible rows, and saves a picture of the screen. The notice server's address goes into the
 * default preferences before the launcher activity is built, so it is in place when the first
 * screen is created.
 */
package com.alvatro.morelangs2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.alvatro.morelangs2.stubs.NoticeServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric the way a device does: the manifest's application, then its
 * launcher activity. Prints what the screen shows and writes it to target/screen.png.
 * Run: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs the class under its @RunWith runner, so Robolectric sets up the Android
        // environment as it does in the test build.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 1 on any failure lets a calling script see the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's providers when the process starts; Robolectric only
        // when they are first asked for.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // The notice server can't be reached from here: its stand-in answers on this machine.
        NoticeServer notices = new NoticeServer(null);
        // commit writes synchronously, so the value is stored before the activity below starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notice_url", notices.url()).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher comes from the package manager's launch intent for this package, so the
        // manifest decides which activity starts, not this class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = activity.findViewById(R.id.localeListView);
        // The list fills after setup returns. Each round advances the main looper's clock by 100
        // ms and sleeps 20 ms of real time for work on other threads. After 100 rounds, 10 s of
        // looper time, the test goes on regardless.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Spinner spinner = activity.findViewById(R.id.toolbar_spinner);
        System.out.println("Toolbar: " + toolbar.getTitle() + "  [" + spinner.getSelectedItem() + "]");
        System.out.println("Current: " + ((TextView) activity.findViewById(R.id.localeCurrentTv)).getText());
        // getCount counts every row in the adapter, while the loop below prints only the rows laid
        // out as child views.
        System.out.println("List (" + list.getCount() + " rows):");
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.localelabelTv)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.localeItemTv)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.localeItemCodeTv)).getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With GraphicsMode NATIVE the draw call
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if the target
        // directory does not exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        notices.stop();
    }
}
