package com.lorvonix.mirror;

import android.content.Context;

import java.io.File;

public class FileTools {

	/**
	 * Returns a path only. Neither this folder nor the temp one is created here.
	 */
	public static File getFramesetsDirectory(Context context) {
		return new File(context.getExternalFilesDir(null).getAbsolutePath() + "/framesets");
	}

	public static File getTempDirectory(Context context) {
		return new File(context.getExternalFilesDir(null).getAbsolutePath() + "/temp");
	}
}
