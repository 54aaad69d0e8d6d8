/*
 * Stand-in for China Unicom's SMS billing SDK: the members this project calls, nothing more.
 * It bills nothing and answers unpaid, unless a test sets answerPaid.
 */
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;

	public interface PayListener {
		void onPayResult(String payCode, int result, String msg);
	}

	public static boolean answerPaid = false;
	private static final Utils instance = new Utils();
	public boolean resumed = false;

	public static Utils getInstances() {
		return instance;
	}

	public void pay(Activity activity, String payCode, PayListener listener) {
		if (answerPaid)
			listener.onPayResult(payCode, SUCCESS, "paid");
		else
			listener.onPayResult(payCode, FAILED, "unpaid");
	}

	public void onPause(Activity activity) {
		resumed = false;
	}

	public void onResume(Activity activity) {
		resumed = true;
	}
}
