/*
 * Produces the app's display version: the installed package's versionName plus a space and a short
 * suffix picked by the compile-time TARGET_MARKET, if the suffix is not empty.
 */
package com.lorvonix.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkConfig {

	public static final TargetMarket TARGET_MARKET = TargetMarket.GOOGLE_PLAY;

	private static final ApkConfig mInstance = new ApkConfig();

	private ApkConfig() {}

	public static ApkConfig getInstance() {
		return mInstance;
	}

	public static String getApkVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup returns the empty string with no suffix.
			return versionName;
		}
		String subVersion = getApkVersionSuffix();
		// For SLIDE_ME and version 1.2 this gives "1.2 SM"; GOOGLE_PLAY adds nothing.
		if (subVersion.length() > 0) {
			versionName += " " + subVersion;
		}
		return versionName;
	}

	public static String getApkVersionSuffix() {
		String subVersion = "";
		switch (TARGET_MARKET) {
			case GOOGLE_PLAY:
				break;
			case SLIDE_ME:
				subVersion += "SM";
				break;
			case SAMSUNG_APPS:
				subVersion += "SA";
				break;
		}
		return subVersion;
	}

	public enum TargetMarket {
		GOOGLE_PLAY,
		SLIDE_ME,
		SAMSUNG_APPS
	}

}
