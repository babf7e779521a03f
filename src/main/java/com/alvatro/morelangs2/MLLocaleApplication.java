package com.alvatro.morelangs2;

import android.app.Application;

import com.alvatro.morelangs2.ads.OpenAdManager;

/**
 * The app's process: it starts the app-open ad manager, which shows an ad each time the app comes
 * to the foreground.
 */
public class MLLocaleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per process; no reference is kept here.
        new OpenAdManager(this);
    }
}
