/*
 * Settings screen built from an XML preference resource plus two list preferences filled in at
 * runtime: the interface language and the camera. onCreate applies the saved locale, inflates the
 * screen, fills both lists, then starts listening for preference changes. Camera and
 * device-orientation list summaries show the current choice and refresh on each change. A language
 * or configuration change restarts the activity with its own intent, so every label is rebuilt in
 * the new language.
 */
package com.lorvonix.mirror;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	 public static final String KEY_PREF_INTERNAL_ACTIVE_FRAMESET_INDEX = "frameset_index";
	 public static final int DEF_PREF_INTERNAL_ACTIVE_FRAMESET_INDEX = -1;
	 public static final String KEY_PREF_INTERNAL_ACTIVE_FRAME_INDEX = "frame_index";
	 public static final int DEF_PREF_INTERNAL_ACTIVE_FRAME_INDEX = -1;
    
    public static final String KEY_PREF_INTERNAL_DISPLAY_ADS = "ads";
    public static final boolean DEF_PREF_INTERNAL_DISPLAY_ADS = true;
    
    public static final String KEY_PREF_INTERNAL_NEVER_RATE_ASK ="never_rate";
    public static final boolean DEF_PREF_INTERNAL_NEVER_RATE_ASK = false;
    
    public static final String KEY_PREF_INTERNAL_FIRST_RUN_DATE ="first_run_time";
    public static final long DEF_PREF_INTERNAL_FIRST_RUN_DATE = 0;

    public static final String KEY_PREF_INTERNAL_RATE_ASK_LAST_DATE ="rate_ask_last_time";
    public static final long DEF_PREF_INTERNAL_RATE_ASK_LAST_DATE = 0;
    
    public static final String KEY_PREF_INTERNAL_NEVER_TRANSL_ASK ="never_transl_ask";
    public static final boolean DEF_PREF_INTERNAL_NEVER_TRANSL_ASK = false;
    
    public static final String KEY_PREF_INTERNAL_TRANSL_ASK_LAST_DATE ="transl_ask_last_time";
    public static final long DEF_PREF_INTERNAL_TRANSL_ASK_LAST_DATE = 0;

    public static final String KEY_PREF_INTERNAL_NEVER_TRANSL_UPDATE_ASK = "never_transl_update_ask";
    public static final boolean DEF_PREF_INTERNAL_NEVER_TRANSL_UPDATE_ASK = false;
    public static final String KEY_PREF_INTERNAL_TRANSL_UPDATE_ASK_LAST_DATE = "transl_update_ask_last_time";
    public static final long DEF_PREF_INTERNAL_TRANSL_UPDATE_ASK_LAST_DATE = 0;
    
    public static final String KEY_LIST_LOCALE="locale";
    public static final String DEF_LIST_LOCALE="auto";
    
    public static final String KEY_LIST_THEME="theme";
    public static final String DEF_LIST_THEME="Theme.Black";
    
    public static final String KEY_CAT_GENERAL="cat_general";
    
    public static final String KEY_STRING_ACRA_USER_EMAIL="acra.user.email";
    public static final String DEF_STRING_ACRA_USER_EMAIL=null;

    public static final String KEY_LIST_CAMERA = "camera";
    /**
     * The same camera default in two forms, -1 as an int and "-1" as text, since list values are
     * kept as strings.
     */
    public static final int DEF_LIST_CAMERA_INT = -1;
    public static final String DEF_LIST_CAMERA = "-1";

    public static final String KEY_LIST_DEVICE_ORIENTATION = "device_orientation";
    public static final String DEF_LIST_DEVICE_ORIENTATION = "not_set";

    private SharedPreferences mSharedPrefs;
	
	/**
	 * Each key here must name a ListPreference in the inflated XML: onCreate casts whatever
	 * findPreference returns and later reads its key.
	 */
	private String[] mListPreferencesKeys = new String[] {
			KEY_LIST_CAMERA,
	        KEY_LIST_DEVICE_ORIENTATION
	};

	private ArrayList<ListPreference> mListPreferences;
	
	protected ListPreference mCameraPreference;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Runs before super.onCreate and inflation so the title, XML labels and list entries all
    	// resolve in the chosen language.
    	LocaleManager.changeLocale(getBaseContext());
        setTitle(getString(R.string.settings_name));
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        // Both additions need the inflated screen, so they follow addPreferencesFromResource.
        addLocalePreference();
        addCameraPreference();
        
        // The listener is registered only after addCameraPreference, so its first-run default
        // write raises no callback here.
        mSharedPrefs = getPreferenceManager().getSharedPreferences();
        mSharedPrefs.registerOnSharedPreferenceChangeListener(this);
        
   		mListPreferences = new ArrayList<ListPreference>();
        for (String prefKey:mListPreferencesKeys) {
        	ListPreference pref = (ListPreference) getPreferenceManager().findPreference(prefKey);
        	mListPreferences.add(pref);
        	// Sets the starting summary, because the listener only reports later changes.
        	updateListPreferenceSummary(prefKey);
        }
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Restarting rebuilds every label under the new configuration instead of patching the
		// current views.
		reload();
	}

    protected void addLocalePreference() {
    	mLocalePreference = new ListPreference(this);
    	mLocalePreference.setTitle(R.string.pref_locale);
    	mLocalePreference.setDialogTitle(R.string.pref_locale);
    	mLocalePreference.setKey(KEY_LIST_LOCALE);
    	mLocalePreference.setDefaultValue(DEF_LIST_LOCALE);
    	// Order 0 puts this entry first in the general category.
    	mLocalePreference.setOrder(0);	
    	
    	LocaleItem[] localeItems = LocaleManager.getLocaleList().getLanguageItems(); 
    	Arrays.sort(localeItems);
    	// One extra slot holds the automatic choice at index 0. With 3 languages: 4 entries,
    	// "auto" at 0 and sorted language i at i+1.
    	CharSequence[] entries = new CharSequence[localeItems.length+1];
    	CharSequence[] entryValues = new CharSequence[localeItems.length+1];
    	
    	entries[0] = getString(R.string.pref_locale_automatic);
    	entryValues[0] = DEF_LIST_LOCALE;
    	for (int i=0;i<localeItems.length;i++) {
    		entries[i+1] = localeItems[i].getName();
    		entryValues[i+1] = localeItems[i].getCode();
    	}
    	
    	mLocalePreference.setEntries(entries);
    	mLocalePreference.setEntryValues(entryValues);
    	
    	// The XML must hold a PreferenceCategory with key cat_general, or the cast or
    	// addPreference call fails.
    	PreferenceCategory cat = (PreferenceCategory) getPreferenceScreen().findPreference(KEY_CAT_GENERAL);
    	cat.addPreference(mLocalePreference);
    	
    	// Must follow addPreference: attaching the preference loads its stored value, or the
    	// default "auto", which the summary reads.
    	setLocalePreferenceSummary();
    }
    
    protected void addCameraPreference() {

        mCameraPreference = (ListPreference) getPreferenceManager().findPreference(KEY_LIST_CAMERA);
        // The default is stored as a String because ListPreference values are Strings. It must
        // match the cameraId text in entryValues below. The screen is already inflated, so a first
        // run stores the default itself.
        String defaultCamera = String.valueOf(new CameraTools().chooseDefaultCamera());
        mCameraPreference.setDefaultValue(defaultCamera);
        if (mCameraPreference.getValue() == null)
            mCameraPreference.setValue(defaultCamera);

        // Each entry shows a camera name and stores its id as text, so camera id 1 is saved as
        // "1".
        CameraTools.CameraDescription[] camDesc = new CameraTools().getCameraDescriptionList(this);
        
        CharSequence[] entries = new CharSequence[camDesc.length];
    	CharSequence[] entryValues = new CharSequence[camDesc.length];
    	
    	for (int i=0;i<camDesc.length;i++) {
    		entries[i] = camDesc[i].cameraName;
    		entryValues[i] = String.valueOf(camDesc[i].cameraId);
    	}
    	
    	mCameraPreference.setEntries(entries);
    	mCameraPreference.setEntryValues(entryValues);
    }
    
    protected void setLocalePreferenceSummary() {
    	
		String summary;
		// For "auto" the summary names the language found for the current default Locale, plus a
		// second explanatory line. Otherwise it shows the chosen entry's label.
		if (mLocalePreference.getValue().equals(PreferencesActivity.DEF_LIST_LOCALE)) {
			LocaleCode lnCode = new LocaleCode(Locale.getDefault().getLanguage(),Locale.getDefault().getCountry());
			summary = getString(R.string.pref_list_value)+" "+LocaleManager.getLocaleList().getLanguageItem(lnCode.toLnResCode()).getName();
			summary += "\n"+getString(R.string.pref_locale_automatic_summ);
		} else {
			summary = getString(R.string.pref_list_value)+" "+mLocalePreference.getEntry();
		}
		mLocalePreference.setSummary(summary);
    }
    
    protected ListPreference mLocalePreference;
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops change callbacks reaching the destroyed activity, which reload also triggers on
    	// each restart.
    	mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String prefKey) {
        
        // A language change alters every label, so the whole screen restarts. Any other key only
        // refreshes its own summary, if tracked.
        if (prefKey.equals(KEY_LIST_LOCALE)) {
        	reload();
        } else {
        	updateListPreferenceSummary(prefKey);
        }
	}
    
    
    /**
     * Scans the tracked list for the key and stops at the first match. getEntry gives the label
     * for the stored value. Untracked keys such as the locale change nothing.
     */
    private void updateListPreferenceSummary(String prefKey) {
    	for (ListPreference listPref:mListPreferences) {
        	if (listPref.getKey().equals(prefKey)) {
        		listPref.setSummary(getString(R.string.pref_list_value)+" "+listPref.getEntry());
        		break;
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Makes the saved bundle always hold at least one entry before the superclass adds its own
        // state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", 
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Restarts with the same intent. Transition animations are zeroed on both the finish and the
     * start, and NO_ANIMATION is set, so the screen appears to redraw in place.
     */
    protected void reload() {
    	
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		
		overridePendingTransition(0, 0);
		startActivity(intent);
    
    }
}
