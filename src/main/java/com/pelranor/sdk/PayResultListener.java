package com.pelranor.sdk;

import com.pelranor.common.AndroidApiSdk;
import com.unicom.dcLoader.Utils;

/** Hands the Unicom SDK's pay result to the game: success 1, failure or cancel -1. */
public class PayResultListener implements Utils.PayListener {
	@Override
	public void onPayResult(String strPayCode, int iResult, String strMsg) {
		System.out.println("LiantongSms PayResult " + strPayCode + " " + iResult + " " + strMsg);
		if (iResult == Utils.SUCCESS)
			AndroidApiSdk.CallBackPayReuslt(1, strMsg);
		else
			AndroidApiSdk.CallBackPayReuslt(-1, strMsg);
	}
}
