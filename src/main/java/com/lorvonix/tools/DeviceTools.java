/*
 * Reads the full physical size of the default display in pixels, system bars included, through
 * getRealSize.
 */
package com.lorvonix.tools;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class DeviceTools {

	public static Point getApplicationFullScreenDimensions(Context context) {
		Point size = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealSize(size);
		return size;
	}
}
