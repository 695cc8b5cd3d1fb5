/*
 * Shows a window asking for translation help, whose text is filled with the app name, a sorted
 * comma-separated list of supported language names and a contact email. The WindowActivity
 * resource fields are set before calling the base onCreate, because that base builds the window
 * from them.
 */
package com.lorvonix.mirror;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class TranslationsActivity extends WindowActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// prepare title and content
    	mTitleResId = R.string.menu_language;
		mContentLayoutResId = R.layout.window_translations;
    	mIconResId = R.drawable.ic_wnd_translations;
		super.onCreate(savedInstanceState);
        // The text view only exists after the base onCreate has inflated the content layout into
        // the window.
        final TextView txt = (TextView) findViewById(R.id.textTranslationsText);
        txt.setText(
        	String.format(
        		getString(R.string.translations_needed),
        		getString(R.string.app_name),
        		getLanguageList(),
        		getString(R.string.mirror_email)
        	)
        );
	}

	/**
	 * Joins names with ", " and no trailing separator: three items give "A, B, C", and an empty
	 * list gives an empty string.
	 */
	private String getLanguageList() {
		LocaleItem[] list = LocaleManager.getLocaleList().getLanguageItems();
		// The sort uses LocaleItem's natural ordering.
		Arrays.sort(list);
		StringBuilder sb = new StringBuilder();
		if (list.length > 0)
			sb.append(list[0].getName());
		for (int i = 1; i<list.length; ++i) {
			sb.append(", ");
			sb.append(list[i].getName());
		}
		return sb.toString();
	}
}
