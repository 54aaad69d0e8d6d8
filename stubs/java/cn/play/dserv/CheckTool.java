/* Stand-in for China Telecom's game service SDK: its exit dialog asks the player to confirm. */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CheckTool {

	public static void init(Activity activity) {
	}

	public static void exit(Activity activity, final ExitCallBack callBack) {
		new AlertDialog.Builder(activity).setCancelable(false).setMessage("退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.exit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.cancel();
					}
				}).show();
	}
}
