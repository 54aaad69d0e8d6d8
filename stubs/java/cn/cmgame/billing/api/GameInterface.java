/*
 * Stand-in for China Mobile's game billing SDK: the members this project calls, nothing more.
 * It bills nothing and answers unpaid (result 2), unless a test sets answerPaid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingId, Object billingInfo);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static boolean answerPaid = false;
	public static boolean musicEnabled = true;

	public static void initializeApp(Activity activity, String gameName, String provider, String serviceTel,
			String customerInfo, String extra) {
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
	}

	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context).setCancelable(false).setMessage("退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelExit();
					}
				}).show();
	}

	public static void doBilling(Context context, int billingType, int billingFlag, String billingIndex,
			String orderId, IPayCallback callback) {
		int result = answerPaid ? 1 : 2;
		callback.onResult(result, billingIndex, String.valueOf(result));
	}
}
