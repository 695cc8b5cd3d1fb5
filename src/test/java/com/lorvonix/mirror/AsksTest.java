/*
 * Checks when the mirror screen shows its rate ask and its translation asks, by storing a "last
 * time" in the default preferences before each launch and reading back the preference each button
 * writes. One front camera is registered before every test so the screen can start. Preferences
 * written in one step carry over to the later launches of the same test, so each test is an
 * ordered story: a button writes its state, and the next startWith sees it.
 */
package com.lorvonix.mirror;

import static com.lorvonix.mirror.MirrorStart.addCamera;
import static com.lorvonix.mirror.MirrorStart.idle;
import static com.lorvonix.mirror.MirrorStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AsksTest {

	/**
	 * Set by every startWith, so that button results, such as started activities, are read from
	 * the latest launch.
	 */
	private MirrorActivity mActivity;

	@Before
	public void setUp() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
	}

	/**
	 * Starts the mirror screen with the stored time under key set that long ago, and returns the
	 * ask it shows, or null.
	 */
	private AlertDialog startWith(String key, Duration ago) {
		// With a null key nothing is stored, so the launch sees only the preferences left by
		// earlier steps.
		if (key != null)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong(key, System.currentTimeMillis() - ago.toMillis()).commit();
		// Clears the dialog that an earlier launch showed; otherwise getLatestAlertDialog could
		// return it and a launch that asks nothing would look as if it had asked.
		ShadowAlertDialog.reset();
		mActivity = launch().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private boolean pref(String key) {
		// A key that was never written reads as false.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
	}

	@Test
	public void rateAskComesAfterThreeDaysAtMostWeeklyUntilNever() {
		// The three-day limit is exact: 3 days minus a minute shows nothing, and exactly 3 days
		// shows the rate message.
		assertEquals(null, startWith(null, null));
		assertEquals(null, startWith("first_run_time", Duration.ofDays(3).minusMinutes(1)));
		AlertDialog ask = startWith("first_run_time", Duration.ofDays(3));
		assertEquals(mActivity.getString(R.string.rate_app_message), shadowOf(ask).getMessage().toString());
		// The negative button ends this ask, and idle lets its queued work run before the next
		// launch. From here on the weekly gap counts from rate_ask_last_time.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertEquals(null, startWith("rate_ask_last_time", Duration.ofDays(7).minusMinutes(1)));
		ask = startWith("rate_ask_last_time", Duration.ofDays(7));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens the app's market page.
		assertEquals("market://details?id=com.lorvonix.mirror", shadowOf(mActivity).getNextStartedActivity().getDataString());

		ask = startWith("rate_ask_last_time", Duration.ofDays(7));
		assertFalse(pref("never_rate"));
		// never_rate starts false and the neutral button sets it; after that even a 30-day-old
		// last ask shows nothing.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(pref("never_rate"));
		assertEquals(null, startWith("rate_ask_last_time", Duration.ofDays(30)));
	}

	@Test
	@Config(qualifiers = "fr")
	public void unsupportedLanguageAsksForATranslationWeekly() {
		AlertDialog ask = startWith(null, null);
		assertEquals(mActivity.getString(R.string.transl_ask_message), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		// The positive button starts a chooser whose wrapped intent's link ends in
		// target=translation.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().endsWith("target=translation"));

		// After 6 days nothing is asked, after 7 the ask returns, and its neutral button stops it
		// for good, so 8 days later there is still no ask.
		assertEquals(null, startWith("transl_ask_last_time", Duration.ofDays(6)));
		startWith("transl_ask_last_time", Duration.ofDays(7)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(pref("never_transl_ask"));
		assertEquals(null, startWith("transl_ask_last_time", Duration.ofDays(8)));
	}

	@Test
	@Config(qualifiers = "de")
	public void languageThatNeedsAnUpdateAsksForTheUpdate() {
		AlertDialog ask = startWith(null, null);
		assertEquals(mActivity.getString(R.string.transl_update_ask_message), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(pref("never_transl_update_ask"));
		assertFalse(pref("never_transl_ask"));
		assertEquals(null, startWith("transl_update_ask_last_time", Duration.ofDays(8)));
	}

}
