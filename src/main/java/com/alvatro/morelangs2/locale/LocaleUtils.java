/*
 * Turns the codes in the R.array.merge_codes resource into LocaleInfo and Locale objects and
 * builds sorted, de-duplicated display lists of their languages, countries, scripts and variants.
 * The four list builders share one loop: parse each code, keep the first code carrying each
 * component value, and format the entry as "code  ( English name / name in the default locale )".
 * A fixed language tag is stored in default shared preferences under "sp_fixed_language", and
 * applyFixedLocale pushes it into the Resources configuration. The light-theme preference picks
 * between light and dark styles.
 */
package com.alvatro.morelangs2.locale;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.alvatro.morelangs2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocaleUtils {

    /**
     * 检测设置 Locale 是否可行
     */
    public static boolean hasChangeConfigurationPermission(Context context) {
        // The CHANGE_CONFIGURATION permission must be granted before a locale change can be
        // applied.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.CHANGE_CONFIGURATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void exitApp() {
        System.exit(0);
    }

    public static ArrayList<String> getCountryNames(Context context) {
        Set<String> seen = new HashSet<>();

        ArrayList<String> result = new ArrayList<>();

        String[] localeCodes = context.getResources().getStringArray(R.array.merge_codes);

        Locale en = new Locale("en");

        for (String localeCode : localeCodes) {

            LocaleInfo localeInfo = parseLocaleCode(localeCode);

            // HashSet.add returns false for a value already seen, so each country appears once,
            // taken from the first code that carries it; codes with no country are skipped.
            if (!TextUtils.isEmpty(localeInfo.country) && seen.add(localeInfo.country)) {

                Locale locale = buildLocale(localeInfo.language, localeInfo.country, localeInfo.script, localeInfo.variant);

                // For "pt_BR" the entry starts with "BR", then the country name in English, then
                // in the device's default locale.
                result.add(locale.getCountry() + "  ( " + locale.getDisplayCountry(en) + " / " + locale.getDisplayCountry() + " )");

            }

        }

        // Plain string sorting, so entries end up ordered by their leading code.
        Collections.sort(result);

        return result;

    }

    public static ArrayList<String> getVariantNames(Context context) {
        Set<String> seen = new HashSet<>();

        ArrayList<String> result = new ArrayList<>();

        String[] localeCodes = context.getResources().getStringArray(R.array.merge_codes);

        Locale en = new Locale("en");

        for (String localeCode : localeCodes) {

            LocaleInfo localeInfo = parseLocaleCode(localeCode);

            if (!TextUtils.isEmpty(localeInfo.variant) && seen.add(localeInfo.variant)) {

                Locale locale = buildLocale(localeInfo.language, localeInfo.country, localeInfo.script, localeInfo.variant);

                result.add(locale.getVariant() + "  ( " + locale.getDisplayVariant(en) + " / " + locale.getDisplayVariant() + " )");

            }

        }

        Collections.sort(result);

        return result;

    }

    public static ArrayList<String> getLanguageNames(Context context) {
        Set<String> seen = new HashSet<>();

        ArrayList<String> result = new ArrayList<>();

        String[] localeCodes = context.getResources().getStringArray(R.array.merge_codes);

        Locale en = new Locale("en");

        for (String localeCode : localeCodes) {

            LocaleInfo localeInfo = parseLocaleCode(localeCode);

            // Only duplicates are filtered here; unlike the other lists, an empty language is not
            // skipped.
            if (seen.add(localeInfo.language)) {

                Locale locale = buildLocale(localeInfo.language, localeInfo.country, localeInfo.script, localeInfo.variant);

                result.add(locale.getLanguage() + "  ( " + locale.getDisplayLanguage(en) + " / " + locale.getDisplayLanguage() + " )");

            }

        }

        Collections.sort(result);

        return result;

    }

    public static ArrayList<String> getScriptNames(Context context) {
        Set<String> seen = new HashSet<>();

        ArrayList<String> result = new ArrayList<>();

        String[] localeCodes = context.getResources().getStringArray(R.array.merge_codes);

        Locale en = new Locale("en");

        for (String localeCode : localeCodes) {

            LocaleInfo localeInfo = parseLocaleCode(localeCode);

            if (!TextUtils.isEmpty(localeInfo.script) && seen.add(localeInfo.script)) {

                // Locale.Builder and the script getters need API 21; on older devices the raw
                // script string is listed without names.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Locale locale = buildLocale(localeInfo.language, localeInfo.country, localeInfo.script, localeInfo.variant);
                    result.add(locale.getScript() + "  ( " + locale.getDisplayScript(en) + " / " + locale.getDisplayScript() + " )");
                } else {
                    result.add(localeInfo.script);
                }

            }

        }

        Collections.sort(result);

        return result;

    }


    public static Locale buildLocale(String language, String country, String script, String variant) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Empty components leave that part unset. Below API 21 the three-argument constructor
            // is used, so the script is dropped.
            return new Locale.Builder().setLanguage(language).setRegion(country).setScript(script).setVariant(variant).build();
        }
        return new Locale(language, country, variant);

    }


    /**
     * Splits a code of the form language_country_variant, with a script written as "#Script" in
     * the variant slot. For "en" only the language is set; "pt_BR" gives language "pt" and country
     * "BR"; "zh__#Hans" gives language "zh", an empty country because the second underscore is at
     * index 0, and script "Hans" with no variant.
     */
    public static LocaleInfo parseLocaleCode(String localeCode) {

        String language = "";
        String country = "";
        String variant = "";
        String script = "";

        if (localeCode.contains("_")) {
            int i = localeCode.indexOf("_");

            language = localeCode.substring(0, i);

            String rest = localeCode.substring(i + 1);

            if (rest.contains("_")) {

                int i1 = rest.indexOf("_");
                if (i1 > 0) {
                    country = rest.substring(0, i1);
                }

                variant = rest.substring(i1 + 1);

                if (variant.contains("#")) {

                    // substring(1) drops only the first character, so the script is read correctly
                    // only when "#" leads the segment.
                    script = variant.substring(1);

                    variant = "";

                }

            } else {
                country = rest;
            }

        } else {

            language = localeCode;

        }

        Locale locale = buildLocale(language, country, script, variant);

        // The name is rendered in the parsed locale itself, so each entry names itself in its own
        // language.
        return new LocaleInfo(locale.getDisplayName(locale), language, country, script, variant);

    }


    /**
     * 获得当前系统 Locale
     *
     * @param ctx Context 对象
     */
    public static Locale getSystemLocale(Context ctx) {

        // The primary locale of the current resources configuration, which reflects any fixed
        // locale already applied.
        return ctx.getResources().getConfiguration().locale;

    }

    /**
     * 获得当前强制首选默认 Locale
     *
     * @param ctx Context 对象
     */
    public static String getFixedLanguageTag(Context ctx) {
        // The empty-string default means no fixed language has been chosen.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("sp_fixed_language", "");
    }


    /**
     * 获得当前强制首选默认 Locale
     *
     * @param ctx Context 对象
     */
    public static Locale getFixedLocale(Context ctx) {

        String fixedLanguage = getFixedLanguageTag(ctx);

        if (!TextUtils.isEmpty(fixedLanguage)) {

            // The tag is split at the first hyphen only: "pt-BR" gives Locale("pt", "BR"), and
            // everything after that hyphen becomes the country.
            if (fixedLanguage.contains("-")) {

                int i = fixedLanguage.indexOf("-");
                String language = fixedLanguage.substring(0, i);
                String country = fixedLanguage.substring(i + 1);
                return new Locale(language, country);
            } else {
                return new Locale(fixedLanguage);
            }

        }

        // Null signals that nothing is stored, and applyFixedLocale then leaves the resources
        // untouched.
        return null;
    }


    /**
     * 设置固定首选Local
     *
     * @param ctx         Context 对象
     * @param languageTag 语言代码
     */
    public static void setFixedLanguage(Context ctx, String languageTag) {

        // commit writes synchronously, so getFixedLocale sees the new tag at once; storing an
        // empty string turns the fixed locale off.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("sp_fixed_language", languageTag).commit();
    }

    public static void applyThemeNoActionBar(Activity at) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(at);
        // A missing preference means light mode.
        boolean lightMode = sp.getBoolean("SP_APP_LIGHT_THEME", true);

        // Like any setTheme call, this has to run before the activity creates its views to take
        // effect.
        at.setTheme(lightMode ? R.style.AppThemeLightNoActionBar : R.style.AppThemeDarkNoActionBar);

    }

    public static void applyTheme(Activity at) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(at);
        boolean lightMode = sp.getBoolean("SP_APP_LIGHT_THEME", true);

        at.setTheme(lightMode ? R.style.AppThemeLight : R.style.AppThemeDark);

    }


    /**
     * 应用固定首选Local
     *
     * @param ctx Context 对象
     */
    public static void applyFixedLocale(Context ctx) {

        Locale fixedLocale = getFixedLocale(ctx);

        // With no fixed language stored, the system configuration stays as it is.
        if (fixedLocale == null) return;

        // A copy of the current Configuration carries the locale into updateConfiguration, which
        // does not restart activities that are already running.
        Resources resources = ctx.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = fixedLocale;
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(config, dm);

    }

}
