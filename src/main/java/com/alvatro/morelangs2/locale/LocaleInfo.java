/*
 * Serializable holder for one parsed locale code: its language, country, script and variant, plus
 * a display name that LocaleUtils.parseLocaleCode renders in that same locale.
 */
package com.alvatro.morelangs2.locale;

import java.io.Serializable;

public class LocaleInfo implements Serializable {

    public String displayName;
    public String language;
    public String country;
    public String variant;
    public String script;

    /**
     * Takes script before variant, unlike the field order.
     */
    public LocaleInfo(String displayName, String language, String country, String script, String variant) {
        this.displayName = displayName;
        this.language = language;
        this.country = country;
        this.variant = variant;
        this.script = script;
    }
}
