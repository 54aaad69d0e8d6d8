/*
 * Stand-in for China Telecom's game billing SDK: the members this project calls, nothing more.
 * It bills nothing and answers unpaid (failed), unless a test sets answerPaid.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static boolean answerPaid = false;

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (answerPaid)
			listener.paySuccess(params);
		else
			listener.payFailed(params, -1);
	}
}
