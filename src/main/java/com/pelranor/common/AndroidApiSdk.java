/*
 * Routes login, payment and support requests through one Android Handler to the matching payment
 * channel, and reports results back through native callbacks. Ini must run first: it stores the
 * Activity, reads agent settings from assets and creates handlerMsg. sdkLogin and sdkPay only
 * queue messages; SdkMsgHandler later runs the matching handle method. For a payment,
 * handleSdkPayMsg picks an infull type from config, limits and the network operator, may ask the
 * server for an order id on a worker thread, and sdkPayInner hands the request to a channel. All
 * state lives in static fields that each step reads and rewrites, so these fields describe only
 * the most recent payment, and results pass through CallBackPayReuslt before nativeCallBackSdkPay.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.pelranor.sdk.SdkLogic;
import com.pelranor.yz.PokerConf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidApiSdk {

    /**
     * Bit flags for support masks. checkCommonSupportInfullType sets only F_WEBVIEW, F_YEEPAY and
     * F_WEIXIN, showOpenPayDialog tests F_SMS_API, and handleShowThirdPaymentDlg turns F_YEEPAY,
     * F_WEIXIN and F_WEBVIEW into button codes.
     */
    public final static int F_WEBVIEW = 1;
    public final static int F_YEEPAY = 1<<1;
    public final static int F_SKYPAY = 1<<2;
    public final static int F_SNOWFISH = 1<<3;
    public final static int F_WEIXIN = 1<<4;

    public final static int F_MM = 1<<5;
    public final static int F_JIDI = 1<<6;
    public final static int F_LIANTONG = 1<<7;
    /**
     * The bit positions do not follow declaration order: F_DIANXIN uses bit 9 and F_SMS_API bit 8,
     * so each value still differs from the others.
     */
    public final static int F_DIANXIN = 1<<9;

    public final static int F_SMS_API = 1<<8;


    public final static int F_YULEFU = 1<<10;
    public final static int F_LETU = 1<<11;
    public final static int F_SKYBAOYUE = 1<<12;
    public final static  int F_MAIYIBEI = 1<<13;

    public final static  int F_SAIYUN_JIDI = 1<<14;
    public final static  int F_SKYPAY_MDO = 1<<15;
    public final static int F_TONGYU = 1<<16;


    /**
     * The chosen code is kept in m_iInFullType, passed to the native order calls and compared in
     * sdkPayInner to pick the channel.
     */
    public final static int INFULL_TYPE_YEEPAY_ONLINE = 41;
    public final static int INFULL_TYPE_YIDONG_MM = 11042;
    public final static int INFULL_TYPE_YIDONG_JIDI = 11047;
    public final static int INFULL_TYPE_LIANTONG = 11046;
    public final static int INFULL_TYPE_DIANXIN = 11048;
    public final static int INFULL_TYPE_ZHIFUBAO = 11021;
    public final static int INFULL_TYPE_SNOWFISH = 11043;
    public final static int INFULL_TYPE_WX = 39;
    public final static int INFULL_TYPE_SMSAPI = 99999998;
    public final static int INFULL_TYPE_YULEFU = 80005;
    public final static int INFULL_TYPE_LETU = 80003;
    public final static int INFULL_TYPE_MAIYIBEI = 80004;
    public final static int INFULL_TYPE_SKYPAY = 11051;
    public final static  int INFULL_TYPE_SKYPAY_MDO = 80014;
    public final static int INFULL_TYPE_TONGYU = 80073;
    /**
     * Marks the web page channel; the worker threads never send it to a native order call and
     * substitute a fixed reply instead.
     */
    public final static int WEB_PAY_TYPE = 99999999;


    static List<ShowItem> listShowItem;

    /**
     * Set by checkDownloadConf; 0 means no downloaded type, and handleSdkPayMsg lets only a
     * positive value replace the configured default.
     */
    public static int m_iQhInFullType = 0;

    /**
     * Channel of the current payment; each handler step reads it and may overwrite it, and
     * CallBackPayReuslt reports it together with the result.
     */
    public static int m_iInFullType = 0;
    public static int m_iAgentID = 0;
    public static int m_iIfCloseYeePayOneDollar = 1;

    public static  int m_iSmsInfullType = 0;
    /**
     * Comma list from charge_sms_infull_type. Its first entry, parsed in Ini, is the default in
     * m_iSmsInfullType, and getKefuPhone pairs each entry with the service number at the same
     * position.
     */
    public static String [] m_strSmsInfullType;
    /**
     * 0 turns off the alternative-channel offers; WEB_PAY_TYPE makes them depend on
     * checkShowThirdPayDialog and the support mask.
     */
    public static  int m_iThirdInfullType = 0;
    /**
     * recharge_limit and recharge_sub, read by handleSdkPayMsg and getSmsInfullType to choose or
     * refuse an infull type.
     */
    public static  int m_iChargeLimit = 0;
    public static  int m_iChargeSubLimit = 0;

    public static int m_iWXPay = 0;
    public static  String m_strWXAppId = "";


    public static int m_iSupportInfullTypeFlag = 0;

    public static boolean m_bCatchFishClient = false;



    /**
     * Message codes for SdkMsgHandler. Worker threads post OL_PAY_MSG, OL_PAY_NEW_MSG,
     * CHARGE_OK_MSG and INNER_PAY_NEW_MSG so that dialogs and channel calls run on the handler's
     * thread.
     */
    public final static int SDK_LOGIN_MSG = 1;
    public final static int SDK_PAY_MSG = 2;
    public final static int INNER_PAY_MSG = 160;
    public final static int INNER_PAY_NEW_MSG = 164;
    public final static int OL_PAY_MSG = 161;
    public final static int OL_PAY_NEW_MSG = 163;
    public final static int CHARGE_OK_MSG = 162;
    public final static int SHOW_THIRD_PAYMENTDLG_MSG = 165;




    /**
     * Every lifecycle call, the fallback branch of sdkCommand and each channel not handled in
     * sdkPayInner go to this object.
     */
    public static SdkLogicBase m_pSdkLogic = new SdkLogic();

    static public Activity	m_MainContext = null;
    public static Handler handlerMsg = null;

    /**
     * Filled by handleSdkPayMsg and read by the later handler steps and dialogs. m_strOrderId
     * starts as WW plus the agent id and is replaced when the server returns an order id.
     */
    public static int m_iPayCode = 0;
    public static String m_strOrderId = null;
    public static  String m_strUserName = null;
    public static  String m_strExtra = null;
	public static  boolean m_bAutoOpen = false;
    public static int m_iPayType = 0;
    public static float m_fPayPrice = 0.0f;
    /**
     * Set when the user name is "1" or longer than 8 characters, or when the type is
     * INFULL_TYPE_SMSAPI; it makes the pay steps fetch an order id on a worker thread first.
     * m_bSinglePay starts as its opposite and is passed only to YeePay.Pay.
     */
    public static boolean m_bOLCharge = false;
    public static boolean m_bSinglePay = true;
    /**
     * m_bChangeThirdPayTryAgain limits CallBackPayReuslt to one alternative-channel offer per
     * sdkPay call. m_bHaveCheckWX stops handleInnerPayMsg from showing its channel dialog again
     * after the player has chosen from it.
     */
    public static boolean m_bChangeThirdPayTryAgain = false;
    public static boolean m_bHaveCheckWX = false;

    /**
     * -1 until isSupportYeePay first runs, then 1 or 0 for the rest of the process.
     */
    static int iSupportYeePay = -1;

    /**
     * Milliseconds of the last config read in checkDownloadConf, used for its one-minute limit.
     */
    static long m_lastCheckDownloadConfTime = 0;





    /**
     * m_MainContext must be set before the asset reads below, because each of them takes it.
     * handlerMsg stays null until this runs, so sdkLogin, sdkPay and changeInfullTypeTryAgain fail
     * if they are called earlier.
     */
    public static void Ini(Activity main)
    {
        m_MainContext = main;
        m_iAgentID = PokerConf.AssetsGetValueInt(m_MainContext, "agent_id", "agent.txt","agent_info");



        m_pSdkLogic.Ini(m_MainContext);

        YeePay.Init(main);
        SmsApiPay.Init(main);



        handlerMsg = new SdkMsgHandler();

        m_iIfCloseYeePayOneDollar = PokerConf.AssetsGetValueInt(m_MainContext, "card_pay_close", "agent.txt","agent_info", "1");


        m_strSmsInfullType = PokerConf.AssetsGetValueStr(m_MainContext, "charge_sms_infull_type", "agent.txt").split(",");

        for (String substr : m_strSmsInfullType) {
            System.err.println("m_strSmsInfullType:"+substr);
        }

        // The first entry must parse as an integer, or Ini throws here.
        m_iSmsInfullType =Integer.parseInt(m_strSmsInfullType[0]);
        m_iThirdInfullType = PokerConf.AssetsGetValueInt(m_MainContext, "charge_third_infull_type", "agent.txt");

        m_iChargeLimit = PokerConf.AssetsGetValueInt(m_MainContext, "recharge_limit", "agent.txt","agent_info");
        m_iChargeSubLimit = PokerConf.AssetsGetValueInt(m_MainContext, "recharge_sub", "agent.txt","agent_info");

        m_strWXAppId = PokerConf.AssetsGetValueStr(m_MainContext, "wx_appid", "agent.txt","agent_info", "wx");
        // Only an app id longer than 5 characters enables m_iWXPay: a 6-character id gives 1, a
        // 5-character one gives 0.
        if (m_strWXAppId.length() > 5)
        {
            m_iWXPay = 1;
        }
        else
        {
            m_iWXPay = 0;
        }



        m_iSupportInfullTypeFlag = m_pSdkLogic.sdkCheckSupportInfullType();


        ZhiFuBaoPay.Init(main);
        ZhiFuBaoPayFish.Init(main);

    }

    /**
     * m_pSdkLogic sees these lifecycle events only through these forwards.
     */
    public static void onNewIntent(Intent newintent) {m_pSdkLogic.onNewIntent(newintent);}
    public static void onStart() { m_pSdkLogic.onStart();}
    public static void onStop() { m_pSdkLogic.onStop();}
    public static void onResume() { m_pSdkLogic.onResume();}
    public static void onPause() { m_pSdkLogic.onPause();}
    public static void onDestroy() { m_pSdkLogic.onDestroy();}
    public static void onActivityResult(int requestCode,int resultCode,Intent data) { m_pSdkLogic.onActivityResult( requestCode, resultCode, data); }



    public native static void nativeCallBackSdkLogin(int code,String strUserName,String strNickName,String strContext,int iSex);

    /**
     * The order-id calls are read either as text with an ok_, er_ or xe_ prefix (handleOLPayMsg)
     * or as JSON (handleOLPayNewMsg); callBackChargeOK reads nativeCallbackChargeOK by its prefix.
     */
    public native static void nativeCallBackSdkPay(int code,String strMsg,int iInFullType);
    public native static String nativeCallBackGetOrderId(int iPrice, int iType,int iAgentId,String strMacId,String strIMSI);
    public native static String nativeCallBackGetOrderCenterId(int iPrice, int iType,String strUserName,String strMacId,String strHardIdInfo,String strMoblieNumber,int iSupportFlag,int iRetryCount,int iPayCode);
    public native static String nativeCallbackChargeOK(String strOrderId);
    public native static void navtiveNotice(int iType,String strInfo);






    /**
     * Queues the request and returns "1" at once; the login itself runs later in handleLoginMsg on
     * handlerMsg's thread.
     */
    public static String sdkLogin(String all,String extra,String a3,String a4,String a5)
    {
        System.out.println("sdkLogin in----- "+all);
        Message msg = new Message();
        msg.what = SDK_LOGIN_MSG;
        msg.obj = new ParamInfo(all,extra,a3,a4,a5);
        handlerMsg.sendMessage(msg);
        return "1";
    }

    public static String sdkPay(String strPayCode,String username,String extra,String type,String price)
    {
        // Resets the retry flag and the channel so that nothing from the previous payment carries
        // into this one.
        m_bChangeThirdPayTryAgain = false;
        m_iInFullType = 0;
        String strPayExtra = GlobalMethod.GetTagStringFromString( extra, "PayExtra" );


        String strAutoOpen = GlobalMethod.GetTagStringFromString(extra, "AutoOpen" );


        System.out.println("sdkPay in----- "+strPayCode +" " + username +" " + extra +" " + type +" " + price+ "AutoOpen="+strAutoOpen);

		// m_bAutoOpen becomes true only when the AutoOpen tag equals true in any letter case; a
		// missing tag leaves it false. Only the PayExtra tag is passed on as the extra.
		m_bAutoOpen = false;
		if (strAutoOpen != null)
		{
			if (strAutoOpen.equalsIgnoreCase("true"))
			{
				m_bAutoOpen = true;
			}
		}

        Message msg = new Message();
        msg.what = SDK_PAY_MSG;
        msg.obj = new ParamInfo(strPayCode,username,strPayExtra,type,price);
        handlerMsg.sendMessage(msg);
        return "1";
    }

    /**
     * Returns the support mask as decimal text: F_YEEPAY plus F_WEIXIN gives "18". a1 is read only
     * for the log.
     */
    public static String sdkCheckSupportInfullType(String a1,String a2,String a3,String a4,String a5)
    {
        System.out.println("androidapisdk:sdkCheckSupportInfullType:"+a1);

        int iSupportInfullTypeFlag = m_pSdkLogic.sdkCheckSupportInfullType();
        return ""+iSupportInfullTypeFlag;
    }


    public static String sdkCommand(String a1,String a2,String a3,String a4,String a5)
    {
        // Four command names are matched here, ignoring case; any other name goes to
        // m_pSdkLogic.sdkCommand.
        if (a1.equalsIgnoreCase("open_telephone"))
        {
            System.out.println("sdkCommand open_telephone:"+a2);
            // Opens the dialer with a2 filled in as the number; no call is placed.
            Intent dialIntent =  new Intent("android.intent.action.DIAL", Uri.parse("tel:" + a2));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            m_MainContext.startActivity(dialIntent);
            return "1";
        }

        if (a1.equalsIgnoreCase("flush_game_flag"))
        {
            // a2 must be an integer string or parseInt throws.
            int iGameFlag = Integer.parseInt(a2);
            System.out.println("flush_game_flag iGameFlag:"+iGameFlag);

            GameFlag.SetGameFlag(iGameFlag);

            return "1";
        }

        if (a1.equalsIgnoreCase("create_scene"))
        {
            System.out.println("sdkCommand scene:"+a2);
            // A scene other than fish or ddz leaves m_bCatchFishClient unchanged.
            if (a2.equalsIgnoreCase("fish"))
            {
                m_bCatchFishClient = true;
            }
            else if (a2.equalsIgnoreCase("ddz"))
            {
                m_bCatchFishClient = false;
            }
            return "1";
        }

        if (a1.equalsIgnoreCase("get_kefu_phone_num"))
        {
            return getKefuPhone();
        }

        return m_pSdkLogic.sdkCommand(a1,a2,a3,a4,a5);
    }

    /**
     * Runs on the looper of the thread that created it in Ini. Worker threads post their replies
     * here, so the follow-up steps run on that thread and not on the workers.
     */
    static class SdkMsgHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SDK_LOGIN_MSG)
            {
                handleLoginMsg(msg);
            }
            else if(msg.what == SDK_PAY_MSG)
            {
                handleSdkPayMsg(msg);
            }
            else if(msg.what == INNER_PAY_MSG)
            {
                handleInnerPayMsg(msg);
            }
            else if(msg.what == INNER_PAY_NEW_MSG)
            {
                handleInnerPayNewMsg(msg);
            }
            else if (msg.what == OL_PAY_MSG)
            {
                // OL_PAY_MSG and OL_PAY_NEW_MSG carry the worker's reply string in obj;
                // CHARGE_OK_MSG carries an Integer result.
                String strOrderId = (String)msg.obj;
                handleOLPayMsg(strOrderId);
            }
            else if (msg.what == OL_PAY_NEW_MSG)
            {
                String strOrderId = (String)msg.obj;
                handleOLPayNewMsg(strOrderId);
            }
            else if (msg.what == CHARGE_OK_MSG)
            {
                int iRt = (Integer)msg.obj;
                handleChargeOK(iRt);
            }
            else if (msg.what == SHOW_THIRD_PAYMENTDLG_MSG)
            {
                handleShowThirdPaymentDlg(msg);
            }

            super.handleMessage(msg);
        }
    }


    public static void handleLoginMsg(Message msg)
    {
        // Confirms any order left pending by handleChargeOK before logging in; this blocks the
        // handler thread for one native call.
        delayChargeOK();
        ParamInfo paraminfo = (ParamInfo)msg.obj;
        m_pSdkLogic.sdkLogin(paraminfo.P1, paraminfo.P2, paraminfo.P3, paraminfo.P4, paraminfo.P5);
    }


    public static void handleSdkPayMsg(Message msg)
    {
        ParamInfo paraminfo = (ParamInfo)msg.obj;
        // P1 and P4 must be integer strings and P5 a number, or parsing throws on the handler
        // thread.
        m_iPayCode = Integer.parseInt(paraminfo.P1);
        m_strUserName = paraminfo.P2;
        m_bOLCharge = false;
		m_bSinglePay = true;
        // The user names "1" and "123456789" (9 characters) set an online charge; "12345678" (8
        // characters) does not.
        if (m_strUserName.equalsIgnoreCase("1") ||  m_strUserName.length()>8)
        {
            m_bOLCharge = true;
			m_bSinglePay = false;
        }


        // Provisional order id: agent 7 gives WW7. handleOLPayMsg and handleOLPayNewMsg overwrite
        // it with the server's id.
        m_strOrderId = "WW"+m_iAgentID;
        m_strExtra = paraminfo.P3;

        m_iPayType =  Integer.parseInt(paraminfo.P4);
        m_fPayPrice = Float.parseFloat(paraminfo.P5);

        System.out.println("handleSdkPayMsg in --"+m_iPayCode +" " + m_strOrderId +" " + m_iPayType +" " + m_fPayPrice+ " m_strExtra:"+m_strExtra+" m_strUserName:"+m_strUserName+" m_bOLCharge:"+m_bOLCharge);



        // While relive_num_gg is still 0 and recharge_joint is 1, pay code 2 becomes pay code 13
        // at price 0.10, unless the operator code is 3. The truncated price is then 0, so
        // AddDayMoneyLimit adds nothing for it.
        if (isFirstRelive() && isRechargeJoint())
        {
            if (m_iPayCode == 2)
            {
                int iNetType = GlobalMethod.GetNetWorkOperator(m_MainContext);
                if (iNetType != 3)
                {
                    System.out.println("--first relive--");

                    m_iPayCode = 13;
                    m_fPayPrice = 0.10f;
                }
            }
        }


       
        // Refreshes m_iQhInFullType before the infull type choice below reads it.
        checkDownloadConf();
       
        
        // Pay type 100 first checks today's total and, for operator code 0, the no-SIM rules;
        // either check may end the payment here.
        if (m_iPayType == 100)
        {
        	if(AndroidApiSdk.CheckSdkPayDayLimit())
			{
	        	CallBackPayReuslt(-2, "亲,您今日短信充值额度已用完,请明日再试");
	        	return;
			}
			
            if (GlobalMethod.GetNetWorkOperator(m_MainContext) == 0)
            {
                // Skipped only when recharge_limit and recharge_sub are both 1. Otherwise, if
                // m_pSdkLogic refuses the no-SIM case, the player is either offered the online
                // channels or told to insert a SIM card.
                if ((m_iChargeLimit != 1) || (m_iChargeSubLimit != 1))
                {
                    if (!m_pSdkLogic.ifNoSimCardCharg(m_iQhInFullType))
                    {
                        if (m_iThirdInfullType > 0  && m_bOLCharge && checkShowThirdPayDialog())
                        {
                            // Set before showOpenPayDialog so that handleInnerPayMsg does not show
                            // its own channel dialog if it is reached later.
                            m_bHaveCheckWX = true;
                            String strCoution = "没有手机SIM卡，使用以下支付方式加送20%星币";

                            int iSupportInfullTypeFlag = checkCommonSupportInfullType();

                            showOpenPayDialog(strCoution, iSupportInfullTypeFlag);

                            return;
                        }

                        CallBackPayReuslt(-2, "请插入手机SIM卡");
                        return;
                    }
                }
            }
        }

        m_iInFullType = 0;
        // Pay codes 19 and 20 go to INFULL_TYPE_YEEPAY_ONLINE whatever the pay type.
        if (m_iPayCode == 19 || m_iPayCode == 20)
        {
            m_iInFullType = INFULL_TYPE_YEEPAY_ONLINE;
        }
        else if (m_iPayType == 100)
        {

            // Starts from the first listed type. A positive m_iQhInFullType replaces it when the
            // pay code is outside 11, 14, 9, 13, 0, 23, 24, 25, 26, or when it is one of
            // YIDONG_JIDI, YIDONG_MM, LIANTONG, DIANXIN; a type other than SMSAPI must also appear
            // in m_strSmsInfullType. Example: pay code 5, list 11042,11046 and downloaded 11046
            // give 11046; pay code 11 with downloaded 80005 keeps 11042.
            m_iInFullType = m_iSmsInfullType;
            // the downloaded infull type replaces the default one unless the pay code is pinned to it
            if ((((m_iPayCode == 11) ||
                    (m_iPayCode == 14) ||
                    (m_iPayCode == 9) ||
                    (m_iPayCode == 13) ||
                    (m_iPayCode == 0) ||
                    (m_iPayCode == 23) ||
                    (m_iPayCode == 24) ||
                    (m_iPayCode == 25) ||
                    (m_iPayCode == 26))
                    && !( (m_iQhInFullType == INFULL_TYPE_YIDONG_JIDI) ||
                    (m_iQhInFullType == INFULL_TYPE_YIDONG_MM) ||
                    (m_iQhInFullType == INFULL_TYPE_LIANTONG) ||
                    (m_iQhInFullType == INFULL_TYPE_DIANXIN)) )|| m_iQhInFullType<=0 )
            {
            }
            else
            {
                if (m_iQhInFullType != INFULL_TYPE_SMSAPI)
                {
                    String strQhInFullType = ""+m_iQhInFullType;

                    for (String substr : m_strSmsInfullType) {
                        if (substr.equals(strQhInFullType))
                        {
                            m_iInFullType = m_iQhInFullType;
                            break;
                        }
                    }
                }
                else
                {
                    m_iInFullType = m_iQhInFullType;
                }
            }

            // INFULL_TYPE_SMSAPI needs a server order, so it forces the online path even for short
            // user names.
            if (m_iInFullType == INFULL_TYPE_SMSAPI)
            {
                m_bOLCharge = true;
            }
        }
        else
        {
            // Any pay type other than 100 uses charge_third_infull_type.
            m_iInFullType = m_iThirdInfullType;
        }



        // Fallback when no type was chosen: pay types 1 and 2 get fixed codes, pay type 100 asks
        // getSmsInfullType, and any other pay type stays 0 and fails below.
        if (m_iInFullType == 0)
        {
            if (m_iPayType == 1)
            {
                m_iInFullType = INFULL_TYPE_ZHIFUBAO;
            }
            else if (m_iPayType == 2)
            {
                m_iInFullType = 11024;
            }
            else if (m_iPayType == 100)
            {
                m_iInFullType = getSmsInfullType();
            }

            // getSmsInfullType returns -1 only after it has already shown a dialog or reported a
            // result, so returning silently here avoids a second report.
            if (m_iInFullType < 0)
            {
                return;
            }


            if (m_iInFullType == 0)
            {
                CallBackPayReuslt(-2, "找不到付费渠道类型type "+m_iPayType);
                return;
            }
        }


        int iNetWordNeed = PokerConf.AssetsGetValueInt(m_MainContext, "charge_need_netword", "agent.txt","agent_info");

        // Online charges, pay types above 100, recharge_limit 4 or charge_need_netword 1 need a
        // connection. With operator code 0 the payment fails. Otherwise mobile data is switched
        // on, and 10 seconds later INNER_PAY_NEW_MSG is posted; its handler closes the progress
        // dialog and checks the network again.
        if ( (m_bOLCharge || m_iPayType > 100 ||  m_iChargeLimit == 4 || iNetWordNeed == 1) && (AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK")))
        {
            int iNetType = GlobalMethod.GetNetWorkOperator(m_MainContext);

            if (iNetType == 0)
            {

                CallBackPayReuslt(-3, "网络未连接,请打开您的网络后再试");

            }
            else
            {
                System.out.println("handleSdkPayMsg try to open gprs------------");

                GlobalMethod.showProgressDialog(m_MainContext, "正在为您努力初始化数据,请稍后...");

                boolean bRt = GlobalMethod.setMobileNetEnable(m_MainContext);
                if (bRt == false)
                {
                    CallBackPayReuslt(-3, "网络未连接,请打开您的网络后再试");
                    GlobalMethod.dismissProgressDialog();
                    return;
                }

                // give the mobile data connection time to come up before retrying
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = INNER_PAY_NEW_MSG;
                        handlerMsg.sendMessage(msg);
                    }
                });
                th.start();

            }

            // Every branch of the no-network case stops here; only the delayed message, if it was
            // posted, resumes the payment.
            return;
        }





        // A null message skips handleInnerPayNewMsg's network recheck, which only posted
        // INNER_PAY_NEW_MSG messages get.
        handleInnerPayNewMsg(null);
    }

    /**
     * True for any third type other than WEB_PAY_TYPE. For WEB_PAY_TYPE it needs paynum_2 above 0,
     * or if_noble_award equal to 1, or at least 60 online games recorded in mylogin.cf, checked in
     * that order; 59 games with neither setting gives false.
     */
    static public boolean checkShowThirdPayDialog()
    {
        boolean bRt = true;

        if (m_iThirdInfullType != WEB_PAY_TYPE)
        {
            System.out.println("checkShowThirdPayDialog m_iThirdInfullType:"+m_iThirdInfullType+" true");
        }
        else
        {
            int iPayNum2 = PokerConf.AssetsGetValueInt(m_MainContext, "paynum_2", "agent_control.txt","rmb_to_net_money");
            if (iPayNum2 > 0)
            {
                System.out.println("checkShowThirdPayDialog iPayNum2:"+iPayNum2+" true");
            }
            else
            {
                int iIfNobleAward = PokerConf.AssetsGetValueInt(m_MainContext, "if_noble_award", "agent.txt");
                if (iIfNobleAward == 1)
                {
                    System.out.println("checkShowThirdPayDialog iIfNobleAward:"+iIfNobleAward+" true");
                }
                else
                {
                    String strPath = GlobalMethod.GetSDResPath(m_MainContext)+"/mylogin.cf";
                    int iNetGameCnt = PokerConf.GetValueInt( "his_net_game_count", strPath, "my_login_info" );
                    if (iNetGameCnt >= 60)
                    {
                        System.out.println("checkShowThirdPayDialog iNetGameCnt:"+iNetGameCnt+" true");
                    }
                    else
                    {
                        System.out.println("checkShowThirdPayDialog iNetGameCnt:"+iNetGameCnt+" false");
                        bRt = false;
                    }
                }
            }
        }

        return bRt;
    }

    /**
     * Reached from the showThirdPayDialog choices by a posted message, so the network is checked
     * again. WEB_PAY_TYPE first shows the channel dialog once. Online charges then fetch an order
     * id on a worker thread whose reply goes to handleOLPayMsg; other charges pay at once with the
     * provisional id.
     */
    public static void handleInnerPayMsg(Message msg)
    {
        GlobalMethod.dismissProgressDialog();

        if (msg != null && msg.what == INNER_PAY_MSG)
        {
            if (AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK"))
            {
                CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
                return;
            }
        }


        if (m_iInFullType == WEB_PAY_TYPE && !m_bHaveCheckWX)
        {
            m_bHaveCheckWX = true;
            String strCoution = "请选择支付方式";
            showThirdPayDialog(strCoution);
            return;
        }
        // Cleared once past the dialog so that the next payment can show it again.
        m_bHaveCheckWX = false;




        if (m_bOLCharge)
        {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    String strRt;
                    if (m_iInFullType == WEB_PAY_TYPE)
                    {
                        // Fixed replies starting with ok_ let handleOLPayMsg take its ok_ branch
                        // for these two channels without a native request.
                        strRt = "ok_WEBCHAREGEREQHAHAHA";
                    }
                    else if (m_iInFullType == INFULL_TYPE_WX)
                    {
                        // For INFULL_TYPE_WX the app id goes in the last argument in place of
                        // "null".
                        strRt = nativeCallBackGetOrderId((int)m_fPayPrice,m_iInFullType,0,"null",m_strWXAppId);
                    }
                    else if (m_iInFullType == INFULL_TYPE_YEEPAY_ONLINE)
                    {
                        strRt = "ok_YEEPAYYEEPAYYEEPAY";
                    }
                    else
                    {
                        strRt = nativeCallBackGetOrderId((int)m_fPayPrice,m_iInFullType,0,"null","null");
                    }

                    System.out.println("Thread --  handleInnerPayMsg nativeCallBackGetOrderId   rt:"+strRt);

                    // Any reply longer than 3 characters without the er_ prefix first retries a
                    // pending order confirmation; the blocking native call runs on this worker,
                    // not on the handler thread.
                    if(strRt.length()>3)
                    {
                        if (!strRt.substring(0, 3).equalsIgnoreCase("er_"))
                        {
                            delayChargeOK();
                        }
                    }

                    Message msg = new Message();
                    msg.what = OL_PAY_MSG;
                    msg.obj = strRt;
                    handlerMsg.sendMessage(msg);
                }
            });
            t.start();
        }
        else
        {
            sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
        }
    }

    /**
     * Switches the channel and resumes through a posted INNER_PAY_NEW_MSG, so handleInnerPayNewMsg
     * checks the network before paying again.
     */
    public static void changeInfullTypeTryAgain(int iChangeInfullType)
    {
        System.out.println("changeInfullTypeTryAgain~:"+iChangeInfullType);
        m_iInFullType = iChangeInfullType;
        Message msg = new Message();
        msg.what = INNER_PAY_NEW_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Online charges ask nativeCallBackGetOrderCenterId for a JSON reply on a worker thread and
     * pass it to handleOLPayNewMsg; other charges pay at once with the current order id. The
     * progress dialog from the network wait in handleSdkPayMsg is closed on each entry.
     */
    public static void handleInnerPayNewMsg(Message msg)
    {
        System.out.println("Thread --  handleInnerPayNewMsg in");

        GlobalMethod.dismissProgressDialog();

        if (msg != null && msg.what == INNER_PAY_NEW_MSG)
        {
            if (AndroidApi.GetNetStatusName().equalsIgnoreCase("NO NETWORK"))
            {
                CallBackPayReuslt(-3, "本次操作需要网络连接,请打开您的网络后再试");
                return;
            }
        }


        if (m_bOLCharge)
        {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    String strRt;
                    if (m_iInFullType == WEB_PAY_TYPE || m_iInFullType == INFULL_TYPE_YEEPAY_ONLINE)
                    {
                        // These two channels get a JSON object with an empty error, because
                        // handleOLPayNewMsg branches on the type before parsing.
                        strRt = "{\"error\":\"\"}";
                    }
                    else if (m_iInFullType == INFULL_TYPE_WX)
                    {
                        // The support mask is recomputed on the worker thread, the retry count is
                        // 0, and the pay code is sent plus one, so pay code 13 is sent as 14.
                        strRt = nativeCallBackGetOrderCenterId((int)m_fPayPrice,m_iInFullType,"null",m_strWXAppId,"","",m_pSdkLogic.sdkCheckSupportInfullType(),0,m_iPayCode+1);
                    }
                    else
                    {
                        strRt = nativeCallBackGetOrderCenterId((int)m_fPayPrice,m_iInFullType,"null","null","","",m_pSdkLogic.sdkCheckSupportInfullType(),0,m_iPayCode+1);
                    }

                    System.out.println("Thread --  handleInnerPayNewMsg nativeCallBackGetOrderCenterId   rt:"+strRt);

                    Message msg = new Message();
                    msg.what = OL_PAY_NEW_MSG;
                    msg.obj = strRt;
                    handlerMsg.sendMessage(msg);
                }
            });
            t.start();
        }
        else
        {
            sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
        }
    }

    /**
     * The reply's first three characters decide. er_ fails with the rest of the text as the
     * message. xe_ also fails, but for pay type 100 it may first offer the online channels. ok_
     * stores the rest as the order id and pays: ok_A123 pays with order A123. A reply of 3
     * characters or fewer, or any other prefix, fails with -3.
     */
    public static void handleOLPayMsg(String strOrderId)
    {
        System.out.println("handleOLPayMsg  ---------m_iInFullType:"+m_iInFullType+"  PayPrice:"+m_fPayPrice+" strOrderId:"+strOrderId+"  ");



        if (strOrderId.length() <= 3)
        {
            CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
        }
        else
        {
            String strSub = strOrderId.substring(0, 3);
            if (strSub.equalsIgnoreCase("er_"))
            {
                CallBackPayReuslt(-3, strOrderId.substring(3));
            }
            else if (strSub.equalsIgnoreCase("xe_"))
            {
                if (m_iPayType == 100)
                {
                    if (m_iThirdInfullType > 0 && checkShowThirdPayDialog())
                    {
                        String strCoution = strOrderId.substring(3) + "（使用以下支付方式加送20%星币）";
                        showThirdPayDialog(strCoution);
                    }
                    else
                    {
                        CallBackPayReuslt(-3, strOrderId.substring(3));
                    }
                }
                else
                {
                    CallBackPayReuslt(-3, strOrderId.substring(3));
                }

            }
            else if (strSub.equalsIgnoreCase("ok_"))
            {
                m_strOrderId = strOrderId.substring(3);
                sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            }
            else
            {
                CallBackPayReuslt(-3, "获取订单号异常,请检查您的网络");
            }
        }
    }

    /**
     * WEB_PAY_TYPE and INFULL_TYPE_YEEPAY_ONLINE ignore the reply. Otherwise: a reply that is not
     * a JSON object fails with -3; a non-empty error fails with that text; an xeMsg longer than 1
     * character with a non-zero xe offers channels, using xe as the support mask; smsApi switches
     * to INFULL_TYPE_SMSAPI; a non-zero qhInfullType replaces the channel; else any pending order
     * is confirmed first. Example: {"order":"A1","qhInfullType":11046} pays order A1 through type
     * 11046.
     */
    public static void handleOLPayNewMsg(String strRes)
    {
        JSONObject jsonOrder;
        System.out.println("handleOLPayNewMsg strOrderId:"+strRes);

        if (m_iInFullType == WEB_PAY_TYPE)
        {
            String strCoution = "请选择支付方式";

            int iSupportInfullTypeFlag = checkCommonSupportInfullType();

            showOpenPayDialog(strCoution, iSupportInfullTypeFlag);
            return;
        }
        else if (m_iInFullType == INFULL_TYPE_YEEPAY_ONLINE)
        {
            sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            return;
        }



        try {
            jsonOrder = new JSONObject(strRes);
        } catch (Exception e) {
            e.printStackTrace();
            CallBackPayReuslt(-3, "解析订单号异常,请稍后再试");
            return;
        }


        String strError = jsonOrder.optString("error","");
        if (strError.length() > 0)
        {
            CallBackPayReuslt(-3, strError);
        }
        else
        {
            m_strOrderId = jsonOrder.optString("order","");
            String strXeMsg = jsonOrder.optString("xeMsg","");
            int iXeFlag = jsonOrder.optInt("xe", 0);

            if (strXeMsg.length() > 1 && iXeFlag != 0)
            {
                showOpenPayDialog(strXeMsg, iXeFlag);
            }
            else
            {
                String strSmsApi = jsonOrder.optString("smsApi","");
                String strSmsApiNum = jsonOrder.optString("smsApiNum","");
                if (strSmsApi.length()>1 && strSmsApi.length()>1)
                {
                    // The channel receives this JSON in the order id argument, while m_strOrderId
                    // keeps the server's order.
                    JSONObject sms = new JSONObject();

                    try {
                        sms.put("smsApi", strSmsApi);
                        sms.put("smsApiNum", strSmsApiNum);
                    } catch (JSONException e) {
                        e.printStackTrace();

                        CallBackPayReuslt(-3, "获取订单号信息异常,请稍后再试");
                        return;
                    }

                    m_iInFullType = INFULL_TYPE_SMSAPI;
                    sdkPayInner(m_iPayCode, sms.toString(), m_strExtra, m_fPayPrice, m_iInFullType);
                }
                else
                {
                    int iQhInfullType = jsonOrder.optInt("qhInfullType", 0);
                    System.out.println("iQhInfullType="+iQhInfullType);
                    if (iQhInfullType != 0)
                    {


                        m_iInFullType = iQhInfullType;
                        sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
                    }
                    else
                    {
                        delayChargeOK();
                        sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
                    }
                }
            }
        }
    }

    /**
     * Builds the page query from user name, game id, agent id, MAC, IMSI, amount and a noble flag,
     * shows a dialog that cannot be dismissed, then opens the web view. The reported outcome
     * depends only on the button the player taps: confirming reports success, cancelling reports
     * -1.
     */
    static public void webPay(int iPayCode,String strOrderId,String strExtra,int iPrice,int iInfullType)
    {

        String strUrl = "http://pay.example/android/index.html?";
        int iIfNobleAward = PokerConf.AssetsGetValueInt(m_MainContext, "if_noble_award", "agent.txt");
        int iGameID = PokerConf.AssetsGetValueInt(m_MainContext, "game_id", "agent.txt");

        // When the user name is "1", the extra text is sent as the user name.
        if (m_strUserName.equalsIgnoreCase("1"))
        {
            strUrl += "userName="+strExtra+"&";
        }
        else
        {
            strUrl += "userName="+ m_strUserName+"&";
        }

        strUrl += "gameId="+iGameID+"&";
        strUrl += "agentId="+m_iAgentID+"&";
        strUrl += "mac="+ AndroidApi.GetMacAddr()+"&";
        strUrl += "imsi="+AndroidApi.GetIMSI()+"&";
        strUrl += "infullAmount="+iPrice+"&";

        // Only if_noble_award 2 sends noble=1; any other value sends noble=0.
        if (iIfNobleAward == 2)
        {
            strUrl += "noble=1";
        }
        else
        {
            strUrl += "noble=0";
        }

        AlertDialog.Builder builder =  new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示").setMessage("请在网页中完成充值,充值成功前请勿关闭此对话框").
                setPositiveButton("我已成功完成充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt( 1, "充值成功");
                    }
                }).setNegativeButton("我已取消充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallBackPayReuslt( -1, "取消充值");
                    }
                });
        builder.show();

        AndroidApi.OpenWebView(strUrl, "充值中心", "0");
    }

    /**
     * Needs an online charge and a configured third type; otherwise it fails with -2. Each choice
     * sets pay type 101 and the channel, then posts INNER_PAY_MSG, so handleInnerPayMsg checks the
     * network. With m_iWXPay 1, a four-item list adds INFULL_TYPE_WX.
     */
    static public void showThirdPayDialog(String strCoution)
    {
        if (m_bOLCharge && m_iThirdInfullType != 0)
        {
            if (m_iWXPay == 0)
            {
                new AlertDialog.Builder(m_MainContext).setCancelable(false).setTitle("提示").setMessage(strCoution).
                        setPositiveButton("银行卡（推荐）", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_iPayType = 101;
                                m_iInFullType = INFULL_TYPE_YEEPAY_ONLINE;
                                Message msg = new Message();
                                msg.what = INNER_PAY_MSG;
                                handlerMsg.sendMessage(msg);
                            }
                        }).setNeutralButton("支付宝,充值卡", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_iPayType = 101;
                                m_iInFullType = m_iThirdInfullType;
                                Message msg = new Message();
                                msg.what = INNER_PAY_MSG;
                                handlerMsg.sendMessage(msg);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_bHaveCheckWX = false;
                                CallBackPayReuslt(-1, "支付已取消");
                            }
                        }).show();
            }
            else
            {
                DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items 0, 1 and 2 select INFULL_TYPE_YEEPAY_ONLINE, INFULL_TYPE_WX and
                        // m_iThirdInfullType; item 3 resets m_bHaveCheckWX and reports -1.
                        switch (which)
                        {
                            case 0:
                                m_iInFullType = INFULL_TYPE_YEEPAY_ONLINE;
                                break;
                            case 1:
                                m_iInFullType = INFULL_TYPE_WX;
                                break;
                            case 2:
                                m_iInFullType = m_iThirdInfullType;
                                break;
                            default:
                                m_bHaveCheckWX = false;
                                CallBackPayReuslt(-1, "支付已取消");
                                break;
                        }

                        // the last item is the cancel entry
                        if (which != 3)
                        {
                            m_iPayType = 101;
                            Message msg = new Message();
                            msg.what = INNER_PAY_MSG;
                            handlerMsg.sendMessage(msg);
                        }
                    }
                };

                String [] choices = {"银行卡（推荐）", "微    信", "支付宝,充值卡", "取    消"};
                AlertDialog dialog = new AlertDialog.Builder(m_MainContext).setTitle(strCoution).setCancelable(false)
                        .setItems(choices, onselect).create();
                dialog.show();
            }
        }
        else
        {
            CallBackPayReuslt(-2, "没有合适的支付方式可以提供哦");
        }
    }

    /**
     * A third type other than 0 and WEB_PAY_TYPE is used directly, with no dialog. Otherwise the
     * mask decides: F_SMS_API (256) pays at once by INFULL_TYPE_SMSAPI, and any other mask is
     * posted to handleShowThirdPaymentDlg. checkCommonSupportInfullType never sets F_SMS_API, so
     * among this class's callers only the server's xe mask can select it.
     */
    static public void showOpenPayDialog(String strCoution,int iSupportInfullTypeFlag)
    {
        if (m_iThirdInfullType != 0 && m_iThirdInfullType != WEB_PAY_TYPE)
        {
            m_iInFullType = m_iThirdInfullType;
            m_iPayType = 101;
            handleInnerPayNewMsg(null);
        }
        else
        {
            if ((iSupportInfullTypeFlag & F_SMS_API) != 0)
            {
                System.out.println("iFlag & F_SMS_API="+(iSupportInfullTypeFlag & F_SMS_API));
                m_iInFullType = INFULL_TYPE_SMSAPI;
                sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
            }
            else
            {
                Message msg = new Message();
                msg.what = SHOW_THIRD_PAYMENTDLG_MSG;
                msg.arg1 = iSupportInfullTypeFlag;
                msg.obj = strCoution;
                handlerMsg.sendMessage(msg);
            }
        }
    }

    /**
     * isSupportWebViewPay and isSupportYeePay true with isSupportWeiXin false gives binary 11,
     * that is 3.
     */
    public static int checkCommonSupportInfullType()
    {
        int iFlag = 0;

        if (isSupportWebViewPay())
        {
            iFlag |= F_WEBVIEW;
        }
        if (isSupportYeePay())
        {
            iFlag |= F_YEEPAY;
        }
        if (isSupportWeiXin())
        {
            iFlag |= F_WEIXIN;
        }

        System.out.println("checkCommonSupportInfullType:0B"+Integer.toBinaryString(iFlag));

        return iFlag;
    }

    /**
     * Runs the same three checks as checkShowThirdPayDialog, but returns false whenever the third
     * type is not WEB_PAY_TYPE, where that method returns true.
     */
    static boolean isSupportWebViewPay()
    {
        boolean bRt = false;
        if (m_iThirdInfullType == WEB_PAY_TYPE)
        {
            int iPayNum2 = PokerConf.AssetsGetValueInt(m_MainContext, "paynum_2", "agent_control.txt","rmb_to_net_money");
            if (iPayNum2 > 0)
            {
                System.out.println("isSupportWebViewPay iPayNum2:"+iPayNum2+" true");
                bRt = true;
            }
            else
            {
                int iIfNobleAward = PokerConf.AssetsGetValueInt(m_MainContext, "if_noble_award", "agent.txt");
                if (iIfNobleAward == 1)
                {
                    System.out.println("isSupportWebViewPay iIfNobleAward:"+iIfNobleAward+" true");
                    bRt = true;
                }
                else
                {
                    String strPath = GlobalMethod.GetSDResPath(m_MainContext)+"/mylogin.cf";
                    int iNetGameCnt = PokerConf.GetValueInt( "his_net_game_count", strPath, "my_login_info" );
                    if (iNetGameCnt >= 60)
                    {
                        System.out.println("isSupportWebViewPay iNetGameCnt:"+iNetGameCnt+" true");
                        bRt = true;
                    }
                }
            }
        }

        return bRt;
    }

    /**
     * Computed once per process: it needs isSupportWebViewPay true and the ybVac.txt asset to
     * open. A missing asset throws from open; the exception is caught and 0 is cached. A first
     * call made while web view pay is unavailable also caches 0 for good.
     */
    static boolean isSupportYeePay()
    {
        boolean bRt = false;
        if (iSupportYeePay >= 0)
        {
            if (iSupportYeePay != 0)
            {
                bRt = true;
            }
            else
            {
                bRt = false;
            }
        }
        else
        {
            if (isSupportWebViewPay())
            {
                try {
                    InputStream inputStream = m_MainContext.getAssets().open("ybVac.txt");
                    if (inputStream != null)
                    {
                        iSupportYeePay = 1;
                        inputStream.close();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            iSupportYeePay = 0;
        }

        return bRt;
    }

    static boolean isSupportWeiXin()
    {
        return (m_iWXPay == 1);
    }


    /**
     * Turns the mask into a string of button codes in this order: 2 for F_YEEPAY, 3 for F_WEIXIN,
     * 1 for F_WEBVIEW, then 4 when the third type is WEB_PAY_TYPE. No code fails the payment, one
     * code pays at once without a dialog, and more codes show ThirdPaymentDlg. Example: mask 3
     * with third type WEB_PAY_TYPE gives 214.
     */
    static public void handleShowThirdPaymentDlg(Message msg)
    {
        String strCoution = (String)msg.obj;

        int iFlag = msg.arg1;
        String strBtnOrder = "";
        if ((iFlag & F_YEEPAY) != 0)
        {
            strBtnOrder += "2";
        }
        if ((iFlag & F_WEIXIN) != 0)
        {
            strBtnOrder += "3";
        }
        if ((iFlag & F_WEBVIEW) != 0)
        {
            strBtnOrder += "1";
        }

        if (m_iThirdInfullType == WEB_PAY_TYPE)
        {
            strBtnOrder += "4";
        }

        System.out.println("handleShowThirdPaymentDlg strBtnOrder = "+ strBtnOrder + " m_iThirdInfullType = " + m_iThirdInfullType);

        if (strBtnOrder.length() == 0)
        {
            CallBackPayReuslt(-1, "支付失败");
        }
        else if (strBtnOrder.length() == 1)
        {
            ThirdPaymentDlgOnBtnPay(Integer.parseInt(strBtnOrder));
        }
        else
        {
            // Cancelling reports -1, which CallBackPayReuslt passes straight to
            // nativeCallBackSdkPay.
            ThirdPaymentDlg dlg = new ThirdPaymentDlg(m_MainContext, strBtnOrder, strCoution, new ThirdPaymentDlg.PayDlgListener() {
                @Override
                public void OnBtnCancle() {
                    CallBackPayReuslt(-1, "1");
                }

                @Override
                public void OnBtnPay(int iPayType) {
                    ThirdPaymentDlgOnBtnPay(iPayType);
                }
            });
            dlg.show();
        }
    }

    /**
     * Codes index the array starting from 1: 1 gives INFULL_TYPE_ZHIFUBAO, 2
     * INFULL_TYPE_YEEPAY_ONLINE, 3 INFULL_TYPE_WX, 4 WEB_PAY_TYPE. Any other code shows a toast
     * and returns.
     */
    static public void ThirdPaymentDlgOnBtnPay(int iPayType)
    {
        System.out.println("ThirdPaymentDlg OnBtnPay iPayType = "+ iPayType);
        int [] iChoseInfullType = {INFULL_TYPE_ZHIFUBAO, INFULL_TYPE_YEEPAY_ONLINE, INFULL_TYPE_WX, WEB_PAY_TYPE};

        if (iPayType<1 || iPayType>iChoseInfullType.length)
        {
            Toast.makeText(m_MainContext, "ThirdPaymentDlg OnBtnPay error: iPayType = "+ iPayType, Toast.LENGTH_SHORT).show();
            return;
        }

        m_iInFullType = iChoseInfullType[iPayType-1];
        m_iPayType = 101;

        // WX, ZHIFUBAO or a third type other than WEB_PAY_TYPE go through handleInnerPayNewMsg,
        // which fetches an order for online charges; YEEPAY_ONLINE and WEB_PAY_TYPE pay directly
        // with the current order id.
        if (m_iInFullType == INFULL_TYPE_WX || m_iInFullType==INFULL_TYPE_ZHIFUBAO ||
                (m_iInFullType == m_iThirdInfullType &&  m_iThirdInfullType != WEB_PAY_TYPE))
        {
            handleInnerPayNewMsg(null);
        }
        else
        {
            sdkPayInner(m_iPayCode, m_strOrderId, m_strExtra, m_fPayPrice, m_iInFullType);
        }
    }

    /**
     * The default is INFULL_TYPE_YIDONG_MM. If recharge_close_ plus the operator code is 1
     * (operator 2 reads recharge_close_2), the first positive entry of m_strSmsInfullType is used
     * when recharge_joint is 1. Otherwise the player sees recharge_close_txt, possibly with a
     * channel offer, and -1 is returned.
     */
    public static int getSmsInfullType()
    {
        int iSmsInfullType = INFULL_TYPE_YIDONG_MM;

        int iNetType = GlobalMethod.GetNetWorkOperator(m_MainContext);

        String strDataName = "recharge_close_"+iNetType;

        int iClosed = PokerConf.AssetsGetValueInt(m_MainContext, strDataName, "agent.txt","agent_info");

        if (iClosed == 1)
        {
            iSmsInfullType = -1;

            if (isRechargeJoint())
            {
                for (String substr : m_strSmsInfullType) {
                    // parseInt throws on a non-integer entry; entries of 0 or below are skipped,
                    // so the list 0,11046 gives 11046.
                    if (Integer.parseInt(substr) > 0)
                    {
                        iSmsInfullType = Integer.parseInt(substr);
                        break;
                    }
                }
            }

            if (iSmsInfullType == -1)
            {
                String strCoution = PokerConf.AssetsGetValueStr(m_MainContext, "recharge_close_txt", "agent.txt","agent_info");

                if (m_bOLCharge && m_iThirdInfullType > 0  && checkShowThirdPayDialog())
                {

                    strCoution += "（使用其他支付方式加送20%星币）";
                    showThirdPayDialog(strCoution);

                }
                else
                {
                    CallBackPayReuslt(-2, strCoution);
                }


            }
            else
            {
                System.out.println("iGoToSpInfullType = "+iSmsInfullType);
            }
        }
        else
        {
            // When the operator is open, limits are checked first: recharge_limit 1 gives
            // YIDONG_JIDI unless recharge_sub is 0, which keeps YIDONG_MM, and limit 2 gives
            // LIANTONG. Otherwise operator 1 with sub 1 or 0, operator 2 and operator 3 each pick
            // a code; anything else, such as operator 1 with sub 2, fails with -1.
            if (m_iChargeLimit == 1)
            {
                if (m_iChargeSubLimit != 0)
                {
                    iSmsInfullType = INFULL_TYPE_YIDONG_JIDI;
                }
            }
            else if (m_iChargeLimit == 2)
            {
                iSmsInfullType = INFULL_TYPE_LIANTONG;
            }
            else if (iNetType == 1 && m_iChargeSubLimit == 1)
            {
                iSmsInfullType = INFULL_TYPE_YIDONG_JIDI;
            }
            else if (iNetType == 1 && m_iChargeSubLimit == 0)
            {
                iSmsInfullType = INFULL_TYPE_YIDONG_MM;
            }
            else if (iNetType == 2)
            {
                iSmsInfullType = INFULL_TYPE_LIANTONG;
            }
            else if (iNetType == 3)
            {
                iSmsInfullType = INFULL_TYPE_DIANXIN;
            }
            else
            {
                CallBackPayReuslt(-2, "找不到运营商信息");
                iSmsInfullType = -1;
            }
        }




        return iSmsInfullType;
    }



    /**
     * Success adds the truncated price to today's total. For an online pay type 100 charge other
     * than INFULL_TYPE_SMSAPI, it then confirms the order on a worker thread with up to 3 tries
     * before handleChargeOK reports. A failure may first offer other channels once. Any result
     * other than -1 then shows strExtra and reports -1 when dismissed, so -3 reaches native code
     * as -1.
     */
    public static void CallBackPayReuslt(int iResult,String strExtra)
    {
        System.out.println("CallBackPayReuslt："+iResult +" strExtra:"+strExtra+" "+m_iInFullType);


        if (iResult == 1)
        {
			AddDayMoneyLimit((int)m_fPayPrice);
            if (m_bOLCharge && m_iPayType == 100 && m_iInFullType!=INFULL_TYPE_SMSAPI)
            {
                // confirm the order with the server off the UI thread
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // With 3 tries the worker makes at most 3 native calls with two 2-second
                        // pauses between them.
                        int iRt = callBackChargeOK(m_strOrderId, 3);

                        Message msg = new Message();
                        msg.what = CHARGE_OK_MSG;
                        msg.obj = iRt;
                        handlerMsg.sendMessage(msg);
                    }
                });
                t.start();
                return;
            }
        }
        else
        {
            // a failed SMS payment offers the online payment methods once
            if (m_iThirdInfullType > 0 && checkShowThirdPayDialog() && m_iThirdInfullType != m_iInFullType && m_bOLCharge && !m_bChangeThirdPayTryAgain &&  m_iInFullType != INFULL_TYPE_WX && m_iInFullType != INFULL_TYPE_YEEPAY_ONLINE && m_iInFullType != INFULL_TYPE_ZHIFUBAO && m_iInFullType!=WEB_PAY_TYPE)
            {
                // The offer needs a third type that passes checkShowThirdPayDialog, an online
                // charge, no earlier offer, and a current channel that is neither the third type
                // nor WX, YEEPAY_ONLINE, ZHIFUBAO or WEB_PAY_TYPE. Setting the flag first keeps a
                // second failure from offering again.
                m_bChangeThirdPayTryAgain = true;

                if (m_iThirdInfullType == WEB_PAY_TYPE)
                {
                    String strPayCoution = "短代支付失败，使用以下支付方式加送20%星币";

                    showOpenPayDialog(strPayCoution, checkCommonSupportInfullType());
                }
                else
                {
                    String strMsg = "短代支付失败，联网支付方式加送20%星币";


                    new AlertDialog.Builder(m_MainContext)
                            .setCancelable(false).setTitle("提示").setMessage(strMsg).
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String strCoution ="使用以下支付方式加送20%星币";

                                            int iSupportInfullTypeFlag = checkCommonSupportInfullType();
                                            showOpenPayDialog(strCoution, iSupportInfullTypeFlag);
                                        }
                                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Declining reports -1 directly and skips the message
                                            // dialog below.
                                            nativeCallBackSdkPay( -1, "失败",m_iInFullType);
                                        }
                                    }).show();


                    return;
                }

                return;
            }

            // -1 goes straight to nativeCallBackSdkPay with its own text; other codes wait for the
            // player's tap.
            if (iResult != -1)
            {
                new AlertDialog.Builder(m_MainContext)
                        .setCancelable(false).setTitle("提示").setMessage(strExtra).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        nativeCallBackSdkPay( -1, "失败",m_iInFullType);
                                    }
                                }).show();

                return;
            }
        }



        nativeCallBackSdkPay(iResult, strExtra,m_iInFullType);
    }

    /**
     * Result 2 (all tries failed) stores the order id for delayChargeOK and fails with -3; 0 and 1
     * (cj_) both count as success.
     */
    public static void handleChargeOK(int iRt)
    {
        if (iRt == 2)
        {
            // remember the order so it is confirmed again on the next login
            GlobalMethod.SetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid", m_strOrderId);
            CallBackPayReuslt(-3, "订单提交超时，请稍后重新登录游戏查收");
        }
        else
        {
			AddDayMoneyLimit((int)m_fPayPrice);
            nativeCallBackSdkPay( 1, "支付成功",m_iInFullType);
        }
    }

    /**
     * Makes one confirmation attempt for the stored order and clears it unless that attempt also
     * returns 2, so a failing order is tried again on each later call.
     */
    public static void delayChargeOK()
    {
        String strOldOrderId = GlobalMethod.GetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid");
        if (strOldOrderId.trim().length()> 0)
        {
            int iRt = callBackChargeOK(strOldOrderId,1);
            System.out.println("delayChargeOK --  "+strOldOrderId+" rt:"+iRt);
            if (iRt != 2)
            {
                GlobalMethod.SetSharedPreferencesStr(m_MainContext, "key_str_delay_orderid", "");
            }
        }
    }

    // returns 0 when confirmed, 1 on "cj_", 2 when all retries failed
    public static int callBackChargeOK(String strOrderId,int iMaxRetryCount)
    {
        // The first three characters of each reply decide: ok_ gives 0, cj_ gives 1, and anything
        // else retries after 2 seconds until iMaxRetryCount calls have been made. Max 1 makes one
        // call with no pause. Max 0 behaves like 1, because the count is checked only after a
        // call.
        int iRetryCount = 0;
        int iRt = 0;

        while(true)
        {
            String strRt = nativeCallbackChargeOK(strOrderId);

            System.out.println("callBackChargeOK retrycount:"+iRetryCount+" strOrderId:"+strOrderId+" result:"+strRt);

            String strSub = strRt.substring(0,3);
            if(strSub.equalsIgnoreCase("ok_"))
            {
                iRt = 0;
                break;
            }
            else if(strSub.equalsIgnoreCase("cj_"))
            {
                iRt = 1;
                break;
            }
            else
            {
                iRetryCount += 1;
                if(iRetryCount >= iMaxRetryCount )
                {
                    iRt = 2;
                    break;
                }
                else
                {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return iRt;
    }

	/**
	 * Only pay type 100 with a positive amount counts. The total is kept per local date under
	 * sms_day_limit_ plus yyyy-MM-dd, so each new day starts at 0. Example: 95 stored plus price 6
	 * gives 101.
	 */
	@SuppressLint("SimpleDateFormat") static public void AddDayMoneyLimit(int iAddNum)
	{
		if (m_iPayType == 100)
		{
			if (iAddNum > 0)
			{
				Date dtNow = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String strNowDate = df.format(dtNow);


				try {
					SharedPreferences  m_spGame = PreferenceManager.getDefaultSharedPreferences(m_MainContext);
					int iNowValue = m_spGame.getInt("sms_day_limit_"+strNowDate, 0);
					SharedPreferences.Editor editor = m_spGame.edit();
					editor.putInt("sms_day_limit_"+strNowDate, iNowValue+iAddNum);
					editor.commit();

				} catch (Exception e) {
					System.out.println("AddShortCut  error");
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * True once today's total reaches 100, so the stored 101 from the AddDayMoneyLimit example
	 * blocks further pay type 100 payments today; a preferences error counts as not reached.
	 */
	@SuppressLint("SimpleDateFormat") static public boolean CheckSdkPayDayLimit()
	{
		boolean bRt = false;

		Date dtNow = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String strNowDate = df.format(dtNow);

		try {
			SharedPreferences  m_spGame = PreferenceManager.getDefaultSharedPreferences(m_MainContext);

			int iNowValue = m_spGame.getInt("sms_day_limit_"+strNowDate, 0);


			if (iNowValue >= 100)
			{
				bRt = true;
			}
		} catch (Exception e) {
			System.out.println("AddShortCut  error");
			e.printStackTrace();
		}

		return bRt;
	}

    /**
     * True only while the current time is before midnight starting the configured
     * mm_coution_over_date; a date that cannot be parsed gives false.
     */
    static public boolean isInMMCoution()
    {
        String strMMDate = PokerConf.AssetsGetValueStr(m_MainContext, "mm_coution_over_date", "agent.txt");
        System.out.println("mm:"+strMMDate);

        Date dateNow = new Date();
        boolean bParseOK = false;
        Date dateEnd = null;
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dateEnd = sdf.parse(strMMDate);
            bParseOK = true;
        }catch(ParseException e){
            System.out.println(e.getMessage());
        }

        if (!bParseOK)
        {
            return false;
        }

        if (dateNow.before(dateEnd))
        {
            System.out.println("isInMMCoution");
            return true;
        }

        return false;
    }

    static public boolean isRechargeJoint()
    {
        return PokerConf.AssetsGetValueInt(m_MainContext, "recharge_joint", "agent.txt") == 1;
    }

	/**
	 * For INFULL_TYPE_YEEPAY_ONLINE only, marks the user id read from local_data.conf as having
	 * paid, writing the key once; CheckYeePayChargeOkOnce reads the same key.
	 */
	static public void SetYeePayChargeOK()
	{
		if (m_iInFullType == INFULL_TYPE_YEEPAY_ONLINE)
		{
			try {


				String strPath = GlobalMethod.GetSDResPath(m_MainContext)+"/local_data.conf";
				int iUserID = PokerConf.GetValueInt("key_str_userid", strPath, "LOCAL_DATA_INFO");



				System.out.println("SetChargeOK:"+iUserID);
				SharedPreferences  m_spGame = PreferenceManager.getDefaultSharedPreferences(m_MainContext);

				int iNowValue = m_spGame.getInt("charge_ok_yeepay_"+iUserID, 0);

				if (iNowValue == 0)
				{
					SharedPreferences.Editor editor = m_spGame.edit();
					editor.putInt("charge_ok_yeepay_"+iUserID, 1);
					editor.commit();
				}
			} catch (Exception e) {
				System.out.println("SetYeePayChargeOK  error");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any error reading the user id or the preferences gives false.
	 */
	static public boolean CheckYeePayChargeOkOnce()
	{
		boolean bRt = false;
		try {
			String strPath = GlobalMethod.GetSDResPath(m_MainContext)+"/local_data.conf";
			int iUserID = PokerConf.GetValueInt("key_str_userid", strPath, "LOCAL_DATA_INFO");


			SharedPreferences  m_spGame = PreferenceManager.getDefaultSharedPreferences(m_MainContext);
			int iNowValue = m_spGame.getInt("charge_ok_yeepay_"+iUserID, 0);
			System.out.println("CheckChargeOkOnce: "+ iNowValue);


			if (iNowValue > 0)
			{
				bRt = true;
			}
		} catch (Exception e) {
			System.out.println("CheckYeePayChargeOK  error");
			e.printStackTrace();
		}
		return bRt;
	}

	/**
	 * With no channel chosen, kefu_telephone is used; INFULL_TYPE_SMSAPI has a fixed number; other
	 * channels take the charge_sms_kefu entry at the same position the channel holds in
	 * charge_sms_infull_type. An empty result falls back to kefu_telephone and then to "1".
	 */
	public static String getKefuPhone()
	{
		String strPhone = "";

		if (m_iInFullType == 0)
		{
			strPhone =  PokerConf.AssetsGetValueStr(m_MainContext, "kefu_telephone", "agent.txt");
		}
		else if (m_iInFullType == INFULL_TYPE_SMSAPI) 
		{
			strPhone =  "010-00000000";
		}
		else
		{
            try {

                // the service number list is parallel to the sms infull type list
                int index = 0;
                // If the channel is not listed, index ends at the list length; when that is past
                // the end of the service list, the exception is caught and strPhone stays empty,
                // which leads to the fallback below.
                String [] smsType = PokerConf.AssetsGetValueStr(m_MainContext, "charge_sms_infull_type", "agent.txt").split(",");

                for (String substr : smsType) {
                    System.err.println("smsType:"+substr);
                    if (substr.equals(""+m_iInFullType))
                    {
                        break;
                    }

                    index++;
                }

                String strKefu =  PokerConf.AssetsGetValueStr(m_MainContext, "charge_sms_kefu", "agent.txt");

                if (strKefu !=  null)
                {
                    String [] kefuType = strKefu.split(",");
                    strPhone =  kefuType[index];
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}

		if (strPhone.length() == 0)
		{
			strPhone =  PokerConf.AssetsGetValueStr(m_MainContext, "kefu_telephone", "agent.txt");
		}

        System.out.println("getKefuPhone  iInfullType:"+m_iInFullType+" phone:"+strPhone);

        if (strPhone.length() == 0)
        {
            strPhone = "1";
        }

		return strPhone;
	}

    // dispatches the payment to the channel matching the infull type
    static void sdkPayInner(int iPayCode,String strOrderId,String strExtra,float fPayPrice,int iInfullType)
    {
        // WEB_PAY_TYPE, SMSAPI, YEEPAY_ONLINE and ZHIFUBAO are handled by their own classes, and
        // every other code goes to m_pSdkLogic. YeePay.Pay takes m_bSinglePay in place of the
        // order id.
        if (iInfullType == WEB_PAY_TYPE)
        {
            webPay(iPayCode, strOrderId, strExtra, (int)fPayPrice, iInfullType);
        }
        else if (iInfullType == INFULL_TYPE_SMSAPI)
        {
            SmsApiPay.Pay(iPayCode, fPayPrice, strOrderId, strExtra);
        }
        else if (iInfullType == INFULL_TYPE_YEEPAY_ONLINE)
        {
            YeePay.Pay(iPayCode, fPayPrice, strExtra, m_bSinglePay);
        }
        else if (iInfullType == INFULL_TYPE_ZHIFUBAO)
        {
            ZhiFuBaoPay.Pay(iPayCode, strOrderId, strExtra, fPayPrice);
        }
        else
        {
            m_pSdkLogic.sdkPay(iPayCode, strOrderId, strExtra, fPayPrice, iInfullType);
        }
    }

    // reads the infull type from the locally stored store config, at most once a minute
    static void checkDownloadConf()
    {
    	// The three cases that force 0 apply on every call, outside the one-minute limit, and make
    	// handleSdkPayMsg keep the configured default type.
    	if (m_pSdkLogic.ifCoutionOverData())
    	{
    		m_iQhInFullType = 0; 
            System.out.println("checkDownloadConf ifCoutionOverData=true");
    	}
    	else if (isInMMCoution() && isRechargeJoint())
    	{
    		m_iQhInFullType = 0;
            System.out.println("checkDownloadConf isInMMCoution() && isRechargeJoint()");
    	}
    	else if (isRechargeJoint() && GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION))
    	{
    		m_iQhInFullType = 0;
            System.out.println("checkDownloadConf isRechargeJoint() && iMakeFlag=true");
    	}
    	else
    	{
            long curTime = System.currentTimeMillis();
    	    long interval = 60000;
    		if (curTime - m_lastCheckDownloadConfTime >= interval)
    		{
                // The time is stored before reading, so a missing file, a read error or bad JSON
                // also waits a minute and keeps the previous m_iQhInFullType. Example: reads
                // happen at 0 s and 60 s, and a call at 30 s is skipped.
                m_lastCheckDownloadConfTime = System.currentTimeMillis();

                BufferedReader reader = null;
                String strFile = Cocos2dxHelper.getCocos2dxWritablePath()+"/gamestore_info.cf";
                StringBuilder sb = new StringBuilder();
                try
                {
                    File file = new File(strFile);
                    if (file == null || !file.exists())
                    {
                        System.out.println("chekDownloadConf  readconf context==null file no found  "+strFile);
                        return;
                    }
                        reader = new BufferedReader(new FileReader(file));
                        String tempString = null;

                        while ((tempString = reader.readLine()) != null)
                        {
                            // Lines are joined without separators and parsed as one JSON object.
                            sb.append(tempString);
                        }
                        System.out.println("reader:"+sb.toString());
                    } catch (IOException e)
                    {
                        System.out.println("chekDownloadConf  readconf IOException "+e.getMessage());
                        e.printStackTrace();
                        return;
                    } finally
                    {
                        if (reader != null)
                        {
                            try
                            {
                                reader.close();
                            } catch (IOException e1)
                            {
                            }
                        }
                    }

                                    
                JSONObject object;
                
                try {
                    object = new JSONObject(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
     
               // A missing key sets 0, which handleSdkPayMsg treats as no override.
               m_iQhInFullType = object.optInt("qhInfullType",0);

                System.out.println("chekDownloadConf  m_iQhInFullType:"+m_iQhInFullType);

    		}
    	}
    }

    /**
     * True when relive_num_gg is 0 or absent; a preferences error gives false.
     */
    static boolean isFirstRelive()
    {
        boolean bIsFirst = false;

        try {
            SharedPreferences  m_spGame = PreferenceManager.getDefaultSharedPreferences(m_MainContext);
            int iNowValue = m_spGame.getInt("relive_num_gg", 0);


            if (iNowValue == 0)
            {
                bIsFirst = true;
            }
        } catch (Exception e) {
            System.out.println("AddShortCut  error");
            e.printStackTrace();
        }

        return bIsFirst;
    }

}
