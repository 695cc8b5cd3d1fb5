/*
 * Shows the About window: the base window activity gets a title, layout and icon, then three text
 * views are filled with the app and company names, the APK version name, and an about text built
 * from the locale list's languages and translators plus a mail address. The addAdditionalControls
 * hook runs last so subclasses can add to the screen, and the rating button goes through rateApp.
 */
package com.lorvonix.mirror;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvonix.tools.ApkConfig;

public class AboutActivity extends WindowActivity {    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// These are assigned before super.onCreate, so they are in place when the base class's
    	// onCreate runs; the findViewById calls below come after it.
    	mTitleResId = R.string.menu_about;
    	mContentLayoutResId = R.layout.window_about;
    	mIconResId = R.drawable.ic_wnd_about;
    	
        // Call super class method
        super.onCreate(savedInstanceState);
        
        // Setup "About" text
        TextView tv = (TextView)findViewById(R.id.textAppTitle);
        tv.setText(String.format(getString(R.string.about_app_plus_author), getString(R.string.app_name), getString(R.string.company_name)));
    	
    	// Setup version number
    	tv = (TextView)findViewById(R.id.textVersionTxt);
    	tv.setText(ApkConfig.getApkVersionName(this));
    	
    	// Setup about text and form mail address
    	tv = (TextView) findViewById(R.id.textAboutText);
		tv.setText(String.format(getString(R.string.about_text), getLanguageAndTranslatorList(), getString(R.string.mirror_email)));

		addAdditionalControls();
    }
    
    /**
     * Each language gives its name and translator on two lines, and entries are split by a blank
     * line; an empty language list yields an empty string.
     */
    private String getLanguageAndTranslatorList() {
		LocaleItem[] languages = LocaleManager.getLocaleList().getLanguageItems();
		StringBuilder result = new StringBuilder();
		if(languages.length > 0) {
			result.append(languages[0].getName()).append("\n").append(languages[0].getTranslator());
			for(int i=1; i<languages.length; i++) {
				result.append("\n\n");
				result.append(languages[i].getName()).append("\n").append(languages[i].getTranslator());
			}
		}
		return result.toString();
	}
    
    /**
     * The View parameter fits the signature of a layout onClick handler and is not used.
     */
    public void showRateApp(View v) {
    	rateApp();
    }

    protected void addAdditionalControls() {
    	// place holder
    }
    
    protected void rateApp() {
    	MarketTools.rate(this);
    }
    
}
