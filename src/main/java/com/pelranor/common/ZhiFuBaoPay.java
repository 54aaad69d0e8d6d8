/*
 * Forwards a payment to AndroidApiSdk.webPay with the web pay type, casting the float price to
 * int, which drops the fraction, so 6.9 is sent as 6; Init only stores the activity.
 */
package com.pelranor.common;

import android.app.Activity;

public class ZhiFuBaoPay 
{
	public static String payInfo = "";
	private static Activity m_mainActivity = null;
	
	public static void Init(Activity MainActivity)
	{
		m_mainActivity = MainActivity;
	}
	
	public static void Pay(final int iPayIndex,final String strPayInfo,final String strTidAppendInfo,final float fPayPrice)
	{			
		int iPrice = (int)fPayPrice;
		int iInfullType = AndroidApiSdk.WEB_PAY_TYPE;
			
		AndroidApiSdk.webPay(iPayIndex,strPayInfo,strTidAppendInfo,iPrice,iInfullType);
	}
	

}
