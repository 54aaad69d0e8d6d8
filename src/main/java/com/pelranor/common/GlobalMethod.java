package com.pelranor.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class GlobalMethod {
	private static ProgressDialog m_progressDialog = null;

	/** The text between "&lt;tag&gt;" and "&lt;/tag&gt;" in str, or "" when the tag is missing. */
	public static String GetTagStringFromString(String str, String tag) {
		if (str == null)
			return "";
		int begin = str.indexOf("<" + tag + ">");
		int end = str.indexOf("</" + tag + ">");
		if (begin < 0 || end < begin)
			return "";
		return str.substring(begin + tag.length() + 2, end);
	}

	/** 0 no SIM card, 1 China Mobile, 2 China Unicom, 3 China Telecom, by the SIM operator code. */
	public static int GetNetWorkOperator(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (op == null)
			return 0;
		if (op.equals("46000") || op.equals("46002") || op.equals("46007"))
			return 1;
		if (op.equals("46001") || op.equals("46006"))
			return 2;
		if (op.equals("46003") || op.equals("46005") || op.equals("46011"))
			return 3;
		return 0;
	}

	public static void showProgressDialog(Context ctx, String msg) {
		dismissProgressDialog();
		m_progressDialog = ProgressDialog.show(ctx, "", msg, true, false);
	}

	public static void dismissProgressDialog() {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}

	/** Turns mobile data on where the system still allows it; false when it can't. */
	public static boolean setMobileNetEnable(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, true);
			return true;
		} catch (Exception e) {
			System.out.println("setMobileNetEnable failed: " + e);
			return false;
		}
	}

	/** The game's folder on the SD card, where it keeps mylogin.cf and local_data.conf. */
	public static String GetSDResPath(Context ctx) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getPackageName();
	}

	public static String GetSharedPreferencesStr(Context ctx, String key) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, "");
	}

	public static void SetSharedPreferencesStr(Context ctx, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).commit();
	}
}
