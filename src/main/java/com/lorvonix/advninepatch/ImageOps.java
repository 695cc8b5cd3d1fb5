/*
 * Small bitmap helpers that each build a new bitmap or draw into a given one, with no shared
 * state.
 */
package com.lorvonix.advninepatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ImageOps {

	/** Rotates by degrees clockwise, then with flip mirrors left to right. */
	public static Bitmap bitmapRotate(Bitmap bitmap, int degrees, boolean flip) {
		Matrix matrix = new Matrix();
		// Rotation comes before the mirror, so the flip is across the rotated image. createBitmap
		// sizes the result to the rotated bounds: a 640x480 bitmap turned by 90 comes out 480x640.
		// Filtering is on.
		matrix.postRotate(degrees);
		if (flip)
			matrix.postScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The region must lie inside the bitmap. */
	public static Bitmap cropBitmap(Bitmap bitmap, LocatedSurfaceDimension region) {
		// A region from centerAt with a negative position, or one reaching past an edge, makes
		// createBitmap throw.
		return Bitmap.createBitmap(bitmap, region.getX(), region.getY(), region.getWidth(), region.getHeight());
	}

	/** Draws overlay onto base at (0,0); base must be mutable. */
	public static void putBitmapOnBitmap(Bitmap base, Bitmap overlay) {
		// There is no paint and no scaling: overlay is drawn at its own pixel size, and whatever
		// passes base's edges is clipped.
		new Canvas(base).drawBitmap(overlay, 0, 0, null);
	}
}
