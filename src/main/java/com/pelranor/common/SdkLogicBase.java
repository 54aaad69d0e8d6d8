/*
 * Supplies default SDK hooks, mostly empty or returning fixed values: "1" from sdkCommand, the
 * text "null" for order fields, and 0 or false elsewhere, so a subclass overrides only what its
 * payment SDK needs. sdkLogin reports a login at once through AndroidApiSdk.nativeCallBackSdkLogin
 * using the device MAC from AndroidApi. sdkCheckSupportInfullType builds a bit mask of usable
 * charge channels from the common flags and the configured SMS channel ids.
 */
package com.pelranor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SdkLogicBase {
	public SdkLogicBase(){
		
	}
	
	public void  onNewIntent(Intent intent){
		return ;
	}
	
	public void onRestart(){
		return ;
	}
	public void onStart(){
		return ;
	}
	public void onStop(){
		return ;
	}
	
	public void onResume(){
		return ;
	}

	public void onPause(){ 
		return ;
	}
	
	public void onDestroy(){ 

		return ;
	}
	
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   return ;
	   }
	   
	   public String sdkCommand(String mparam1,String mparam2,String mparam3,String mparam4,String mparam5){

		   // Returns "1" for every command unless a subclass overrides it.
		   return "1";
	   }
	   
	   public void  Ini(Activity MainActivity)
	   {

	   }
	   
	   public void  sdkLogin(String p1,String p2,String p3,String p4,String p5)
	   {
		   System.out.println("SdkLogicBase:sdkLogin--");
		   // Reports login straight away with status 1, the MAC address and fixed strings.
		   AndroidApiSdk.nativeCallBackSdkLogin(1, AndroidApi.GetMacAddr(),"1111","1111",0);
		}
	   
	   /**
	    * Empty here: no payment starts and no callback fires unless a subclass overrides it.
	    */
	   public void  sdkPay(final int iPayIndex,final String strPayInfo,final String strTidAppendInfo,final float fPayPrice,final int iInfullType)
	   {
		   
		}
	   //按支持的计费通道设置位标志
	   public int   sdkCheckSupportInfullType(){
		// Starts from the common channel flags. F_SMS_API is then set for every caller, whatever the
		// SMS list holds.
		int iFlag=AndroidApiSdk.checkCommonSupportInfullType();

		iFlag |=AndroidApiSdk.F_SMS_API;
	
		// Tids are scanned only outside the caution state, and a repeated tid just sets the same
		// bit again. Example: {"11051","80005"} adds F_SKYPAY and F_YULEFU.
		if(!AndroidApiSdk.isInMMCoution() ){ 
			for(String strThisTid:AndroidApiSdk.m_strSmsInfullType ){
				if(strThisTid.equals("11051"))
					iFlag|=AndroidApiSdk.F_SKYPAY;
				if(strThisTid.equals("80005"))
					iFlag|=AndroidApiSdk.F_YULEFU;

				if(strThisTid.equals("11043"))
					iFlag|=AndroidApiSdk.F_SNOWFISH;

				if(strThisTid.equals("80003"))
					iFlag|=AndroidApiSdk.F_LETU;

				if(strThisTid.equals("99999998"))
					iFlag|=AndroidApiSdk.F_SMS_API;

				if(strThisTid.equals("11047"))
					iFlag|=AndroidApiSdk.F_JIDI;

				if(strThisTid.equals("11042"))
					iFlag|=AndroidApiSdk.F_MM;

				if(strThisTid.equals("11046"))
					iFlag|=AndroidApiSdk.F_LIANTONG;

				if(strThisTid.equals("11048"))
					iFlag|=AndroidApiSdk.F_DIANXIN;

				if(strThisTid.equals("80004"))
					iFlag|=AndroidApiSdk.F_MAIYIBEI;

				if(strThisTid.equals("80014"))
					iFlag|=AndroidApiSdk.F_SKYPAY_MDO;

				if(strThisTid.equals("80073"))
					iFlag|=AndroidApiSdk.F_TONGYU;
				
			}
		}
		// Logs the mask in binary, e.g. B101 when bits 0 and 2 are set.
		System.out.println("sdkCheckSupportInfullType:B"+Integer.toBinaryString(iFlag));
		return iFlag;
	   }
	   
	   
	   public boolean ifNoSimCardCharg(int iQhInFullType){
		   return false;
	   }
	   
	   public boolean ifCoutionOverData(){
		   return false;
	   }
	   
	   public String getOrderReqChargeSource(int iPayIndex,float fPayPrice) {
		   // Returns the four-letter text "null", not a Java null reference.
		   return "null";
	   }
	   
	   public String getOrderReqThirdId(){
		   return "null";
	   }
	   
	   public void sdkExtraCommond(String strCmd,Bundle bundle){
		   return ;
	   }
	   
	   public int checkMustLoginStatus(boolean bReturnCallBack){
		   return 0;
	   }
	   
}
