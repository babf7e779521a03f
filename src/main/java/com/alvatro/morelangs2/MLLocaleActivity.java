/*
 * Shows the saved locales from the locale content provider in a filterable, sortable list and
 * changes the device-wide locale when a row is tapped. A loader with id 888 builds its query from
 * three inputs: the list chosen in the toolbar spinner, the search text, and the sort mode stored
 * in default SharedPreferences. It hands the resulting cursor to a cursor adapter that renders and
 * highlights each row. A row tap first goes through an interstitial. It then either switches the
 * locale directly or, without CHANGE_CONFIGURATION, offers to grant that permission through a root
 * shell. Every change to the spinner list, sort mode or search text ends in reloadLocales().
 */
package com.alvatro.morelangs2;

import android.Manifest;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alvatro.morelangs2.ads.AdProviderRegistry;
import com.alvatro.morelangs2.ads.GoogleAdProvider;
import com.alvatro.morelangs2.ads.MoPubAdProvider;
import com.alvatro.morelangs2.ads.ShowResultCallback;
import com.alvatro.morelangs2.locale.AppUtils;
import com.alvatro.morelangs2.locale.NoticeHelper;
import com.alvatro.morelangs2.locale.LocaleUtils;
import com.alvatro.morelangs2.locale.RateDialogHelper;
import com.alvatro.morelangs2.provider.LocaleContract;
import com.alvatro.stericson.RootTools.u2bb;
import com.alvatro.stericson.RootTools.u2bc;
import com.alvatro.stericson.RootTools.u2ca;
import com.alvatro.stericson.RootTools.u2ce;

import java.util.Locale;

public class MLLocaleActivity extends AppCompatActivity  {
    /**
     * Latest cursor delivered by the loader, or null before the first load and after a reset;
     * reloadLocales() hands it to the adapter when the adapter is first created.
     */
    private Cursor cursor;
    private LocaleCursorAdapter adapter;
    private ListView localeListView;
    private AppCompatTextView currentLocaleTv;
    /**
     * Column order is relied on by index elsewhere: 0 _id, 1 label, 2 language, 3 country, 4
     * preset_flg, 5 extra_data1, 6 variant, 7 script. Reordering this array breaks getLocaleAt,
     * isPresetAt and bindView.
     */
    private final String[] projection = new String[]{
            "_id",
            "label",
            "language",
            "country",
            "preset_flg",
            "extra_data1",
            "variant",
            "script"
    };
    /**
     * Read by the loader to build its LIKE filter and by bindView to decide what to highlight, so
     * both must see the same value; it is only changed through setSearchQuery.
     */
    private String searchQuery = "";
    SearchView searchView;
    MenuItem searchMenuItem;

    private void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stamps the tapped row's last_time with the current wall-clock time. The row id comes from
     * the adapter's cursor, and sort modes 2 and 3 order by this column.
     */
    private void updateLastTime(int position) {
        ContentValues values = new ContentValues();
        values.put("last_time", System.currentTimeMillis());
        getContentResolver().update(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, adapter.getItemId(position)), values, null, null);
    }

    /**
     * Renders the code followed by the name in the system locale, e.g. a German-Germany locale
     * with an English system locale gives "de_DE  German (Germany)".
     */
    private void showCurrentLocale(Locale locale) {
        currentLocaleTv.setText(locale.toString() + "  " + locale.getDisplayName(LocaleUtils.getSystemLocale(this)));
    }

    private void setSearchQuery(String query) {
        searchQuery = query;
        reloadLocales();
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    /**
     * The first call creates the callbacks and uses initLoader. Later calls use restartLoader so
     * that onCreateLoader runs again with the current query, list and sort mode. The adapter
     * starts with whatever cursor is held at that moment and is swapped later by onLoadFinished.
     */
    private void reloadLocales() {
        try {
            if(loaderCallbacks == null) {
                initLoaderCallbacks();
                getSupportLoaderManager().initLoader(888, null, loaderCallbacks);
            } else {
                getSupportLoaderManager().restartLoader(888, null, loaderCallbacks);
            }
        } catch (Error | Exception e) {
        }
        if (adapter == null) {
            adapter = new LocaleCursorAdapter(this, R.layout.abc_s_locale_list_item, cursor, new String[]{}, new int[]{});
            localeListView.setAdapter(adapter);
        }
    }

    private void saveSortMode(int mode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // commit() writes synchronously, so getSortOrder() sees the new mode when the reload below
        // rebuilds the loader.
        sp.edit().putInt("sp_key_my_sort_mode",mode).commit();
        reloadLocales();
    }

    private boolean hasChangeConfigPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_CONFIGURATION) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Builds the shell line "pm grant <this package> android.permission.CHANGE_CONFIGURATION" and
     * hands it to the root shell objects. It returns true whenever those calls finish without
     * throwing. Any Error or Exception is printed and gives false.
     */
    private boolean grantPermissionByRoot() {
        try{
            u2ce shell = u2ca.י(true);
            String[] commandLines = {"pm grant " + getPackageName() +
                    " android.permission.CHANGE_CONFIGURATION"};
            u2bb command = new u2bc(
                    0, commandLines);
            shell.ʾ(command);
            command.ˉ(10000);
            return true;
        }catch (Error | Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only when the search view was expanded. Setting the query to "" with submit
     * triggers onQueryTextChange, which clears searchQuery and reloads the unfiltered list.
     */
    private boolean closeSearchView() {
        if (!searchView.isIconified()) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
            return true;
        }
        return false;
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 3.0 gives 360.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Adds a new banner view to ad_view_parent and loads it with an anchored adaptive size
     * matching the current screen width. Any Error or Exception is swallowed, so a failed banner
     * leaves the rest of the screen working.
     */
    private void loadBannerAd() {
        try {
            ViewGroup bannerContainer = findViewById(R.id.ad_view_parent);

            // 创建新的广告视图并添加到容器
            AdView adView = new AdView(this);
            adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            bannerContainer.addView(adView);

            // 加载广告
            AdRequest adRequest = new AdRequest.Builder().build();

            // 设置自适应尺寸
            AdSize adSize = buildAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } catch (Exception | Error e ) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // A first back press collapses an open search; only when search is already closed does the
        // activity handle back normally.
        if (!closeSearchView())
            super.onBackPressed();
    }

    /**
     * With the permission, it switches at once. Otherwise it shows a dialog whose positive button
     * tries the root grant. On success it switches to the locale at the same position without
     * re-checking the permission; on failure it opens the help screen.
     */
    void switchLocaleOrPrompt(final int position) {
        if (hasChangeConfigPermission()) {
            switchLocale(getLocaleAt(position), position);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(R.string.not_work_directly_tips);
            builder.setPositiveButton(R.string.make_it_work, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (grantPermissionByRoot()) {
                        switchLocale(getLocaleAt(position), position);
                    } else {
                        openHelp();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Hides the keyboard and collapses search first; collapsing also clears the filter. Header
     * text, last_time and the success toast are only updated when every reflective step succeeds.
     * Any exception is printed and leaves the UI unchanged.
     */
    private void switchLocale(Locale locale, int position) {
        AppUtils.hideKeyboard(this, searchView.getWindowToken());
        closeSearchView();
        try {
            // Update the system configuration's locale through the hidden ActivityManagerNative API
            Class amnClass = Class.forName("android.app.ActivityManagerNative");
            Object amn = amnClass.getMethod("getDefault").invoke(amnClass);
            Object config = amn.getClass().getMethod("getConfiguration").invoke(amn);
            // Both fields are set on the Configuration object obtained from getConfiguration
            // before it is passed back through updateConfiguration.
            config.getClass().getDeclaredField("locale").set(config, locale);
            config.getClass().getDeclaredField("userSetLocale").setBoolean(config, true);
            amn.getClass().getMethod("updateConfiguration", Configuration.class).invoke(amn, config);
            showCurrentLocale(locale);
            updateLastTime(position);
            Toast.makeText(this, R.string.success_to_switch_locale, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads language, country, script and variant from projection columns 2, 3, 7 and 6, replacing
     * null or empty values with "". Returns null when there is no cursor or the position is
     * outside it.
     */
    Locale getLocaleAt(int position) {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            String lang = cursor.getString(2);
            lang = (TextUtils.isEmpty(lang) ? "" : lang);
            String country = cursor.getString(3);
            country = (TextUtils.isEmpty(country) ? "" : country);
            String script = cursor.getString(7);
            script = (TextUtils.isEmpty(script) ? "" : script);
            String variant = cursor.getString(6);
            variant = (TextUtils.isEmpty(variant) ? "" : variant);
            return LocaleUtils.buildLocale(lang, country, script, variant);
        }
        return null;
    }

    public void openHelp() {
        startActivity(new Intent(this, MLMyHelpActivity.class));
    }

    /**
     * Supplies the toolbar spinner entries from R.array.locale_nav_list. An entry's position is
     * the stored list index that onCreateLoader maps to a filter: 1 keeps checked rows, 2 keeps
     * non-preset rows, and anything else applies no list filter.
     */
    private class LocaleNavAdapter extends BaseAdapter {
        private String[] localeNames;
        public LocaleNavAdapter() {
            localeNames = getResources().getStringArray(R.array.locale_nav_list);
        }

        @Override
        public int getCount() {
            if (localeNames != null) {
                return localeNames.length;
            } else {
                return 0;
            }
        }

        /**
         * Bounds-checked lookup used by both view methods, returning "" for any position outside
         * the array.
         */
        private String getNavItem(int pos) {
            if (pos >= 0 && localeNames != null && pos < localeNames.length) {
                return localeNames[pos];
            }
            return "";
        }

        @Override
        public Object getItem(int i) {
            if (localeNames != null) {
                return localeNames[i];
            }
            return "";
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getDropDownView(int pos, View view, ViewGroup parent) {
            View convertView = view;
            // The dropdown and the collapsed spinner use different layouts, so each recycled view
            // is tagged with its kind and re-inflated when the kind does not match.
            if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.abc_toolbar_spinner_item_dropdown, parent, false);
                convertView.setTag("DROPDOWN");
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getNavItem(pos));
            return convertView;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            View convertView = view;
            if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
                convertView = getLayoutInflater().inflate(R.layout.abc_toolbar_spinner_item_actionbar, parent, false);
                convertView.setTag("NON_DROPDOWN");
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(getNavItem(pos));
            return convertView;
        }
    }

    private void saveSelectedList(int position) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.edit().putInt("sp_key_selected_list", position).commit();
        reloadLocales();
    }

    private int getSelectedList() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        return sp.getInt("sp_key_selected_list", 0);
    }
    void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        final View toolbarSpinnerContainer = LayoutInflater.from(this).inflate(R.layout.abc_toolbar_spinner, toolbar, false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(toolbarSpinnerContainer, lp);
        final LocaleNavAdapter navAdapter = new LocaleNavAdapter();
        final AppCompatSpinner spinner = toolbarSpinnerContainer.findViewById(R.id.toolbar_spinner);
        spinner.setAdapter(navAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // setSelection below also fires this listener. The comparison keeps that first
                // call from rewriting the same value and reloading again.
                if (position != getSelectedList()) {
                    saveSelectedList(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setSelection(getSelectedList());
    }

    void setupListView() {
        localeListView = findViewById(R.id.localeListView);
        currentLocaleTv = findViewById(R.id.localeCurrentTv);
        localeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The locale switch always runs in the callback, whatever rewardEarned reports.
                AdProviderRegistry.getInstance().showInterstitial(MLLocaleActivity.this, new ShowResultCallback() {
                    @Override
                    public void onResult(boolean rewardEarned) {
                        switchLocaleOrPrompt(position);
                    }
                });
            }
        });
        // Edit is only offered for non-preset rows. Delete is always listed, but
        // onContextItemSelected refuses it for preset rows.
        localeListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
                if (!isPresetAt(acmi.position)) {
                    contextMenu.add(0, MENU_EDIT_ID, 0, R.string.edit_locale);
                }
                contextMenu.add(0, MENU_DELETE_ID, 0, R.string.delete);
                contextMenu.add(0, MENU_COPY_LOCALE_ID, 0, R.string.label_menu_copy);
            }
        });
    }

    /**
     * A row is preset when preset_flg (column 4) equals 1. The result is false when there is no
     * cursor or the position is out of range.
     */
    boolean isPresetAt(int position) {
        Cursor cursor = adapter.getCursor();
        return (cursor != null && cursor.moveToPosition(position) && cursor.getInt(4) == 1);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case MENU_EDIT_ID: {
                Intent editActivity = new Intent(this, MLAddLangActivity.class);
                // Passes the row's _id so the add screen opens in edit mode; the add menu passes
                // -1 instead.
                editActivity.putExtra(MLAddLangActivity.EXTRA_ID, acmi.id);
                startActivity(editActivity);
                return true;
            }
            case MENU_DELETE_ID: {
                if (!isPresetAt(acmi.position)) {
                    // Deletes by row id through the content resolver. No reload is issued here.
                    getContentResolver().delete(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, acmi.id), null, null);
                } else {
                    showToast(R.string.preset_can_not_delete);
                }
                return true;
            }
            case MENU_COPY_LOCALE_ID: {
                // Uses its own projection: indexes 1 to 4 are language, country, script and
                // variant, matching the parameter order of buildLocaleCopyText.
                Cursor newCursor = getContentResolver().query(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, acmi.id), new String[]{
                        "label",
                        "language",
                        "country",
                        "script",
                        "variant"
                }, null, null, null);
                newCursor.moveToFirst();
                AppUtils.copyToClipboard(this, buildLocaleCopyText(newCursor.getString(1), newCursor.getString(2), newCursor.getString(3), newCursor.getString(4)));
                newCursor.close();
                Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                return true;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Produces the raw fields joined as language_country_variant#script, followed by the display
     * name in the default locale and in the locale itself. For example, "zh", "TW", "Hant" and ""
     * give "zh_TW_#Hant ( … / … ) ".
     */
    private String buildLocaleCopyText(String language, String country, String script, String variant) {
        Locale locale = LocaleUtils.buildLocale(language, country, script, variant);
        String localeStr = language + "_" + country + "_" + variant + "#" + script;
        localeStr += " ( " + locale.getDisplayName() + " / " + locale.getDisplayName(locale) + " ) ";
        return localeStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locale and theme are applied before super.onCreate and setContentView so that the
        // inflated views already use them.
        LocaleUtils.applyFixedLocale(this);
        LocaleUtils.applyThemeNoActionBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abc_s_locale_main);

        // The ad container is shown and the ad providers are registered in the shared registry
        // only when ads are enabled. Otherwise the container is hidden and no provider is
        // registered.
        if (AppUtils.shouldShowAds(this)) {
            findViewById(R.id.ad_view_parent).setVisibility(View.VISIBLE);
            AdProviderRegistry registry = AdProviderRegistry.getInstance();
            GoogleAdProvider googleAdProvider = new GoogleAdProvider();
            googleAdProvider.initialize(this, "YOUR_ADMOB_AD_UNIT_ID", null, null);
            registry.register(googleAdProvider);
            MoPubAdProvider moPubAdProvider = new MoPubAdProvider();
            moPubAdProvider.initialize(this, "YOUR_MOPUB_AD_UNIT_ID", null);
            registry.register(moPubAdProvider);
            loadBannerAd();
            NoticeHelper.checkNotice(this);
        } else {
            findViewById(R.id.ad_view_parent).setVisibility(View.GONE);
        }

        setupToolbar();
        setupListView();

        // The rate prompt is only considered once the app can already switch locales.
        if (LocaleUtils.hasChangeConfigurationPermission(this)) {
            RateDialogHelper.maybeShowRateDialog(this, getString(R.string.app_name), 2);
        }

        // Must run after setupListView, because reloadLocales attaches the adapter to
        // localeListView.
        reloadLocales();
    }

    /**
     * Item ids for the row context menu built in setupListView and dispatched in
     * onContextItemSelected.
     */
    static final int MENU_EDIT_ID = 8;
    static final int MENU_DELETE_ID = 18;
    static final int MENU_COPY_LOCALE_ID = 28;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.abc_locale, menu);
        setupSearchView(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_menu_help) {
            AdProviderRegistry.getInstance().showInterstitial(this, new ShowResultCallback() {
                @Override
                public void onResult(boolean rewardEarned) {
                    openHelp();
                }
            });
            return true;
        } else if (itemId == R.id.menu_add_language) {
            AdProviderRegistry.getInstance().showInterstitial(this, new ShowResultCallback() {
                @Override
                public void onResult(boolean rewardEarned) {
                    Intent addActivity = new Intent(MLLocaleActivity.this, MLAddLangActivity.class);
                    addActivity.putExtra(MLAddLangActivity.EXTRA_ID, -1);
                    startActivity(addActivity);
                }
            });
            return true;
        } else if (itemId == R.id.menu_settings) {
            startActivity(new Intent(this, MLMySettingsActivity.class));
            return true;
        } else if (itemId == R.id.menu_sort_by_language_code) {
            // Each sort item stores its mode: 0 language code, 1 locale code, 2 most recent first,
            // 3 oldest first. Storing the mode also reloads the list, and getSortOrder maps the
            // number back to a SQL ORDER BY clause.
            saveSortMode(0);
            item.setChecked(true);
            return true;
        } else if (itemId == R.id.menu_sort_by_locale_code) {
            saveSortMode(1);
            item.setChecked(true);
            return true;
        } else if (itemId == R.id.menu_sort_by_recently_desc) {
            saveSortMode(2);
            item.setChecked(true);
            return true;
        } else if (itemId == R.id.menu_sort_by_recently_asc) {
            saveSortMode(3);
            item.setChecked(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any stored mode other than 1, 2 or 3 falls back to sorting by language, then country.
     */
    private String getSortOrder() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final int mode = sp.getInt("sp_key_my_sort_mode", 0);
        switch (mode) {
            case 1:
                return "country,language asc";
            case 2:
                return "last_time desc";
            case 3:
                return "last_time asc";
            default:
                break;
        }
        return "language,country asc";
    }

    private void initLoaderCallbacks() {
        if(loaderCallbacks == null){
            loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                    // Builds a WHERE clause from the list choice and the search text. For example,
                    // list 2 with query "us" yields "(preset_flg = 0) and (label like '%us%' or
                    // language||country like '%us%' or
                    // language||'_'||country||'_'||variant||'#'||script like '%us%' )".
                    int selected = getSelectedList();
                    String selection = "";
                    if (selected == 1) {
                        selection = "(" + "extra_data1" + " = 1" + ")";
                    } else if (selected == 2) {
                        selection = "(" + "preset_flg" + " = 0" + ")";
                    }
                    if (!TextUtils.isEmpty(searchQuery)) {
                        // Escape single quotes so the query stays inside the SQL string literal
                        String escapedQuery = searchQuery.replace("'", "''");
                        selection = selection + (TextUtils.isEmpty(selection) ? "" : " and ") + "(" + "label" + " like '%" + escapedQuery + "%' or " + "language" + "||" + "country" + " like '%" + escapedQuery + "%' or " + "language" + "||'_'||" + "country" + "||'_'||" + "variant" + "||'#'||" + "script" + " like '%" + escapedQuery + "%' )";
                    }
                    String sortBy = getSortOrder();
                    // Country-first sorting also drops rows with an empty country, unless the
                    // checked-only list is shown.
                    if ("country,language asc".equalsIgnoreCase(sortBy) && selected != 1) {
                        selection = selection + (TextUtils.isEmpty(selection) ? "" : " and ") + "country" + " <> ''";
                    }
                    final CursorLoader cursorLoader = new CursorLoader(MLLocaleActivity.this, LocaleContract.CONTENT_URI, projection, selection, null, sortBy);
                    // At most one reload every 500 ms when the provider data changes, for example
                    // when several checkboxes are tapped quickly.
                    cursorLoader.setUpdateThrottle(500);
                    return cursorLoader;
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                    // Clears both the held cursor and the adapter's cursor so that neither points
                    // at a cursor the loader is releasing.
                    cursor = null;
                    adapter.changeCursor(null);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    cursor = data;
                    adapter.changeCursor(cursor);
                }
            };
        }
    }

    private class LocaleCursorAdapter extends SimpleCursorAdapter {
        /**
         * A single ContentValues reused by every checkbox click; it is cleared before each update
         * so that only extra_data1 is written.
         */
        ContentValues pendingValues;
        public LocaleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            pendingValues = new ContentValues();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            AppCompatTextView localeTv = view.findViewById(R.id.localeItemTv);
            AppCompatTextView localeCodeTv = view.findViewById(R.id.localeItemCodeTv);
            AppCompatTextView localelabelTv = view.findViewById(R.id.localelabelTv);
            final AppCompatCheckBox checkBox = view.findViewById(R.id.localeItemCB);

            // Column 5, extra_data1, holds the checked state shown here and filtered on by list 1.
            checkBox.setChecked(cursor.getInt(5) == 1);
            final long itemId = cursor.getLong(0);
            // The listener captures this row's _id, so a recycled view always updates the row it
            // was last bound to.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int checkedInt = (checkBox.isChecked() ? 1 : 0);
                    checkBox.setChecked(checkedInt == 1);
                    pendingValues.clear();
                    pendingValues.put("extra_data1", checkedInt);
                    getContentResolver().update(ContentUris.withAppendedId(LocaleContract.CONTENT_URI, itemId), pendingValues, null, null);
                }
            });

            final boolean isPreset = (cursor.getInt(4) == 1);
            final Locale locale = LocaleUtils.buildLocale(cursor.getString(2), cursor.getString(3), cursor.getString(7), cursor.getString(6));
            String label = cursor.getString(1);
            // Falls back to the language name in the system locale when the row has no label.
            label = (TextUtils.isEmpty(label) ? locale.getDisplayLanguage(LocaleUtils.getSystemLocale(context)) : label);
            localelabelTv.setText(label);
            // Preset rows use the primary color and user rows use the accent color, for both the
            // name and the code.
            final int nameColor = ContextCompat.getColor(context, isPreset ? R.color.colorPrimary : R.color.colorAccent);
            localeTv.setTextColor(nameColor);
            localeCodeTv.setTextColor(nameColor);
            localeTv.setText(locale.getDisplayName(LocaleUtils.getSystemLocale(context)));
            String localeCodeText = locale.toString();
            localeCodeTv.setText(localeCodeText);
            // While a search is active, the full display-name line is hidden. Only the first
            // case-insensitive match in the label and in the code gets a green background.
            if (TextUtils.isEmpty(searchQuery)) {
                localeTv.setVisibility(View.VISIBLE);
            } else {
                if (label.toUpperCase().contains(searchQuery.toUpperCase())) {
                    Spannable spannable = new SpannableStringBuilder(label);
                    int start = label.toUpperCase().indexOf(searchQuery.toUpperCase());
                    int end = start + searchQuery.length();
                    spannable.setSpan(new BackgroundColorSpan(Color.GREEN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    localelabelTv.setText(spannable);
                }
                if (localeCodeText.toUpperCase().contains(searchQuery.toUpperCase())) {
                    Spannable spannable = new SpannableStringBuilder(localeCodeText);
                    int start = localeCodeText.toUpperCase().indexOf(searchQuery.toUpperCase());
                    int end = start + searchQuery.length();
                    spannable.setSpan(new BackgroundColorSpan(Color.GREEN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    localeCodeTv.setText(spannable);
                } else if (localeCodeText.contains("_")) {
                    // Match against the code without underscores, then widen the highlight by the skipped underscore
                    String strippedCodeText = localeCodeText.replace("_", "");
                    if (strippedCodeText.toUpperCase().contains(searchQuery.toUpperCase())) {
                        Spannable spannable = new SpannableStringBuilder(localeCodeText);
                        int start = strippedCodeText.toUpperCase().indexOf(searchQuery.toUpperCase());
                        int end = start + searchQuery.length() + 1;
                        spannable.setSpan(new BackgroundColorSpan(Color.GREEN), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        localeCodeTv.setText(spannable);
                    }
                }
                localeTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void changeCursor(Cursor cursor) {
            super.changeCursor(cursor);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header on every return to the screen, for example after the locale has
        // changed elsewhere.
        showCurrentLocale(Locale.getDefault());
    }

    /**
     * The search view only exists once the options menu is created, so searchView stays null until
     * then.
     */
    private void setupSearchView(Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Skips an identical query so the loader is not restarted for a no-op change;
                // returning false keeps SearchView's default handling.
                if (searchQuery.equals(newText)) {
                    return false;
                }
                setSearchQuery(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search resets the filter and reloads the full list.
                setSearchQuery("");
                return false;
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final int mode = sp.getInt("sp_key_my_sort_mode", 0);
        switch (mode) {
            case 0:
                menu.findItem(R.id.menu_sort_by_language_code).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.menu_sort_by_locale_code).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.menu_sort_by_recently_desc).setChecked(true);
                break;
            case 3:
                menu.findItem(R.id.menu_sort_by_recently_asc).setChecked(true);
                break;
            default:
                break;
        }
        return super.onPrepareOptionsMenu(menu);

    }
}
