/*
 * Drives the mirror screen with fake cameras. It covers which camera opens and how its preview is
 * laid out, the settings for camera and orientation, the circular frames pager and its remembered
 * position, taking, saving and sharing a framed photo, front-camera mirroring, and the menu's
 * windows. External storage is marked mounted before each test so photos can be saved. pager,
 * slideTo and assertColor are also used by ShopTest.
 */
package com.lorvonix.mirror;

import static com.lorvonix.mirror.MirrorStart.addCamera;
import static com.lorvonix.mirror.MirrorStart.idle;
import static com.lorvonix.mirror.MirrorStart.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MirrorScreenTest {

	private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

	@Before
	public void setUp() {
		// Without a mounted state, saving to the public Pictures folder could not be checked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void startOpensTheFrontCameraUnderTheFramesPager() {
		// The back camera has the lower id, yet camera 1 is opened, so the front camera is
		// preferred over id order.
		addCamera(0, BACK, 90);
		addCamera(1, FRONT, 270);
		MirrorActivity activity = launch().get();

		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		CameraPreview preview = (CameraPreview) ((ViewGroup) activity.findViewById(R.id.controlContainer)).getChildAt(0);
		assertTrue(shadowOf(preview.getCamera()).isPreviewing());
		// With the front camera mounted at 270, the display orientation ends up at 90.
		assertEquals(90, shadowOf(preview.getCamera()).getDisplayOrientation());
		// the preview covers the screen with the camera's 3:4 ratio, centred
		assertEquals(470, preview.getHeight());
		assertEquals(Math.round(470 * 0.75f), preview.getWidth());
		assertEquals((320 - preview.getWidth()) / 2, preview.getLeft());
		ViewPager pager = pager(activity);
		// Sixteen pages in all; the sliding test finds set 0's twelve frames at positions 2 to 13
		// and set 1 starting at 14. The start page is 1.
		assertEquals(12 + 1 + 3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void settingsChooseTheCameraAndFixTheOrientation() {
		addCamera(0, BACK, 90);
		addCamera(1, FRONT, 270);
		// "camera" stores a camera id as a string, and "landscape" should pin the requested
		// orientation.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
			.putString("camera", "0").putString("device_orientation", "landscape").commit();
		ActivityController<MirrorActivity> controller = launch();

		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Camera camera = ((CameraPreview) ((ViewGroup) controller.get().findViewById(R.id.controlContainer)).getChildAt(0)).getCamera();
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		controller.pause();
		// Pausing has to release the camera.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void slidingGoesThroughEveryFrameInACircleAndIsKept() {
		addCamera(0, FRONT, 270);
		ActivityController<MirrorActivity> controller = launch();
		ViewPager pager = pager(controller.get());
		FramePagerAdapter adapter = (FramePagerAdapter) pager.getAdapter();
		// Positions 2 + i map to set 0, frame i, for i from 0 to 11.
		for (int i = 0; i < 12; i++)
			assertArrayEquals(new int[] { 0, i }, new int[] { adapter.getFrameSetIndexAtPosition(2 + i), adapter.getFrameIndexAtPosition(2 + i) });
		assertArrayEquals(new int[] { 1, 0 }, new int[] { adapter.getFrameSetIndexAtPosition(14), adapter.getFrameIndexAtPosition(14) });

		// Sliding to page 0 settles on 14, and sliding to 15 settles on 1, so the outer pages act
		// as wrap-around copies.
		slideTo(pager, 0);
		assertEquals(14, pager.getCurrentItem());
		slideTo(pager, 15);
		assertEquals(1, pager.getCurrentItem());
		slideTo(pager, 2);
		slideTo(pager, 3);
		// Destroys the screen completely; the new launch must come back on page 3, where the slide
		// ended.
		controller.pause().stop().destroy();

		assertEquals(3, pager(launch().get()).getCurrentItem());
	}

	@Test
	public void photoWithTheFrameIsSavedAndShared() throws Exception {
		addCamera(0, FRONT, 270);
		MirrorActivity activity = launch().get();
		// Page 2 is set 0's first frame, whose colours the pixel checks below expect.
		slideTo(pager(activity), 2);

		activity.findViewById(R.id.btnPhoto).performClick();
		// Lets the queued capture finish before the preview is inspected.
		idle();
		ImageView photoPreview = (ImageView) activity.findViewById(R.id.photoPreview);
		assertEquals(View.VISIBLE, photoPreview.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.controlBottomPhotoButtons).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.controlBottomButtons).getVisibility());
		Bitmap photo = ((BitmapDrawable) photoPreview.getDrawable()).getBitmap();
		// The photo takes the screen size, 320x470, not the preview's 353 width.
		assertEquals(320, photo.getWidth());
		assertEquals(470, photo.getHeight());
		assertColor(0xfe0002, photo.getPixel(2, 235));
		assertColor(0x000000, photo.getPixel(160, 300));

		activity.findViewById(R.id.btnPhotoSave).performClick();
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
		// Saving writes exactly one .jpg into the app's folder under the public Pictures
		// directory, and the decoded file keeps the photo's size and frame colour.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FulmineMirror").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap file = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
		assertEquals(320, file.getWidth());
		assertEquals(470, file.getHeight());
		assertColor(0xfe0002, file.getPixel(2, 235));

		activity.findViewById(R.id.btnPhotoShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// Sharing sends the saved file through a chooser as an image/jpeg EXTRA_STREAM.
		assertEquals(Uri.fromFile(saved[0]).getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// a photo that can't be saved is not shared
		saved[0].delete();
		saved[0].getParentFile().delete();
		saved[0].getParentFile().createNewFile();
		activity.findViewById(R.id.btnPhotoShare).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Removes the blocking file so later saves can create the folder again.
		saved[0].getParentFile().delete();

		activity.findViewById(R.id.btnPhotoBack).performClick();
		assertEquals(View.GONE, photoPreview.getVisibility());
		assertEquals(View.VISIBLE, pager(activity).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.controlBottomButtons).getVisibility());
	}

	@Test
	public void aFrontCameraPhotoIsMirroredAndPhotosNeverOverwrite() {
		// Both cameras are mounted at 0, so the photos differ only by mirroring. The front photo
		// has white on the left and black on the right, and the back photo has the reverse.
		addCamera(0, BACK, 0);
		addCamera(1, FRONT, 0);
		Bitmap front = takeStandByPhoto(launch().get());
		assertColor(0xffffff, front.getPixel(20, 235));
		assertColor(0x000000, front.getPixel(300, 235));

		// Selects the back camera for the second launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("camera", "0").commit();
		Bitmap back = takeStandByPhoto(launch().get());
		assertColor(0x000000, back.getPixel(20, 235));
		assertColor(0xffffff, back.getPixel(300, 235));
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FulmineMirror").listFiles();
		// Two saves leave two files, so a second photo never replaces the first.
		assertEquals(2, saved.length);
	}

	@Test
	public void menuOpensEveryWindow() {
		addCamera(0, FRONT, 270);
		MirrorActivity activity = launch().get();
		activity.findViewById(R.id.btnMenu).performClick();
		assertEquals(5, shadowOf(activity).getOptionsMenu().size());

		// The two arrays pair up by index: each menu item must start the window class at the same
		// position.
		int[] items = { R.id.about, R.id.like_it, R.id.language, R.id.instructions, R.id.settings };
		Class<?>[] windows = { AboutActivity.class, LikeItActivity.class, TranslationsActivity.class, InstructionsActivity.class, PreferencesActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(items[i]));
			assertEquals(windows[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Clicks photo and then save, so every call leaves one more file. The bitmap is read from the
	 * preview after saving.
	 */
	private static Bitmap takeStandByPhoto(Activity activity) {
		activity.findViewById(R.id.btnPhoto).performClick();
		activity.findViewById(R.id.btnPhotoSave).performClick();
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photoPreview)).getDrawable()).getBitmap();
	}

	static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pagerFrames);
	}

	/**
	 * Slides the pager as a finger would and lets it settle, drawing frames as the screen would.
	 */
	static void slideTo(ViewPager pager, int position) {
		pager.setCurrentItem(position, true);
		// 60 steps of 16 ms give the smooth scroll close to a second; computeScroll moves the
		// scroller forward on each step.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		// Runs whatever the settle queued, such as the jump from a wrap-around copy to its real
		// page.
		idle();
	}

	/**
	 * rgb is 0xRRGGBB, and each channel may differ by at most 23. For 0xfe0002 against a red of
	 * 240, |240 − 254| = 14 passes. The message shows the pixel in hex.
	 */
	static void assertColor(int rgb, int pixel) {
		int tolerance = 24;
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - (rgb >> 16 & 0xff)) < tolerance
			&& Math.abs(Color.green(pixel) - (rgb >> 8 & 0xff)) < tolerance && Math.abs(Color.blue(pixel) - (rgb & 0xff)) < tolerance);
	}

}
