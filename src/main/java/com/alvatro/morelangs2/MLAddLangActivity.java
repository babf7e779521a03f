/*
 * Lets the user build a locale from four spinners and a label, then stores it through the locale
 * provider. onCreate fills the spinners from the LocaleUtils name lists; when the intent carries
 * an id, it loads that row and selects the stored codes. save reads each selection back to its
 * code with codeOf and checks that the codes form a locale. It then inserts a new custom row or
 * updates the loaded one. Spinner entries and stored columns meet only through the code at the
 * start of each entry, so codeOf and select must agree on that format.
 */
package com.alvatro.morelangs2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvatro.morelangs2.locale.LocaleUtils;
import com.alvatro.morelangs2.provider.LocaleContract;

import java.util.ArrayList;
import java.util.IllformedLocaleException;

/**
 * Adds a custom locale (EXTRA_ID -1) or edits the custom row with that id.
 */
public class MLAddLangActivity extends AppCompatActivity {
    public static final String EXTRA_ID = "extra_id";

    /**
     * -1 means a new row; any other value is the _id of the row being edited, read once from the
     * intent in onCreate.
     */
    private long id;
    private EditText labelEt;
    private Spinner languageSp;
    private Spinner countrySp;
    private Spinner scriptSp;
    private Spinner variantSp;

    /** The language list has no empty entry; the others start with one, for "none". */
    private Spinner setupSpinner(int viewId, ArrayList<String> names, boolean optional) {
        if (optional) {
            // The passed list is changed in place. The empty entry has no space, so codeOf returns
            // it whole, and saving it stores an empty code for that part.
            names.add(0, "");
        }
        Spinner spinner = findViewById(viewId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /** Each entry starts with its code, as "en  ( English / English )". */
    private static String codeOf(Object entry) {
        String text = String.valueOf(entry);
        // The code ends at the first space, so "en  ( English / English )" gives "en". Text
        // without a space, such as the empty entry, comes back whole.
        int end = text.indexOf(' ');
        return end < 0 ? text : text.substring(0, end);
    }

    /**
     * Selects the first entry whose code equals the given one. With no match the spinner keeps its
     * current position, which right after setup is the first entry, the empty one on the optional
     * lists. A stored empty code matches that empty entry.
     */
    private static void select(Spinner spinner, String code) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (codeOf(spinner.getItemAtPosition(i)).equals(code)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleUtils.applyFixedLocale(this);
        LocaleUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_s_add_lang);
        labelEt = findViewById(R.id.addLangLabelEt);
        languageSp = setupSpinner(R.id.addLangLanguageSp, LocaleUtils.getLanguageNames(this), false);
        countrySp = setupSpinner(R.id.addLangCountrySp, LocaleUtils.getCountryNames(this), true);
        scriptSp = setupSpinner(R.id.addLangScriptSp, LocaleUtils.getScriptNames(this), true);
        variantSp = setupSpinner(R.id.addLangVariantSp, LocaleUtils.getVariantNames(this), true);
        id = getIntent().getLongExtra(EXTRA_ID, -1);
        if (id != -1) {
            // The column order here fixes the getString indexes below: 0 label, 1 language, 2
            // country, 3 script, 4 variant.
            Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, id),
                    new String[]{"label", "language", "country", "script", "variant"}, null, null, null);
            if (cursor.moveToFirst()) {
                labelEt.setText(cursor.getString(0));
                select(languageSp, cursor.getString(1));
                select(countrySp, cursor.getString(2));
                select(scriptSp, cursor.getString(3));
                select(variantSp, cursor.getString(4));
            }
            cursor.close();
        }
        findViewById(R.id.addLangSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        ContentValues values = new ContentValues();
        // The keys are the provider's column names. The label is trimmed so that surrounding
        // spaces are not stored.
        values.put("label", labelEt.getText().toString().trim());
        values.put("language", codeOf(languageSp.getSelectedItem()));
        values.put("country", codeOf(countrySp.getSelectedItem()));
        values.put("script", codeOf(scriptSp.getSelectedItem()));
        values.put("variant", codeOf(variantSp.getSelectedItem()));
        try {
            // Only the exception matters here, because the built locale is not kept. An
            // IllformedLocaleException shows a toast and keeps the screen open with nothing
            // written.
            LocaleUtils.buildLocale(values.getAsString("language"), values.getAsString("country"),
                    values.getAsString("script"), values.getAsString("variant"));
        } catch (IllformedLocaleException e) {
            Toast.makeText(this, R.string.invalid_locale, Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == -1) {
            // New rows are marked custom with preset_flg 0. An update leaves the row's preset_flg
            // as it was, since values has no such key on that path.
            values.put("preset_flg", 0);
            getContentResolver().insert(LocaleContract.CONTENT_URI, values);
        } else {
            getContentResolver().update(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, id), values, null, null);
        }
        finish();
    }
}
