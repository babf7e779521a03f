package com.alvatro.morelangs2.provider;

import android.net.Uri;

/**
 * Where the locale rows live: LocaleProvider serves them under CONTENT_URI, one row by
 * CONTENT_URI/id.
 */
public class LocaleContract {
    public static final String AUTHORITY = "com.alvatro.morelangs2.provider";
    /**
     * One row is this URI with its _id appended, as ContentUris.withAppendedId builds it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/locales");
}
