/*
 * Builds the translations list once from the app's resources and rewrites a context's Resources
 * configuration to the locale stored in the preferences. Both rely on state set elsewhere: the
 * list needs MirrorApplication to have stored its context, and a locale change only reaches views
 * inflated after it.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Holds the list of translations and applies the language chosen in the settings.
 */
public class LocaleManager {

    /**
     * Filled on the first call and kept for the life of the process; the array is not read again.
     */
    private static LocaleList mLocaleList;

    public static LocaleList getLocaleList() {
        if (mLocaleList == null)
            mLocaleList = new LocaleList(MirrorApplication.getAppContext().getResources().getStringArray(R.array.listTranslations));
        return mLocaleList;
    }

    /**
     * "auto" applies the device's own language, any other value is a resource code ("de", "pt-rBR").
     */
    public static void changeLocale(Context context) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(PreferencesActivity.KEY_LIST_LOCALE, PreferencesActivity.DEF_LIST_LOCALE);
        // The "auto" value keeps Locale.getDefault().
        Locale locale = Locale.getDefault();
        if (!value.equals(PreferencesActivity.DEF_LIST_LOCALE)) {
            LocaleCode code = new LocaleCode(value);
            locale = new Locale(code.getLanguage(), code.getCountry());
        }
        Resources res = context.getResources();
        // A copy is changed and handed back through updateConfiguration, which updates the
        // Resources of the given context.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

}
