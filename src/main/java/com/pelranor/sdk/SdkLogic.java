/*
 * Routes the game's SDK lifecycle, login and pay calls. Ini starts the carrier payment helper
 * chosen by GlobalMethod.GetNetWorkOperator and always initialises the shared QihooSdkLogic, and
 * sdkPay picks a channel by iInfullType. All fields are static, so every instance shares one
 * QihooSdkLogic, helper set and activity.
 */
package com.pelranor.sdk;

import android.app.Activity;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.GlobalMethod;
import com.pelranor.common.SdkLogicBase;

public class SdkLogic extends SdkLogicBase {
	private static QihooSdkLogic g_QiHooSdkLogic = new QihooSdkLogic();
	private static Activity m_mainActivity = null;
	private static YiDongJdSms m_yidongJdSms = new YiDongJdSms();
	
	@Override
	public void Ini(Activity mainActivity) {
		m_mainActivity = mainActivity;
		System.out.println("SdkLogic:Ini");
		if (GlobalMethod.GetNetWorkOperator(mainActivity) == 3) {
			DianXinEGamePay.Init(mainActivity);//电信初始化
		} else if (GlobalMethod.GetNetWorkOperator(mainActivity) == 2)  {
			LiantongSms.Ini(mainActivity);
		} else { //中国移动
			String strAppName = null;
			// getIdentifier returns 0 when no app_name string resource exists, leaving strAppName
			// null for InitYiDongJd.
			int iAppNameID = mainActivity.getResources().getIdentifier("app_name", "string", mainActivity.getPackageName());
			if (iAppNameID > 0)
			    strAppName = mainActivity.getResources().getString(iAppNameID);
			
			m_yidongJdSms.InitYiDongJd(mainActivity, strAppName,
					"Example Studio Ltd.", "02100000000");
		}
		
		g_QiHooSdkLogic.Init(mainActivity);
	}

	@Override
	public void onPause() {
		// Reads the activity saved by Ini, so Ini must run before pause and resume; only operator
		// code 2 forwards them.
		if (GlobalMethod.GetNetWorkOperator(m_mainActivity) == 2) {
			LiantongSms.onPause();
		}
	}

	@Override
	public void onResume() {
		if (GlobalMethod.GetNetWorkOperator(m_mainActivity) == 2) {
			LiantongSms.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		g_QiHooSdkLogic.onDestroy();
	}

	@Override
	public void sdkLogin(String strLoginType, String strParam2,
			String strParam3, String strParam4, String strParam5) {
		// All login arguments are ignored; every login goes through QihooSdkLogic.
		g_QiHooSdkLogic.SdkLogin();
	}

	@Override
	public void sdkPay(int iPayCode, //道具
			String strOrderId,//订单号
			String strUserName,//用户名
			float fPayPrice,//价格
			int iInfullType//通道 
			) {
		System.out.println("sdkPay in sdkLogic ----- "+iPayCode+" "+strOrderId+" "+strUserName+" "+fPayPrice+" "+iInfullType);
		if (iInfullType == AndroidApiSdk.INFULL_TYPE_DIANXIN){ // 电信
			DianXinEGamePay.Pay(iPayCode, strOrderId, strUserName,  fPayPrice);
		} else if (iInfullType == AndroidApiSdk.INFULL_TYPE_LIANTONG) { // 联通
			LiantongSms.Pay( iPayCode, strOrderId, strUserName,  fPayPrice);
		} else if (iInfullType == AndroidApiSdk.INFULL_TYPE_YIDONG_JIDI) { // 移动
			m_yidongJdSms.StartVac(iPayCode,strOrderId,strUserName,fPayPrice);
		} else{		
			// Any type not matched above, including unknown values, pays through QihooSdkLogic,
			// which may first run a login.
			g_QiHooSdkLogic.SdkPay(iPayCode, strOrderId,strUserName,fPayPrice);
		}
	}
}
