/*
 * Builds a context for another language, leaving the given context unchanged.
 */
package com.mellevel.hrandroidmobile.services;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language the site chose (e.g. "en", "zh-CN" or "zh_TW") to a context.
 */
public class LanguageService {

    /**
     * Returns a context whose configuration uses the given language; resources read through it
     * come from the matching values folder.
     */
    public static Context changeConfigLanguage(Context context, String language) {
        // Locale.forLanguageTag expects hyphens, so "zh_TW" becomes "zh-TW", giving language zh
        // and region TW. A null language throws at replace.
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        // Works on a copy so the given context's configuration is not modified.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
