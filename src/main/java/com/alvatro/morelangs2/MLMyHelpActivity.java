package com.alvatro.morelangs2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvatro.morelangs2.locale.LocaleUtils;

/**
 * Tells why switching needs CHANGE_CONFIGURATION and how to grant it.
 */
public class MLMyHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fixed language and theme go in before super.onCreate, as on every screen here.
        LocaleUtils.applyFixedLocale(this);
        LocaleUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_s_help);
    }
}
