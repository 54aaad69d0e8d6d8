/*
 * A static bridge between the native game and Android. IniAndroidApi stores the activity that
 * every other call uses, so it must come first. OpenWebView and CloseWebView share one dialog and
 * web view pair. The lifecycle hooks resume, pause or close that pair along with the activity.
 * Device queries return plain strings, and the native methods carry callbacks back into the game.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Platform services for the native game, and its callbacks. */
public class AndroidApi {
	/**
	 * Stays null until IniAndroidApi runs, so any call made before that fails when it touches the
	 * activity.
	 */
	private static Activity m_activity = null;
	private static Dialog m_webDialog = null;
	private static WebView m_webView = null;

	public static void IniAndroidApi(Activity activity) {
		m_activity = activity;
	}

	/** Opens url in a web view over the game; fullScreen "1" covers the whole screen. */
	public static void OpenWebView(String url, String title, String fullScreen) {
		// Closing first means at most one web dialog is open at a time, and the previous web view
		// is destroyed before being replaced.
		CloseWebView();
		m_webView = new WebView(m_activity);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.setWebViewClient(new WebViewClient());
		// Only the exact string "1" gives the full-screen theme. Any other value, including null,
		// gives a dialog-themed window.
		m_webDialog = new Dialog(m_activity, "1".equals(fullScreen)
				? android.R.style.Theme_NoTitleBar_Fullscreen : android.R.style.Theme_Dialog);
		m_webDialog.setTitle(title);
		m_webDialog.setContentView(m_webView);
		m_webView.loadUrl(url);
		m_webDialog.show();
	}

	/**
	 * The dialog and web view are always set and cleared together, so checking the dialog alone is
	 * enough.
	 */
	static void CloseWebView() {
		if (m_webDialog != null) {
			m_webDialog.dismiss();
			m_webView.destroy();
			m_webDialog = null;
			m_webView = null;
		}
	}

	public static void OpenBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK starts the browser in its own task rather than on top of the game.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_activity.startActivity(intent);
	}

	public static void AddShortCut() {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		// The shortcut's intent relaunches the current activity class with the launcher category.
		launch.setClassName(m_activity, m_activity.getClass().getName());
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, m_activity.getApplicationInfo().loadLabel(m_activity.getPackageManager()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Setting "duplicate" to false asks the launcher not to add a second shortcut with the
		// same name.
		shortcut.putExtra("duplicate", false);
		m_activity.sendBroadcast(shortcut);
	}

	/** "WIFI" or "MOBILE" by the active network, or "NO NETWORK" when none is connected. */
	public static String GetNetStatusName() {
		ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected also counts as no network.
		if (info == null || !info.isConnected())
			return "NO NETWORK";
		// Any connected type other than Wi-Fi, for example Ethernet, is reported as "MOBILE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public static String GetMacAddr() {
		WifiManager wm = (WifiManager) m_activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wm.getConnectionInfo().getMacAddress();
		// A null address becomes the text "null", so the caller always receives a string.
		return mac == null ? "null" : mac;
	}

	public static String GetIMSI() {
		try {
			TelephonyManager tm = (TelephonyManager) m_activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "null" : imsi;
		} catch (SecurityException e) {
			return "null";
		}
	}

	public static void GameExit(String reason) {
		System.out.println("GameExit " + reason);
		m_activity.finish();
	}

	public static void onStart() {
		// onStart and onStop mirror the activity lifecycle onto the open web view. They do nothing
		// while no web view is open.
		if (m_webView != null)
			m_webView.onResume();
	}

	public static void onStop() {
		if (m_webView != null)
			m_webView.onPause();
	}

	public static void onDestroy() {
		CloseWebView();
	}

	public native static void nativeCallBackIntentMsg(String strUserName, String strPassWord, String strMsg);

	public native static void nativeSendUserData(String strData);

	public native static void nativeCallBackKeyboardChanged(int iLastHeight, int iNewHeight);
}
