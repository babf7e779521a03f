/*
 * Drives the add screen from the main screen's menu, saves a custom locale, then edits it through
 * the row's context menu, checking the list after each step.
 */
package com.alvatro.morelangs2;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.alvatro.morelangs2.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomLocaleTest {

    private static void pick(Activity activity, int spinnerId, String code) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The "  (" after the code keeps "ja" from matching an entry whose code only begins
            // with those letters. Every match is selected in turn, so the last one stays selected.
            if (spinner.getItemAtPosition(i).toString().startsWith(code + "  (")) {
                spinner.setSelection(i);
            }
        }
        // Fails if nothing matched and the selection still shows another code.
        assertTrue(spinner.getSelectedItem().toString().startsWith(code + "  ("));
    }

    private static MLAddLangActivity open(MLLocaleActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MLAddLangActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is passed on unchanged, so the add screen gets exactly the extras the
        // main screen put in it.
        return Robolectric.buildActivity(MLAddLangActivity.class, intent).setup().get();
    }

    @Test
    public void addLanguageSavesACustomRowAndEditChangesThatRow() throws Exception {
        MLLocaleActivity main = launch();
        int all = codes(main).size();
        tapMenu(main, R.id.menu_add_language);
        MLAddLangActivity add = open(main);
        ((EditText) add.findViewById(R.id.addLangLabelEt)).setText("Swiss Japanese");
        pick(add, R.id.addLangLanguageSp, "ja");
        pick(add, R.id.addLangCountrySp, "CH");
        add.findViewById(R.id.addLangSaveBtn).performClick();
        // Finishing shows that the codes passed buildLocale, since an invalid set would keep the
        // screen open.
        assertTrue(add.isFinishing());
        idleUntil(() -> codes(main).size() == all + 1);
        assertEquals("Swiss Japanese", text(row(main, codes(main).indexOf("ja_CH")), R.id.localelabelTv).toString());
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(2);
        idleUntil(() -> codes(main).size() == 1);
        assertEquals(Collections.singletonList("ja_CH"), codes(main));

        choose(contextMenu(main, "ja_CH"), "Edit");
        MLAddLangActivity edit = open(main);
        assertEquals("Swiss Japanese", ((EditText) edit.findViewById(R.id.addLangLabelEt)).getText().toString());
        assertTrue(((Spinner) edit.findViewById(R.id.addLangLanguageSp)).getSelectedItem().toString().startsWith("ja  ("));
        assertTrue(((Spinner) edit.findViewById(R.id.addLangCountrySp)).getSelectedItem().toString().startsWith("CH  ("));
        pick(edit, R.id.addLangCountrySp, "AT");
        edit.findViewById(R.id.addLangSaveBtn).performClick();
        idleUntil(() -> codes(main).contains("ja_AT"));
        // Still one row after the edit, so save updated ja_CH in place rather than adding ja_AT
        // beside it.
        assertEquals(Collections.singletonList("ja_AT"), codes(main));
    }
}
