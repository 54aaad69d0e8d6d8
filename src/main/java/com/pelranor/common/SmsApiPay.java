/*
 * Sends an order's SMS through SmsManager and turns the resulting sent broadcast into a pay result
 * for AndroidApiSdk. Init must run once before Pay, because it stores the activity and registers
 * the receiver. The receiver reports 1 when the message was sent and -1 otherwise. Bad order JSON
 * reports -3 immediately, and no broadcast follows.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import org.json.JSONObject;

/** Pays by sending the order's SMS text to its number; the sent result is the payment result. */
public class SmsApiPay {
	/**
	 * The sent intent is tied to this package with setPackage, so only this app's receiver gets
	 * the broadcast.
	 */
	static final String ACTION_SENT = "com.pelranor.SMS_API_SENT";
	private static Activity m_mainActivity = null;

	public static void Init(Activity mainActivity) {
		m_mainActivity = mainActivity;
		mainActivity.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (getResultCode() == Activity.RESULT_OK)
					AndroidApiSdk.CallBackPayReuslt(1, "充值成功");
				else
					AndroidApiSdk.CallBackPayReuslt(-1, "短信发送失败");
			}
		}, new IntentFilter(ACTION_SENT));
	}

	public static void Pay(int iPayCode, float fPayPrice, String strSmsInfo, String strExtra) {
		System.out.println("SmsApiPay.Pay " + iPayCode + " " + fPayPrice + " " + strSmsInfo);
		try {
			// strSmsInfo must hold smsApiNum, the destination number, and smsApi, the message
			// text. A missing key throws and is reported as -3.
			JSONObject sms = new JSONObject(strSmsInfo);
			PendingIntent sent = PendingIntent.getBroadcast(m_mainActivity, 0,
					new Intent(ACTION_SENT).setPackage(m_mainActivity.getPackageName()), 0);
			SmsManager.getDefault().sendTextMessage(sms.getString("smsApiNum"), null, sms.getString("smsApi"), sent, null);
		} catch (Exception e) {
			e.printStackTrace();
			AndroidApiSdk.CallBackPayReuslt(-3, "短信支付信息异常,请稍后再试");
		}
	}
}
