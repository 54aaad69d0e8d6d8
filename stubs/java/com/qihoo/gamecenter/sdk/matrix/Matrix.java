/*
 * Stand-in for the 360 SDK's entry point (sign-in and billing are not rebuilt). It answers each
 * call by its function_code: sign-in answers "not signed in" (errno -1) and pay answers unpaid,
 * unless a test sets loginAnswer or payAnswer; quit asks the player to confirm.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

public class Matrix {
	public static String loginAnswer = "{\"errno\":-1}";
	public static String payAnswer = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";
	public static Activity activity = null;

	public static void init(Activity main) {
		activity = main;
	}

	public static void destroy(Activity main) {
		activity = null;
	}

	public static String getAppKey(Context context) {
		return context.getPackageName();
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
		int functionCode = intent.getIntExtra("function_code", 0);
		if (functionCode == 257 || functionCode == 258) {
			callback.onFinished(loginAnswer);
		} else if (functionCode == 1025) {
			callback.onFinished(payAnswer);
		} else if (functionCode == 2050) {
			new AlertDialog.Builder(context).setCancelable(false).setMessage("退出游戏?")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.onFinished("{\"which\":2}");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							callback.onFinished("{\"which\":0}");
						}
					}).show();
		} else {
			callback.onFinished("{\"errno\":0}");
		}
	}
}
