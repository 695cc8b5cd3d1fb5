/*
 * Binds the camera to this view's surface and sizes the view. The constructor reads the preview
 * size once and registers the view as its own surface callback. onMeasure computes the stretched
 * size and the scale that the getters report afterwards, and surfaceCreated attaches the surface
 * and starts the preview. The camera's lifetime is left to the caller: nothing here stops or
 * releases it.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the camera's preview. It is laid out stretched to the camera preview's ratio so that it
 * covers its parent (the screen); the overflow is centred by the parent.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	/**
	 * Read once from the camera's parameters; later changes to them are not seen.
	 */
	private Camera.Size mPreviewSize;
	private boolean mRotatedSize;
	private int mStretchedWidth;
	private int mStretchedHeight;
	/**
	 * Zero until the first measure pass, like the stretched sizes.
	 */
	private float mScale;

	/**
	 * rotatedSize tells whether the display orientation set on the camera swaps the preview's
	 * width and height on screen.
	 */
	public CameraPreview(Context context, Camera camera, boolean rotatedSize) {
		super(context);
		mCamera = camera;
		mPreviewSize = camera.getParameters().getPreviewSize();
		mRotatedSize = rotatedSize;
		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return mCamera;
	}

	public boolean getRotatedSize() {
		return mRotatedSize;
	}

	public int getStretchedWidth() {
		return mStretchedWidth;
	}

	public int getStretchedHeight() {
		return mStretchedHeight;
	}

	/**
	 * How many times the stretched preview exceeds the screen it covers.
	 */
	public float getScale() {
		return mScale;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The sizes are used as given, whatever the spec's mode.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// The preview's width over height as seen on screen, with the sides swapped when the
		// display orientation turns it.
		float ratio = mRotatedSize ? (float) mPreviewSize.height / mPreviewSize.width : (float) mPreviewSize.width / mPreviewSize.height;
		// A screen narrower than the preview keeps its height and widens; otherwise it keeps its
		// width and grows taller. For example, a rotated 640x480 preview has ratio 0.75, and on a
		// 1080x1920 screen (0.5625) that gives 1440x1920.
		if ((float) width / height < ratio) {
			mStretchedHeight = height;
			mStretchedWidth = Math.round(height * ratio);
		}
		else {
			mStretchedWidth = width;
			mStretchedHeight = Math.round(width / ratio);
		}
		// In that example the scale is max(1440/1080, 1920/1920), about 1.33.
		mScale = Math.max((float) mStretchedWidth / width, (float) mStretchedHeight / height);
		setMeasuredDimension(mStretchedWidth, mStretchedHeight);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display must be attached before startPreview. On IOException the trace is
			// printed and the preview stays off.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A size change does not restart the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The camera is stopped and released by MirrorActivity.onPause, not here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
