package com.lorvonix.mirror;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Base activity that takes care of applying theme based on user's settings.
 */
public class ThemedActivity extends LocalizedActivity {

    /**
     * Style name that setThemeSafe actually applied, which isReloadNeeded checks against the
     * stored "theme" setting.
     */
    protected String mThemeName = null;

    /**
     * Indexed by the R.styleable.Themes_* constants. It is obtained after setTheme, so it resolves
     * against the theme just applied.
     */
    protected TypedArray mThemeAttrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applies theme based on user's settings
        setThemeSafe();
        // get theme's attributes
        mThemeAttrs = obtainStyledAttributes(R.styleable.Themes);
        // The theme is set before super.onCreate, so it is in place before any subclass inflates
        // its content view.
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies theme based on user's settings.
     * Checks whether the theme from settings is possible to apply.
     */
    protected void setThemeSafe() {
        // get theme from settings
        String themeSetting = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Theme.Black");
        // check whether theme exists
        int themeId = getResources().getIdentifier(themeSetting, "style", getPackageName());
        // getIdentifier returns 0 when no style with the stored name exists in this package.
        if (themeId > 0) {
            // apply theme
            mThemeName = themeSetting;
            setTheme(themeId);
        }
        else {
            // save default theme as user's theme
            mThemeName = "Theme.Black";
            // Overwriting the stored setting with the fallback keeps later reads, including
            // isReloadNeeded, in line with the theme actually applied.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("theme", mThemeName);
            editor.commit();
            // apply theme
            setTheme(getResources().getIdentifier(mThemeName, "style", getPackageName()));
        }
    }

    /**
     * Checks whether restart is needed as theme and locale should be applied as soon as possible.
     */
    @Override
    protected boolean isReloadNeeded() {
        // check whether the theme's name is outdated
        if (!mThemeName.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Theme.Black")))
            return true;
        // check whether locale's value is outdated
        if (!mLocaleValue.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("locale", "auto")))
            return true;
        return false;
    }

}
