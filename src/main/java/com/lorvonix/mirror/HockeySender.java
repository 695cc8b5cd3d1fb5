/*
 * Sends each ACRA crash report as one URL-encoded form POST. createCrashLog builds a device header
 * followed by the stack trace. createDescription gathers the user comment, memory, configuration
 * and preference dumps. send adds the installation ID and the user's email from the default shared
 * preferences, then posts everything.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;
import org.acra.CrashReportData;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HockeySender implements ReportSender
{

	private static String BASE_URL = "https://rink.hockeyapp.net/api/2/apps/";
	private static String CRASHES_PATH = "/crashes";

	@Override
	public void send(CrashReportData report) throws ReportSenderException
	{
		String log = createCrashLog(report);
		String descr = createDescription(report);

		// The address is BASE_URL, then the form key from the ACRA configuration, then
		// CRASHES_PATH.
		String url = BASE_URL + ACRA.getConfig().formKey() + CRASHES_PATH;

		// Stays null when the application context is null.
		String userMail = null;

		// A failure to post is thrown as ReportSenderException, so that ACRA keeps the report. The
		// response is not checked.
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(url);

			// Get user email
			Context context = MirrorApplication.getAppContext();

			if (context != null)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// Falls back to the PreferencesActivity default when the key is not set.
				userMail = prefs.getString("acra.user.email", PreferencesActivity.DEF_STRING_ACRA_USER_EMAIL);
			}

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// raw carries the crash log, userID the ACRA installation ID, contact the email and
			// description the extra text.
			parameters.add(new BasicNameValuePair("raw", log));
			parameters.add(new BasicNameValuePair("userID", report.get(ReportField.INSTALLATION_ID)));
			parameters.add(new BasicNameValuePair("contact", userMail));
			parameters.add(new BasicNameValuePair("description", descr));

			// Values are percent-encoded as UTF-8 bytes, so non-ASCII text in comments and dumps
			// is kept.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

			httpClient.execute(httpPost);
		}
		catch (Exception e)
		{
			// Any exception in the block, including one from reading preferences, comes out as
			// this one type.
			throw new ReportSenderException("Posting the crash report failed.", e);
		}
	}

	private String createCrashLog(CrashReportData report)
	{
		// The Date line is the time of sending; the crash time is in the description.
		final Date now = new Date();

		// Generate report
		String ret = "Package: " + report.get(ReportField.PACKAGE_NAME) + "\n";
		ret += "Version: " + report.get(ReportField.APP_VERSION_CODE) + "\n";
		ret += "Android: " + report.get(ReportField.ANDROID_VERSION) + "\n";
		// Manufacturer comes from the running device's Build, not from the report.
		ret += "Manufacturer: " + Build.MANUFACTURER + "\n";
		ret += "Model: " + report.get(ReportField.PHONE_MODEL) + "\n";
		ret += "Date: " + now + "\n";
		ret += "\n";
		ret += report.get(ReportField.STACK_TRACE);

		return ret;
	}

	private String createDescription(CrashReportData report)
	{
		// Generate report
		String ret = "User message: " + report.get(ReportField.USER_COMMENT) + "\n";
		// Read from ACRA custom data under versionName rather than from the report fields.
		ret += "Version name: " + ErrorReporter.getInstance().getCustomData("versionName") + "\n";
		ret += "Device ID: " + report.get(ReportField.DEVICE_ID) + "\n";
		ret += "App start: " + report.get(ReportField.USER_APP_START_DATE) + "\n";
		ret += "App crash: " + report.get(ReportField.USER_CRASH_DATE) + "\n";
		ret += "Mem size: " + report.get(ReportField.TOTAL_MEM_SIZE) + "\n";
		ret += "Mem avail: " + report.get(ReportField.AVAILABLE_MEM_SIZE) + "\n";
		ret += "Is silent: " + report.get(ReportField.IS_SILENT) + "\n";

		ret += "\nInitial configuration:\n" + report.get(ReportField.INITIAL_CONFIGURATION) + "\n";
		ret += "\nCrash configuration:\n" + report.get(ReportField.CRASH_CONFIGURATION) + "\n";
		ret += "\nDisplay:\n" + report.get(ReportField.DISPLAY) + "\n";
		ret += "\nShared preferences:\n" + report.get(ReportField.SHARED_PREFERENCES) + "\n";
		ret += "\nDumpsys meminfo:\n" + report.get(ReportField.DUMPSYS_MEMINFO) + "\n";

		return ret;
	}

}
