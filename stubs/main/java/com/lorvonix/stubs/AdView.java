package com.lorvonix.stubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain view that takes the banner's place at the top of
 * the mirror screen and shows no ads.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
