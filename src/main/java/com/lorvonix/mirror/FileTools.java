package com.lorvonix.mirror;

import android.content.Context;

import java.io.File;

public class FileTools {

	/**
	 * Returns a path only. Neither this folder nor the temp one is created here. Without external
	 * storage there is no external files folder, and the path is a relative one.
	 */
	public static File getFramesetsDirectory(Context context) {
		return new File(context.getExternalFilesDir(null), "framesets");
	}

	public static File getTempDirectory(Context context) {
		return new File(context.getExternalFilesDir(null), "temp");
	}
}
