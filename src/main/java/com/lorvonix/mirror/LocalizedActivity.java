/*
 * Stores the language preference value when the activity is created and applies it before the base
 * onCreate. On every resume it compares the stored value with the current preference and, when
 * they differ, restarts itself through the same intent.
 */
package com.lorvonix.mirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base activity that applies the language chosen in the settings and reloads itself when that
 * choice changed while it was in the background.
 */
public class LocalizedActivity extends Activity {

    /**
     * Stored "locale" value that was applied in onCreate.
     */
    protected String mLocaleValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the locale is applied, so isReloadNeeded compares against what was actually
        // applied.
        mLocaleValue = PreferenceManager.getDefaultSharedPreferences(this).getString(PreferencesActivity.KEY_LIST_LOCALE, PreferencesActivity.DEF_LIST_LOCALE);
        LocaleManager.changeLocale(this);
        // The locale changes before super.onCreate, so subclasses' layouts load in it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, so a language picked on another screen takes effect on
        // return.
        if (isReloadNeeded())
            reload();
    }

    /**
     * Checks whether the stored locale differs from the one applied.
     */
    protected boolean isReloadNeeded() {
        return !mLocaleValue.equals(PreferenceManager.getDefaultSharedPreferences(this).getString(PreferencesActivity.KEY_LIST_LOCALE, PreferencesActivity.DEF_LIST_LOCALE));
    }

    protected void reload() {
        Intent intent = getIntent();
        // Transitions are turned off both before and after finish, and the flag stops the new
        // start from animating, so the restart shows no animation. The flag is added to the
        // activity's own intent, which startActivity then reuses.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
