package com.lorvonix.mirror;

import android.os.Bundle;

////////////////////////////////////////////////////////////////////////////////////////////////////
// Instructions activity - instructions for use
////////////////////////////////////////////////////////////////////////////////////////////////////

public class InstructionsActivity extends WindowActivity
{
	/**
	 * Everything beyond title, content layout and icon comes from WindowActivity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set window title, layout and icon (have to go first!)
		mTitleResId = R.string.menu_instructions;
		mContentLayoutResId = R.layout.window_instructions;
		mIconResId = R.drawable.ic_wnd_about;

		super.onCreate(savedInstanceState);
	}
}
