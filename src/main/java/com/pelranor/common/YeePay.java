/*
 * Builds a payment URL from the pay_url setting and the order. It then shows a confirmation dialog
 * that cannot be cancelled and opens the page in AndroidApi's web view. The result comes only from
 * the player's button press: confirming marks the charge and reports 1, and cancelling reports -1.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelranor.yz.PokerConf;

/** YeePay bank-card payment: its page opens in the web view and the player confirms the result. */
public class YeePay {
	private static Activity m_mainActivity = null;

	public static void Init(Activity mainActivity) {
		m_mainActivity = mainActivity;
	}

	public static void Pay(int iPayCode, float fPayPrice, String strExtra, boolean bSinglePay) {
		// When the SDK's user name is "1", strExtra is sent as userName instead.
		String strUserName = AndroidApiSdk.m_strUserName.equalsIgnoreCase("1") ? strExtra : AndroidApiSdk.m_strUserName;
		String strUrl = PokerConf.AssetsGetValueStr(m_mainActivity, "pay_url", "ybVac.txt") + "?";
		strUrl += "userName=" + strUserName + "&";
		strUrl += "agentId=" + AndroidApiSdk.m_iAgentID + "&";
		strUrl += "payCode=" + iPayCode + "&";
		// The price is truncated, not rounded. For example, 6.9 becomes 6.
		strUrl += "infullAmount=" + (int) fPayPrice + "&";
		strUrl += "single=" + (bSinglePay ? 1 : 0);

		new AlertDialog.Builder(m_mainActivity).setCancelable(false).setTitle("提示").setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
				.setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AndroidApiSdk.SetYeePayChargeOK();
						AndroidApiSdk.CallBackPayReuslt(1, "充值成功");
					}
				}).setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AndroidApiSdk.CallBackPayReuslt(-1, "取消充值");
					}
				}).show();

		// OpenWebView closes any web dialog that is already open before showing this page.
		AndroidApi.OpenWebView(strUrl, "充值中心", "0");
	}
}
