/*
 * Sets up the process. The application context is kept in a static field for code that has no
 * context of its own, and ACRA crash reporting is started with its report sender and the version
 * name attached to reports.
 */
package com.lorvonix.mirror;

import android.app.Application;
import android.content.Context;

import com.lorvonix.tools.ApkConfig;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Starts crash reporting, which HockeySender posts; formKey is the app's id on the crash server
 * (a placeholder here).
 */
@ReportsCrashes(formKey = "mirror-app-id",
	mode = ReportingInteractionMode.NOTIFICATION,
	resToastText = R.string.crash_toast_text,
	resNotifTickerText = R.string.crash_notif_ticker_text,
	resNotifTitle = R.string.crash_notif_title,
	resNotifText = R.string.crash_notif_text,
	resDialogTitle = R.string.crash_dialog_title,
	resDialogText = R.string.crash_dialog_text,
	resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
	resDialogOkToast = R.string.crash_dialog_ok_toast)
public class MirrorApplication extends Application {

	/**
	 * Null until onCreate runs; LocaleManager.getLocaleList reads it.
	 */
	private static Context mAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first, so it is in place before anything later in start-up needs it.
		mAppContext = getApplicationContext();
		// ACRA.init comes before the ErrorReporter calls that configure it.
		ACRA.init(this);
		ErrorReporter.getInstance().setReportSender(new HockeySender());
		// The version name goes into every report as custom data.
		ErrorReporter.getInstance().putCustomData("versionName", ApkConfig.getApkVersionName(this));
	}

	public static Context getAppContext() {
		return mAppContext;
	}

}
