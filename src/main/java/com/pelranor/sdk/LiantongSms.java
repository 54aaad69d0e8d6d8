/*
 * Routes the game's purchase requests to the Utils payment SDK, with an optional confirmation
 * prompt. Pay remaps two promo requests and stores its arguments in static fields. Codes 23 to 25
 * first pass through PaymentDlg. PayCheckOverData then shows a non-cancelable purchase prompt when
 * a configured end date lies ahead or a game flag is set, and PayInner submits the mapped code.
 * Ini must set the activity first, because onPause and onResume pass that activity to the SDK.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.GameFlag;
import com.pelranor.common.PaymentDlg;
import com.pelranor.yz.PokerConf;
import com.unicom.dcLoader.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiantongSms {
	/**
	 * Prompt texts for PayCheckOverData, indexed by the same pay code as g_strLTPayCode, so both
	 * arrays must keep the same order and length.
	 */
	public static final String []PAY_COUTION=new String[]{ 
		"购买 一折大礼包 需支付￥1元，取消不扣费，是否购买？",
		"购买 超级炸弹 需支付￥2元，取消不扣费，是否购买？",
		"购买 满血复活 需支付￥4元，取消不扣费，是否购买？",
		"购买 36钻石 需支付￥4元，取消不扣费，是否购买？",
		"购买5点体力值 需支付￥4元，取消不扣费，是否购买？",
		"0",
		"购买 76钻石 需支付￥8元，取消不扣费，是否购买？",
		"购买 20000星币 需支付￥4元，还可额外获赠20局VIP特权，取消不扣费，是否购买？",
		"购买 50000星币 需支付￥10元，还可额外获赠50局VIP特权，取消不扣费，是否购买？",
		"购买 158钻石 需支付￥15元，取消不扣费，是否购买？",
		"购买 20000M点 需支付￥4元，取消不扣费，是否购买？",	
		 "购买 正版激活 需支付￥0.1元，内含5体力，20钻石，取消不扣费，是否购买？",
		 "购买 新手礼包 需支付￥10元，内含永久记牌器，100钻石，5体力，取消不扣费，是否购买？",
		 "购买 首次复活 需支付￥0.1元，取消不扣费，是否购买？",
		 "购买 解锁人物 需支付￥30元，取消不扣费，是否购买？",
		"0",
		"0",			
		"0",
		"0" ,
		"0",
		"0",
		//以上{0-20}
		//以下{21-26}
		"购买 VIP特权 需支付￥10元，额外赠送50000星币，取消不扣费，是否购买？",
		"购买 特惠礼包 需支付￥10元，内含50000M点，100钻石，5体力，取消不扣费，是否购买？",	
		"购买 特价礼包(10000M点) 需支付￥0.1元，取消不扣费，是否购买？",
		"购买 特价礼包(超级炸弹) 需支付￥0.1元，取消不扣费，是否购买？",
		"购买 特价礼包(18个钻石) 需支付￥0.1元，取消不扣费，是否购买？",
		"购买 50000M点   需支付￥8元，取消不扣费，是否购买？"

		};
	private static int m_iPayCode=0;
	private static String m_strOrderId="";
	private static String m_strExtra="";
	private static float m_fPayPrice;
	/**
	 * Maps the game's pay code, 0 to 26, to the code passed to Utils pay; an index outside that
	 * range throws.
	 */
	public final static String [] g_strLTPayCode = new String[]{ 
		"001",		//0
		"006",		//1
		"020",		//2
		"003",					//3
		"002",					//4
		"0",					//5
		"004",					//6
		"021",					//7
		"022",					//8
		"013",					//9
		"018",		//10
		"014",		//11
		"017",						//12
		"009",										//13
		"010",		//14
		"0" , 			 //15
		"0",             //16
		"0" ,           //17
		"0",			//18
		"0",		    //19
		"0",		    //20
		"019",
		"016" ,
		"024",
		"025",
		"026",		//25
		"023"			//26
	};  
	public static  Activity m_mainActivity=null;
	public static void Ini(Activity activity)
	{
		m_mainActivity=activity;
	}
	public static void Pay(int iPayCode,String strOrderId,String strExtra,float fPayPrice)
	{
		 m_iPayCode=iPayCode;
		 m_strOrderId=strOrderId;
		 m_strExtra=strExtra;
		 m_fPayPrice=fPayPrice;
 		 // The remap changes m_iPayCode, but the dialog check below reads the original iPayCode.
 		 // Both agree because the remapped codes 21 and 22 lie outside 23 to 25. Example: Pay(8,
 		 // id, "buy_vip", p) skips the dialog and charges code 21.
 		 if (m_iPayCode==12&&strExtra.equals("buy_mgift")){
 			 m_iPayCode=22;
 		 }
	 	 if (m_iPayCode==8&&strExtra.equals("buy_vip")){
	 		 m_iPayCode=21;
	 	 }
		 if (iPayCode>=23&&iPayCode<=25)
		 {
			 new PaymentDlg(m_mainActivity,m_iPayCode,m_fPayPrice, new PaymentDlg.PayDlgListener()
			 {
				public void OnBtnOk()
				{
					 PayCheckOverData();
	 			}
				public void OnBtnCancle()
				{
					AndroidApiSdk.CallBackPayReuslt(-1, "取消");	
				}
			 }).show();
		 }
		 else
		 {
			 PayCheckOverData();
		 }
	 		 
	}
	public static void PayCheckOverData()
	{
		// When the check is false the payment starts at once; otherwise the user must confirm, and
		// choosing cancel reports -1.
		if (!CheckContionOverData()){
			PayInner();
		}
		else
		{
			new AlertDialog.Builder(m_mainActivity)
			.setCancelable(false) 
	        .setTitle("提示") 
	        .setMessage(PAY_COUTION[m_iPayCode]) 
	        .setPositiveButton("购买", new DialogInterface.OnClickListener() {   	       
	            public void onClick(DialogInterface dialog, int which) { 
	            	PayInner();
	            } 
	        }) 
	        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int which) { 
	            	AndroidApiSdk.CallBackPayReuslt(-1, " ");	
	             } 
	            }) 
	
		  .show(); 
		}
		
	}
	public static void PayInner()
	{
		// Reads the stored m_iPayCode, so the remapped code is the one charged.
		String strPayCode=g_strLTPayCode[m_iPayCode];

 		Utils.getInstances().pay(m_mainActivity,strPayCode,new PayResultListener());
	}
	public static void onPause(){
		Utils.getInstances().onPause(m_mainActivity);
		System.out.println("LiantongSms:onPause");
	}
	public static void onResume(){
		Utils.getInstances().onResume(m_mainActivity);
	

		System.out.println("LiantongSms:onResume");
	}
	public static boolean CheckContionOverData()
	{
        // A null or empty value skips the date test, so only the game flag decides.
        String strMMDate = PokerConf.AssetsGetValueStr(m_mainActivity, "mm_coution_over_date", "agent.txt", "agent_info");


        boolean bResult=false;
        if (strMMDate!=null&&strMMDate.length()>0)
        {
        	Date dateMM = null;
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        	try {  
        	    // The pattern parses to the start of that day in the default time zone, so the
        	    // date test holds only until that day begins. A parse failure leaves dateMM null
        	    // and the date test false.
        	    dateMM = sdf.parse(strMMDate);  
        	} catch (ParseException e) {  
        	    e.printStackTrace();  
        	    System.out.println(e.getMessage());
        	}
        	if (dateMM!=null)
        	{ 
        		Date dtNow=new Date();
        		System.out.println("dtNow:"+dtNow+"   dt:"+dateMM);
        		if (dtNow.before(dateMM))
        			bResult=true;
        	}
        }
        if (!bResult)
        {
        	// The flag can turn the prompt on even when the date has passed or is not set.
        	bResult=GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION);
        }
    	return bResult;
	}
}
