package com.alvatro.morelangs2;

import android.os.Bundle;

import com.alvatro.morelangs2.locale.AppCompatPreferenceActivity;
import com.alvatro.morelangs2.locale.LocaleUtils;

/**
 * The light theme and the app's fixed language; every activity applies them when it is created.
 */
public class MLMySettingsActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same order as the other screens: fixed language and theme first, then super.onCreate.
        LocaleUtils.applyFixedLocale(this);
        LocaleUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        // Changes made here take effect on screens created afterwards.
        addPreferencesFromResource(R.xml.settings);
    }
}
