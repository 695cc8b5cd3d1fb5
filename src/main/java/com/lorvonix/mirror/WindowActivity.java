/*
 * Builds a common window for subclasses: a title icon, title text, and a scroll area holding the
 * subclass's own content layout. Subclasses must assign all three resource id fields before
 * calling this onCreate, because they are read right after the theme is applied.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class WindowActivity extends ThemedActivity {

    protected int mTitleResId;
    protected int mContentLayoutResId;
    protected int mIconResId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called first so the theme is applied before the window layout is inflated.
		super.onCreate(savedInstanceState);
        // set the common window layout
        setContentView(R.layout.window);
        // load title icon and text
        ((ImageView) findViewById(R.id.imageWindowTitleIcon)).setImageResource(mIconResId);
        ((TextView) findViewById(R.id.textWindowTitle)).setText(mTitleResId);
        // inflate content
        final ScrollView scroll = (ScrollView) findViewById(R.id.scrollContent);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching adds the content as the scroll view's child, and a ScrollView accepts only one
        // direct child.
        inflater.inflate(mContentLayoutResId, scroll, true);
    }

}
