/*
 * Bridges the game's purchase requests to the EgamePay SDK, and its exit and more-games actions to
 * CheckTool and the browser. Init must run first: it stores the activity, initializes both SDKs
 * and creates the handler that MoreGame and ExitGame post to. Pay remaps two promo requests and
 * stores its arguments in static fields. It then pays directly or, for codes 23 to 25, waits for
 * PaymentDlg confirmation. Results go back through AndroidApiSdk.CallBackPayReuslt: 1 on success,
 * -1 on failure or cancel.
 */
package com.pelranor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.PaymentDlg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DianXinEGamePay {

	
    public static final int MSG_EXIT_GAME = 1;
    /**
     * Indexed by the game's pay code, 0 to 26; PayInner sends the entry as the toolsAlias
     * parameter, and a code outside that range throws ArrayIndexOutOfBoundsException.
     */
    public final static String [] DIANXIN_EGAME_PAY_CODE = new String[]{
    	"5071959",		//0
    	"5071964",		//1
    	"5153382",		//2
    	"5071961",		//3
    	"5071960",		//4
    	"0",			//5
    	"5071962",		//6
    	"5154029",		//7
    	"5154030",		//8
    	"5071963",		//9
    	"5152201",		//10
    	"0",				//11
    	"5152200",						//12
    	"0",						//13
    	"5071967",						//14
    	"0",						//15
    	"0",						//16
    	"0",						//17
    	"0",						//18
    	"0",						//19
    	"0",						//20
    	"5153381",		//21
    	"5152199",		             //22
    	"TOOL21",  			//23
    	"TOOL21" ,           //24
    	"TOOL21", 			//25
    	"TOOL20"			//26
    };  
	/**
	 * The handler stays null until Init runs, so calling MoreGame or ExitGame before Init throws
	 * NullPointerException.
	 */
	private static Activity m_mainActivity=null;
	private static Handler m_dxhandlerMsg=null;
	private static int m_iPayCode=0;
	private static String m_strOrderId="";
	private static String m_strExtra="";
	private static float m_fPayPrice=0;
	public static void Init(Activity mactivity){
		m_mainActivity=mactivity;
		EgamePay.init(m_mainActivity);
		CheckTool.init(m_mainActivity);
        // Bound to the looper of the thread that calls Init, so the exit and browser actions run
        // on that thread.
        m_dxhandlerMsg=new DianXinMsgHander();
	}

	@SuppressLint("SimpleDateFormat")
	public static void Pay(int iPayCode,String strOrderId,String strExtra,float fPayPrice){
 		// Example: Pay(12, id, "buy_mgift", p) charges code 22, and Pay(8, id, "buy_vip", p)
 		// charges code 21. For codes 12 and 8 strExtra must be non-null, or equals throws.
 		if (iPayCode==12&&strExtra.equals("buy_mgift")){
 			iPayCode=22;
 		}
 		if (iPayCode==8&&strExtra.equals("buy_vip")){
 			iPayCode=21;
 		}
		// Stored because the dialog callback reads these fields only when OK is pressed; a second
		// Pay before then changes what gets charged.
		m_iPayCode = iPayCode;
	    m_strOrderId = strOrderId;
	    m_strExtra = strExtra;
	    m_fPayPrice = fPayPrice;
	    if (iPayCode >= 23 && iPayCode <= 25)
	    {
	    	new PaymentDlg(m_mainActivity,m_iPayCode,m_fPayPrice, new PaymentDlg.PayDlgListener()
	    	{
	    		public void OnBtnOk()
	    		{
	    			PayInner(m_iPayCode, m_strOrderId,m_strExtra,m_fPayPrice);
	    		}
	    		public void OnBtnCancle()
	    		{
	    			AndroidApiSdk.CallBackPayReuslt(-1, "取消");	
	    		}
	    	}).show();
	    }
	    else
	    {
	    	PayInner(m_iPayCode, m_strOrderId,m_strExtra,m_fPayPrice);
	    }

	}
	public static void PayInner(int iPayCode,String strOrderId,String strExtra,float fPayPrice){
		System.out.println("Pay strOrderId:"+strOrderId);
		String strPayCode=DIANXIN_EGAME_PAY_CODE[iPayCode];
	    if (strPayCode==null)
	    {
	        AndroidApiSdk.CallBackPayReuslt(-2, "没有找到该物品");
	        return;
	     }
	    // A 10-character order id beginning with "WW" in any case is replaced by the current local
	    // time formatted as yyyyMMddHHmmss.
	    if (strOrderId.length()==10 && strOrderId.substring(0,2).equalsIgnoreCase("WW")){
	    	SimpleDateFormat f =new SimpleDateFormat("yyyyMMddHHmmss");
	    	strOrderId= f.format(new Date());
	    	System.out.println(strOrderId);
	    }
		System.out.println("DianXinAiGamePay:pay-- strPayCode:"+strPayCode +" strOrderId:"+strOrderId);
		HashMap<String, String> payParams = new HashMap<String, String>();
        payParams.put("toolsAlias", strPayCode);
        EgamePay.pay(m_mainActivity, payParams, new EgamePayListener()
        {
            @Override
            public void paySuccess(Map<String, String> params)
            {
            	AndroidApiSdk.CallBackPayReuslt(1, "111");	
            }

            @Override
            public void payFailed(Map<String, String> params, int errorInt)
            {
            	 // Error -104 gets its own fixed toast, and any other code is shown in the toast
            	 // text; both cases then report -1 to the game.
            	 if(errorInt==-104){
                     Toast.makeText(m_mainActivity, "当前仅支持电信用户", Toast.LENGTH_LONG).show();   
                }else
                    Toast.makeText(m_mainActivity, "支付失败:"+errorInt, Toast.LENGTH_LONG).show();
            	AndroidApiSdk.CallBackPayReuslt(-1, "111");	
            }

            @Override
            public void payCancel(Map<String, String> params)
            {
            	AndroidApiSdk.CallBackPayReuslt(-1, "111");	
            }
        });
	}
	public static  void MoreGame(){
		System.out.println("MoreGame == MSG SEND");
		Message msg = new Message();
		msg.what = 2;
		m_dxhandlerMsg.sendMessage(msg);
	}
	public static void ExitGame(){
		System.out.println("ExitGame == ");
		Message msg = new Message();
		msg.what = MSG_EXIT_GAME;
		m_dxhandlerMsg.sendMessage(msg);
    }
	
	static class DianXinMsgHander extends Handler{
	    @Override  
	    public void handleMessage(Message msg) {  
	    	if(msg.what==MSG_EXIT_GAME){
		        // Only the exit callback ends the game; cancel leaves it running.
		        CheckTool.exit(m_mainActivity, new ExitCallBack(){
		            @Override
		            public void exit()
		            {
		                //退出游戏
		            	AndroidApi.GameExit("");
		            }
		            @Override
		            public void cancel()
		            {
		            }
		        });
	    	}else if (msg.what==2){
	    		System.out.println("CheckTool.more");
	    		AndroidApi.OpenBrowser("http://m.play.cn");

	    	}
		}
	}
}
