/*
 * Static bridge between the native game code and an SDK logic object for login, commands and
 * in-app payment, with all state held in static fields. Ini must run first: it stores the activity
 * and SDK logic, creates the message handler and reads the agent, channel and app-id settings.
 * sdkLogin and sdkPay only post messages; SdkMsgHandler then runs handleSdkPayMsg, which picks a
 * pay channel, may wait for login and goes on to handleInnerPayMsg. That method fetches an order
 * reply on a worker thread and posts it back as OL_PAY_MSG, where handleOLPayMsg reads its
 * three-letter prefix and starts the matching payment path. Failures and web-pay results reach the
 * native side through CallBackPayReuslt.
 */
package com.pelranor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelranor.yz.PokerConf;

public class AndroidApiSdkFish {

	public static final int SDK_LOGIN_MSG = 1;		// 登陆消息
	public static final int SDK_PAY_MSG = 2;		// 充值消息
	public static final int INNER_PAY_MSG = 160;	// 内置充值流程消息
	public static final int OL_PAY_MSG = 161;		// 获取在线充值订单号结果消息

	// 充值方式
	public static final int INFULL_TYPE_ZFB = 21;
	/**
	 * INFULL_TYPE_ZFB, INFULL_TYPE_YEEPAY, INFULL_TYPE_WX and INFULL_TYPE_WEB are, in that order,
	 * the four codes ThirdPaymentDlgOnBtnPay picks from by a 1-based button index.
	 */
	public static final int INFULL_TYPE_YEEPAY = 41;
	public static final int INFULL_TYPE_WX = 39;
	
	public static final int INFULL_TYPE_WEB = 10000000;						// 网页充值
	/**
	 * When the chosen channel equals this code, handleInnerPayMsg opens the channel selection
	 * dialog instead of requesting an order.
	 */
	public static final int THIRD_PAY_TYPE = 99999999;						// 所有三方充值
	
	/**
	 * Reset to 0 by sdkPay, then set from the SMS or third-party setting or from the dialog
	 * choice; worker threads and callbacks read it later.
	 */
	public static int m_iInFullType = 0;									// 充值方式，针对不同充值通道
	public static int m_iAgentID = 0;										// 渠道号

	public static int m_iThirdInfullType = 0;								// 三方充值方式
	public static int m_iSmsInfullType = 0;									// 短代充值方式
	public static String m_strWXAppId = "";
	
	/**
	 * Copied from AndroidApiSdk in Ini; every forwarding method below uses it without a null
	 * check.
	 */
	public static SdkLogicBase m_pSdkLogic = null;							// Sdk接口
	public static Activity m_MainContext = null;							// 游戏主Activity
	public static Handler handlerMsg = null;																
	
	public static int m_iPayCode = 0;
	/**
	 * Set to "WW" plus the agent id when a payment starts, then replaced by the text after "ok_"
	 * in the order reply.
	 */
	public static String m_strOrderId = null;								// 充值请求订单号

	public static String m_strUserName = null;
	public static String m_strExtra = null;
	public static float m_fPayPrice = 0.0f;

	// 游戏前台初始化入口
	public static void Ini(Activity mctx){
		
		m_MainContext = mctx;
		
		m_pSdkLogic = AndroidApiSdk.m_pSdkLogic;

		// A Handler built with no arguments binds to the calling thread's Looper, so Ini must run
		// on a Looper thread; every handle* method then runs there, including the dialogs it
		// opens.
		handlerMsg = new SdkMsgHandler();		
		
		m_iAgentID = PokerConf.AssetsGetValueInt(m_MainContext, "agent_id", "qpby/agent.txt", "agent_info");
		m_iThirdInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "charge_third_infull_type", "qpby/agent.txt");
		// The SMS channel key ends with the network operator, so each operator can have its own
		// channel; a value of zero means none.
		m_iSmsInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "sms_infull_type_"+ GlobalMethod.GetNetWorkOperator(m_MainContext), "qpby/agent.txt");
		
		// handleInnerPayMsg refuses the INFULL_TYPE_WX channel when this id is shorter than five
		// characters.
		m_strWXAppId =  PokerConf.AssetsGetValueStr(m_MainContext, "wx_appid", "qpby/agent.txt", "agent_info", "wx");
		
	}

	// onNewIntent
	public static void onNewIntent(Intent intent){
		// Lifecycle calls are passed through unchanged; Ini must have run first, since m_pSdkLogic
		// starts as null.
		m_pSdkLogic.onNewIntent(intent);
	}
	
	// onRestart
	public static void onRestart(){
		m_pSdkLogic.onRestart();
	}
	
	// onStart
	public static void onStart(){
		m_pSdkLogic.onStart();
	}
	
	// onStop
	public static void onStop(){
		m_pSdkLogic.onStop();
	}
	
	// onResume
	public static void onResume(){
		m_pSdkLogic.onResume();
	}
	
	// onPause
	public static void onPause(){
		m_pSdkLogic.onPause();
	}
	
	// onDestroy
	public static void onDestroy(){
		m_pSdkLogic.onDestroy();
	}
	
	// onActivityResult
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		m_pSdkLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns "1" at once; the SDK login runs later on the handler thread, so the return value
	 * says nothing about the login result.
	 */
	public static String sdkLogin(String strLoginType, String P2, String P3, String P4, String P5){

		System.out.println("sdkLogin in----- "+strLoginType);
		
		Message msg = new Message();
		msg.what = SDK_LOGIN_MSG;
		msg.obj = new ParamInfo(strLoginType, P2, P3, P4, P5);
		handlerMsg.sendMessage(msg);
		
		return "1";
	}

	/**
	 * Resetting the channel here means any CallBackPayReuslt made before a channel is chosen
	 * reports type 0.
	 */
	public static String sdkPay(String strPayCode, String strUserName, String strExtra, String strPayType,String strPayPrice){
		
		m_iInFullType = 0;
		
		System.out.println("sdkPay in fish----- "+strPayCode+" "+strUserName+" "+strExtra+" "+strPayType+" "+strPayPrice);
		
		Message msg = new Message();
		msg.what = SDK_PAY_MSG;
		msg.obj = new ParamInfo(strPayCode, strUserName, strExtra, strPayType, strPayPrice);
		handlerMsg.sendMessage(msg);
		
		return "1";
	}

	public static String sdkCommand(String strCommand, String P2, String P3, String P4, String P5){
		String strRet = "1";


		// Only "open_telephone" is handled here, by opening the dialer with P2 as the number;
		// every other command goes to the SDK logic, whose return value is passed back.
		if(strCommand.equalsIgnoreCase("open_telephone")) {
			System.out.println("sdkCommand open_telephone:"+P2);
			
			Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + P2));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			m_MainContext.startActivity(intent);
			
			return strRet;
		}
		
		
		strRet = m_pSdkLogic.sdkCommand(strCommand, P2, P3, P4, P5);
	
		return strRet;
	}

	public static void sdkExtraCommond(String strExCommond, Bundle bundle){
		m_pSdkLogic.sdkExtraCommond(strExCommond, bundle);	
	}

	public static void handleLoginMsg(Message msg){
		ParamInfo pm = (ParamInfo) msg.obj;
		m_pSdkLogic.sdkLogin(pm.P1, pm.P2, pm.P3, pm.P4, pm.P5);
	}
	
	public static void handleSdkPayMsg(Message msg){
		
		ParamInfo pm = (ParamInfo) msg.obj;
		// A non-numeric pay code or price throws NumberFormatException here on the handler thread.
		m_iPayCode = Integer.parseInt(pm.P1);								// 计费点
		m_strUserName = pm.P2;												// 用户名
		m_strOrderId = "WW" + m_iAgentID;
		m_strExtra = pm.P3;													// 透传参数
		m_fPayPrice = Float.parseFloat(pm.P5);
		
		System.out.println("handleSdkPayMsg in fish--"+m_iPayCode+" "+m_strOrderId+" "+m_fPayPrice+" m_strExtra:"+m_strExtra+" m_strUserName:"+m_strUserName);
		
		// With neither an SMS nor a third-party channel configured, the payment stops with a -3
		// alert.
		if(m_iThirdInfullType == 0 && m_iSmsInfullType == 0){
			CallBackPayReuslt(-3, "没有配置计费模式");
			return ;
		}
		
		// 计费点5、6、9走短代充值，其余走三方充值
		if(m_iPayCode == 5 || m_iPayCode == 6 || m_iPayCode == 9){		
			if(m_iSmsInfullType== 0){
				CallBackPayReuslt(-3, "没有配置短代计费模式");
				return ;
			}
			
			// E.g. pay code 6 with an SMS type of 12 configured sets the channel to 12.
			m_iInFullType = m_iSmsInfullType;
		}else{
			// The third-party setting may be THIRD_PAY_TYPE, which later leads to the selection
			// dialog.
			m_iInFullType = m_iThirdInfullType;
			
			// Status 1 means the payment must wait for login: a thread polls every 200 ms, posts
			// INNER_PAY_MSG on status 2, gives up silently on status 3 and keeps polling on any
			// other value.
			int iRet = m_pSdkLogic.checkMustLoginStatus(false);
			if(iRet == 1){
				Thread t = new Thread(new Runnable() {      
				    public void run() {      
				    	while(true){
				    		try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				    		if(m_pSdkLogic.checkMustLoginStatus(true) == 2){
				    			System.out.println("checkMustLoginStatus thread to innerpay------------");
								Message msg = new Message();
								msg.what = INNER_PAY_MSG;
								handlerMsg.sendMessage(msg);
								return;
				    		}
				    		else if(m_pSdkLogic.checkMustLoginStatus(true) == 3){			// 登陆失败
				    			System.out.println("checkMustLoginStatus thread login error------------");
				    			return;
				    		}
				    	}
				    }      
				});  
				t.start();
				
				// The payment continues only through the posted INNER_PAY_MSG.
				return;
			}
		}	

		// Called directly with null, so the network check in handleInnerPayMsg is skipped on this
		// path.
		handleInnerPayMsg(null);
	}

	// 内置计费点入口
	public static void handleInnerPayMsg(Message msg){
		GlobalMethod.dismissProgressDialog();
		
		// 网络判定
		if(msg!=null && msg.what == INNER_PAY_MSG && AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")){
			// Reached only via INNER_PAY_MSG, i.e. after the login wait or a dialog choice, when
			// the network status name is "NO NETWORK".
			CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
			return;
		}
		
		// Choosing a channel in the dialog sets a concrete type and reposts INNER_PAY_MSG, so this
		// method runs again.
		if(m_iInFullType == THIRD_PAY_TYPE){
			showThirdPayDialog("请选择支付方式");
			return;
		}
		else if(m_iInFullType == INFULL_TYPE_WX && m_strWXAppId.length()<5){
			CallBackPayReuslt(-3, "请添加微信公众号\"samplegame\",通过公众号进行微信支付，还可领取免费兑换码哦");
			return;
		}
		
		// The reply is handed back as OL_PAY_MSG, so handleOLPayMsg runs on the handler thread,
		// not on this worker.
		Thread t = new Thread(new Runnable() {      
		    public void run() {     
				String strRt = null;

				// The INFULL_TYPE_WEB and INFULL_TYPE_YEEPAY channels skip the native request and
				// use fixed replies that start with "ok_", which handleOLPayMsg accepts.
				if(m_iInFullType == INFULL_TYPE_WEB){
					strRt = "ok_WEBCHAREGEREQHAHAHA";
				}
				else if(m_iInFullType == INFULL_TYPE_WX){		
					// The price is truncated to int, e.g. 6.5 becomes 6, and the literal string
					// "null" is sent as the source.
					strRt = nativeCallBackGetOrderId((int)m_fPayPrice, m_iInFullType, m_iPayCode, "null", m_strWXAppId);
				}
				else if(m_iInFullType == INFULL_TYPE_YEEPAY){
					strRt = "ok_YEECHAREGEREQHAHAHA";
				}
				else{
					// This value is only logged; the call below asks getOrderReqChargeSource again
					// for the value it sends.
					String source = m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice);
					
					System.out.println("Thread --  handleInnerPayMsg nativeCallBackGetOrderId   source:"+source+" thirdId:"+m_pSdkLogic.getOrderReqThirdId());
					strRt = nativeCallBackGetOrderId((int)m_fPayPrice, m_iInFullType, m_iPayCode, m_pSdkLogic.getOrderReqChargeSource(m_iPayCode, m_fPayPrice), m_pSdkLogic.getOrderReqThirdId());
				}
				
				System.out.println("Thread --  handleInnerPayMsg nativeCallBackGetOrderId   rt:"+strRt);
				
				Message msg = new Message();
				msg.what = OL_PAY_MSG;
				msg.obj = strRt;
				handlerMsg.sendMessage(msg);					
		    }      
		});  
		t.start();
	}
	
	public static void handleOLPayMsg(String strOrderId){
		System.out.println("handleOLPayMsg  ---------m_iInFullType:"+m_iInFullType+"  PayPrice:"+m_fPayPrice+" strOrderId:"+strOrderId+"  ");
		
		// Replies of three characters or fewer, e.g. a bare "ok_", carry nothing after the prefix
		// and are rejected.
		if(strOrderId.length() <= 3){
			CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
			return;
		}
		
		String strSub = strOrderId.substring(0, 3);
		
		// 出错
		if(strSub.equalsIgnoreCase("er_")){
			// For "er_" the rest of the reply is shown as the error text.
			String strCoution = strOrderId.substring(3);
			CallBackPayReuslt(-3, strCoution);
			return;
		}
		// 使用三方充值
		else if(strSub.equalsIgnoreCase("xe_")){
			// For "xe_" the rest of the reply becomes the caption of the channel selection dialog.
			String strCoution = strOrderId.substring(3);
			showThirdPayDialog(strCoution);
			return;
		}
		else if(strSub.equalsIgnoreCase("ok_")){
			
		}
		else{
			CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
			return;
		}
		
		// E.g. "ok_A123" stores "A123" as the order id.
		m_strOrderId = strOrderId.substring(3);
		
		// Routing: INFULL_TYPE_WEB opens web pay, INFULL_TYPE_YEEPAY hands over to native code,
		// INFULL_TYPE_ZFB uses ZhiFuBaoPayFish, and any other type goes to the SDK logic.
		if(m_iInFullType == INFULL_TYPE_WEB){
			webPay(m_iPayCode, m_strOrderId, m_strExtra, (int)m_fPayPrice, m_iInFullType);
		}
		else if(m_iInFullType == INFULL_TYPE_YEEPAY){		// 易宝支付弹出充值中心界面
			nativeCallBackShowYeePay();
		}
		else if(m_iInFullType == INFULL_TYPE_ZFB){
			ZhiFuBaoPayFish.Pay(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice);
		}
		else
			m_pSdkLogic.sdkPay(m_iPayCode, m_strOrderId,m_strExtra, m_fPayPrice, m_iInFullType);
	}
	
	/**
	 * Builds the query from the nick name, pay code, MAC, IMSI and amount. The result reported is
	 * the button the user presses in a non-cancelable dialog shown before the web view opens.
	 */
	static public void  webPay(int iPayCode,String strOrderId, String strExtra, int iPrice, int iInfullType){
		String strUrl = "http://pay.example/bydr/carrier_card.html?";
		strUrl += "nickName=" + strExtra + "&";
		strUrl += "propType=" + iPayCode + "&";
		strUrl += "propId=" + 0 + "&";
		strUrl += "mac=" + AndroidApi.GetMacAddr() + "&";
		strUrl += "imsi=" + AndroidApi.GetIMSI() + "&";
		strUrl += "infullAmount=" + iPrice + "&";
		new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示").setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框")
		.setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 调用接口
				CallBackPayReuslt(1, "充值成功");
			}
		}).setNegativeButton("我已取消充值", new  DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CallBackPayReuslt(-1, "取消充值");
			}
		}).show();
				
		AndroidApi.OpenWebView(strUrl, "充值中心", "0");
	}

	// 三方充值选种回调
	public static void ThirdPaymentDlgOnBtnPay(int iPayType){
		System.out.println("ThirdPaymentDlg OnBtnPay iPayType = " + iPayType);
		// 充值类型
		int[] code = new int[]{INFULL_TYPE_ZFB, INFULL_TYPE_YEEPAY, INFULL_TYPE_WX, INFULL_TYPE_WEB};
		// iPayType is 1-based: 1 gives INFULL_TYPE_ZFB and 4 gives INFULL_TYPE_WEB; 0 or values
		// above 4 throw ArrayIndexOutOfBoundsException.
		m_iInFullType = code[iPayType - 1];
		
		Message msg = new Message();
		msg.what = INNER_PAY_MSG;
		handlerMsg.sendMessage(msg);
	}
	
	public static void showThirdPayDialog(String strCoution){
		String strBtnOrder = "2314";
		
		ThirdPaymentDlg dlg =  new ThirdPaymentDlg(m_MainContext,strBtnOrder, strCoution, new ThirdPaymentDlg.PayDlgListener() {
			public void OnBtnPay(int iPayType) {
				ThirdPaymentDlgOnBtnPay(iPayType);
			}

			public void OnBtnCancle()  {
				CallBackPayReuslt(-1, "1");
			}
		});
		dlg.show();
	}

	/**
	 * Results -1 and 1 go straight to native code; any other result, e.g. -3, shows a
	 * non-cancelable alert and reports -1 only after OK is pressed.
	 */
	public static void CallBackPayReuslt(int iResult ,String strExtra){
		System.out.println("CallBackPayReuslt "+iResult+" strExtra "+strExtra +" " + m_iInFullType);
		if (iResult == -1 || iResult == 1){
			nativeCallBackSdkPay(iResult, strExtra, m_iInFullType);	
		}else {
			new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示")
			.setMessage(strExtra).setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					nativeCallBackSdkPay(-1, "失败", m_iInFullType);
				}
			}).show();
		}
	}	  
	
	//////////////////////////////////////////////////////////////////////////////////
	// 回调方法
	public static native void navtiveNotice(int iNoticeType, String strNotice);

	// 平台登陆回调
	public static native void nativeCallBackSdkLogin(int iLoginType, String strUserName, String strChanneluid, String strUserPwd, int iFlag);

	// 平台支付回调
	public static native void nativeCallBackSdkPay(int iResult, String strExtra, int iInFullType);
	
	// 获得订单号
	public static native String nativeCallBackGetOrderId(int iPrice, int iInfullType, int iPayCode, String strSource, String strThirdId);
	
	// 易宝支付自定义充值界面调起
	public static native void nativeCallBackShowYeePay();
	//////////////////////////////////////////////////////////////////////////////////
	
	static class SdkMsgHandler extends Handler {
		public SdkMsgHandler(){
		}
		
		/**
		 * Dispatches on what; OL_PAY_MSG carries the order reply string in obj, and other codes
		 * get only the base handling.
		 */
		public void handleMessage(Message msg){
			if(msg.what == SDK_LOGIN_MSG){
				handleLoginMsg(msg);
			}
			else if(msg.what == SDK_PAY_MSG){
				handleSdkPayMsg(msg);
			}
			else if(msg.what == INNER_PAY_MSG){
				handleInnerPayMsg(msg);
			}
			else if(msg.what == OL_PAY_MSG){
				String strOrderId = (String)msg.obj;
				handleOLPayMsg(strOrderId);
			}

			super.handleMessage(msg);
		}
	}
}
