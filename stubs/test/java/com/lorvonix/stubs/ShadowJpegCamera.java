package com.lorvonix.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera device under Robolectric. ShadowCamera hands takePicture an empty
 * array; this one delivers a real JPEG of the picture size set in the parameters, black on its left
 * half and white on its right half, so that a flip shows.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {

	@RealObject
	private Camera mRealCamera;

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		Camera.Size size = getParameters().getPictureSize();
		Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(size.width / 2, 0, size.width, size.height, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// The raw callback is never called here, whereas ShadowCamera gives it an empty array as
		// well.
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(out.toByteArray(), mRealCamera);
	}

}
