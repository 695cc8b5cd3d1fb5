/*
 * Drives the mirror screen end to end under Robolectric's shadows and leaves a picture of it on
 * disk. The host state has to be in place before launch, because the activity opens a camera while
 * resuming. launch builds the activity through its whole start-up, hands the preview's fake
 * surface to its callbacks and drains the main looper. start then moves the pager, drains the
 * looper again, and draws the decor view into a bitmap that it writes out as a PNG.
 */
package com.lorvonix.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Starts the app under Robolectric, its host here: does the host's part (a front camera, mounted
 * external storage, the preview surface's callbacks), launches the mirror screen, slides once to
 * the first frame as a user would and writes a screenshot of the window to a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorStart {

	/**
	 * MirrorActivity.onResume opens a camera, so one must be registered first. If this one is
	 * opened on a display at rotation 0, a front camera at 270 gives a picture rotation of 270 and
	 * a display orientation of 90, so the preview lays out with its sides swapped.
	 */
	@Test
	public void start() throws Exception {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MirrorActivity activity = launch().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerFrames);
		// There is no smooth scroll, so the move takes effect without an animation; the idle below
		// runs whatever the move posted.
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		idle();

		View window = activity.getWindow().getDecorView();
		// The decor view must already have a non-zero laid-out size for the bitmap to be created.
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		// The path resolves against the working directory, and the target folder has to exist or
		// the stream cannot be opened.
		File file = new File("target/mirror-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect.
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Mirror screen: " + file);
	}

	/**
	 * Only facing and orientation are set; the rest of CameraInfo keeps its defaults.
	 */
	static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/**
	 * Launches the mirror screen and fires its preview surface's callbacks.
	 */
	static ActivityController<MirrorActivity> launch() {
		ActivityController<MirrorActivity> controller = Robolectric.buildActivity(MirrorActivity.class).setup();
		// The preview is taken as the first child of controlContainer, which is where openCamera
		// adds it after onPause has emptied the container.
		SurfaceView preview = (SurfaceView) ((ViewGroup) controller.get().findViewById(R.id.controlContainer)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// No real surface exists under Robolectric, so each registered callback, CameraPreview's
		// own included, is created and then changed by hand, which starts the camera preview.
		// Format 0 is passed as is.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
		}
		idle();
		return controller;
	}

	/**
	 * Runs every task now queued on the main looper, so posted work finishes before the caller
	 * looks at the screen.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
