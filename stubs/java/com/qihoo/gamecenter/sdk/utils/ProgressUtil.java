/* Stand-in for the 360 SDK's progress helper: a cancelable ProgressDialog. */
package com.qihoo.gamecenter.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	public static ProgressDialog show(Context context, String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		return ProgressDialog.show(context, title, message, true, true, cancelListener);
	}
}
