/*
 * Forwards a payment to AndroidApiSdkFish.webPay with type 99999999, casting the float price to
 * int, so 0.5 is sent as 0; Init only stores the activity.
 */
package com.pelranor.common;

import android.app.Activity;

public class ZhiFuBaoPayFish 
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
		int iInfullType = 99999999;
			
		AndroidApiSdkFish.webPay(iPayIndex,strPayInfo,strTidAppendInfo,iPrice,iInfullType);
	}
	

}
