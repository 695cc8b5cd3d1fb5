/*
 * Shows a window of ways to support the app: rating it, opening a follow page, sharing a
 * recommendation, sending it by email or SMS, and opening the translations screen. Each share
 * message is built from string resources with the app name and a market web link. rateApp,
 * getMarketDownloadWebLink and addAdditionalControls are protected, so a subclass can override
 * them. Here they delegate to MarketTools or do nothing.
 */
package com.lorvonix.mirror;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

////////////////////////////////////////////////////////////////////////////////////////////////////
// Like It activity - shows info on how to support the app
////////////////////////////////////////////////////////////////////////////////////////////////////

public class LikeItActivity extends WindowActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set window title and layout (have to go first!)
		mTitleResId = R.string.menu_like_it;
		mContentLayoutResId = R.layout.window_like_it;
		mIconResId = R.drawable.ic_wnd_like;

		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, once the content layout is in place.
		addAdditionalControls();
	}

	//
	// Button handlers
	//

	public void showRateApp(View view)
	{
		// Handlers have the public void name(View) shape that a layout's onClick attribute needs.
		rateApp();
	}

	public void showFollowFacebook(View view)
	{
		// Any exception, such as no app able to open the link, is caught and dropped, so the tap
		// does nothing.
		try
		{
			String url = "http://www.mirror-app-maker.example/mirror/redirect.php?target=social&snetwork=facebook";

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(Intent.createChooser(browserIntent, getString(R.string.like_it_btn_follow_facebook)));
		}
		catch (Exception e)
		{
		}
	}

	public void showShareFacebook(View view)
	{
		try
		{
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The subject is the title with the app name; the body adds the market web link.
			shareIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.like_it_email_recommendation_title), getString(R.string.app_name)));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				String.format(getString(R.string.like_it_email_recommendation_message), getString(R.string.app_name), getMarketDownloadWebLink()));
			startActivity(Intent.createChooser(shareIntent, getString(R.string.like_it_btn_share_facebook)));
		}
		catch (Exception e)
		{
		}
	}

	public void showShareEmail(View view)
	{
		try
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getString(R.string.like_it_email_recommendation_title), getString(R.string.app_name)));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				String.format(getString(R.string.like_it_email_recommendation_message), getString(R.string.app_name), getMarketDownloadWebLink()));
			startActivity(Intent.createChooser(emailIntent, getString(R.string.like_it_btn_share_email)));
		}
		catch (Exception e)
		{
		}
	}

	public void showShareSms(View view)
	{
		try
		{
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			// The sms: URI has no number, so no recipient is set; the text goes in sms_body.
			sendIntent.setData(Uri.parse("sms:"));
			sendIntent
				.putExtra("sms_body", String.format(getString(R.string.like_it_sms_recommendation_message), getString(R.string.app_name), getMarketDownloadWebLink()));
			startActivity(Intent.createChooser(sendIntent, getString(R.string.like_it_btn_share_sms)));
		}
		catch (Exception e)
		{
		}
	}

	public void showTranslate(View view)
	{
		// Start Translate activity
		Intent i = new Intent(this, TranslationsActivity.class);
		startActivity(i);
	}

	//
	// Service
	//
	protected void addAdditionalControls()
	{
	}

	protected void rateApp()
	{
		MarketTools.rate(this);
	}

	protected String getMarketDownloadWebLink()
	{
		return MarketTools.getMarketWebLink();
	}
}
