/*
 * Opens each secondary window on its own and checks its texts and the intents its buttons start.
 * Covered are about, like-it, translations, instructions and settings, plus the stored theme and
 * language that every window applies. Helpers read a TextView's text, click a view and return the
 * next started intent, or unwrap a chooser to the intent inside it. A language change must finish
 * the window and restart it with its own intent, so the new instance shows German text.
 */
package com.lorvonix.mirror;

import static com.lorvonix.mirror.MirrorStart.addCamera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aboutShowsTheAppVersionAndTranslatorsAndRates() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(app.getString(R.string.app_name) + " by " + app.getString(R.string.company_name), text(about, R.id.textAppTitle));
		assertEquals("1.0", text(about, R.id.textVersionTxt));
		String aboutText = text(about, R.id.textAboutText);
		// Each row is split on '|'; the third field, a newline and the fifth field must appear
		// together in the about text.
		for (String language : app.getResources().getStringArray(R.array.listTranslations)) {
			String[] parts = language.split("\\|");
			assertTrue(aboutText.contains(parts[2] + "\n" + parts[4]));
		}
		assertTrue(aboutText.contains(app.getString(R.string.mirror_email)));

		// The first rate click opens the market link. Once a browser resolves the web link and
		// checkActivities(true) makes starts need a resolving activity, the same button is
		// expected to open the web link.
		assertEquals("market://details?id=com.lorvonix.mirror", click(about, R.id.btnRate).getDataString());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(MarketTools.getMarketWebLink()));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(app).checkActivities(true);
		assertEquals(MarketTools.getMarketWebLink(), click(about, R.id.btnRate).getDataString());
	}

	@Test
	public void likeItButtonsShareTheMarketLinkRateAndTranslate() {
		LikeItActivity likeIt = Robolectric.buildActivity(LikeItActivity.class).setup().get();
		String link = MarketTools.getMarketWebLink();
		// chosen unwraps each chooser. The share buttons' text must hold the market web link, and
		// SMS uses "sms:" data with an sms_body extra.
		assertTrue(chosen(likeIt, R.id.btnFollowFacebook).getDataString().contains("snetwork=facebook"));
		assertTrue(chosen(likeIt, R.id.btnShareFacebook).getStringExtra(Intent.EXTRA_TEXT).contains(link));
		assertTrue(chosen(likeIt, R.id.btnShareEmail).getStringExtra(Intent.EXTRA_TEXT).contains(link));
		Intent sms = chosen(likeIt, R.id.btnShareSMS);
		assertEquals("sms:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(link));
		assertEquals("market://details?id=com.lorvonix.mirror", click(likeIt, R.id.btnRate).getDataString());
		assertEquals(TranslationsActivity.class.getName(), click(likeIt, R.id.btnTranslate).getComponent().getClassName());
	}

	@Test
	public void translationsListTheLanguagesSorted() {
		String text = text(Robolectric.buildActivity(TranslationsActivity.class).setup().get(), R.id.textTranslationsText);
		assertTrue(text, text.startsWith(app.getString(R.string.app_name)));
		// The language names appear sorted, joined by ", " and closed with a dot.
		assertTrue(text, text.contains("Deutsch, English."));
		assertTrue(text, text.contains(app.getString(R.string.mirror_email)));
	}

	@Test
	public void instructionsShowTheirTexts() {
		InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
		assertEquals(app.getString(R.string.menu_instructions), text(instructions, R.id.textWindowTitle));
		assertEquals(app.getString(R.string.instructions_slide_left_right), text(instructions, R.id.textInstrFrames));
		assertEquals(app.getString(R.string.instructions_tap), text(instructions, R.id.textInstrUI));
	}

	@Test
	public void settingsListLanguagesCamerasAndOrientationsAndReloadInTheNewLanguage() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		ListPreference locale = (ListPreference) settings.findPreference("locale");
		// Locale choices start with the automatic entry, followed by names with their codes.
		// Camera choices list front first with its id "1", then back with "0".
		assertArrayEquals(new CharSequence[] { app.getString(R.string.pref_locale_automatic), "Deutsch", "English" }, locale.getEntries());
		assertArrayEquals(new CharSequence[] { "auto", "de", "en" }, locale.getEntryValues());
		ListPreference camera = (ListPreference) settings.findPreference("camera");
		assertArrayEquals(new CharSequence[] { app.getString(R.string.pref_camera_front), app.getString(R.string.pref_camera_back) }, camera.getEntries());
		assertArrayEquals(new CharSequence[] { "1", "0" }, camera.getEntryValues());
		ListPreference orientation = (ListPreference) settings.findPreference("device_orientation");
		assertArrayEquals(app.getResources().getStringArray(R.array.listDeviceOrientations), orientation.getEntries());
		orientation.setValue("landscape");
		// The summary is the pref_list_value string, a space and the chosen entry.
		assertEquals(app.getString(R.string.pref_list_value) + " Landscape", orientation.getSummary());
		// Each ACRA setting must be present on the screen.
		for (String key : new String[] { "acra.enable", "acra.deviceid.enable", "acra.alwaysaccept", "acra.user.email" })
			assertNotNull(key, settings.findPreference(key));

		// Setting the locale to "de" finishes the screen and restarts it with its own intent. The
		// rebuilt screen has the German title.
		locale.setValue("de");
		assertTrue(settings.isFinishing());
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(settings.getIntent(), restart);
		assertEquals("Einstellungen", Robolectric.buildActivity(PreferencesActivity.class, restart).setup().get().getTitle());
	}

	@Test
	public void windowsApplyTheStoredThemeAndLanguageAndReloadWhenItChanges() {
		// An unknown theme name is replaced by Theme.Black, whose background colour is opaque
		// black.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", "Theme.Missing").commit();
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
		AboutActivity about = controller.get();
		assertEquals("Theme.Black", PreferenceManager.getDefaultSharedPreferences(app).getString("theme", null));
		assertEquals(0xff000000, about.mThemeAttrs.getColor(R.styleable.Themes_thAdvColorBg, 0));
		assertFalse(about.isFinishing());

		// A locale stored while the window is paused is noticed on resume: the window finishes and
		// restarts, and a fresh window shows "Über".
		controller.pause();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("locale", "de").commit();
		controller.resume();
		assertTrue(about.isFinishing());
		assertEquals(about.getIntent(), shadowOf(about).getNextStartedActivity());
		assertEquals("Über", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.textWindowTitle));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Fails unless the click started a chooser, and returns the intent wrapped in it.
	 */
	private static Intent chosen(Activity activity, int id) {
		Intent chooser = click(activity, id);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

}
