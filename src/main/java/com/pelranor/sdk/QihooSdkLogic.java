/*
 * Wraps the Matrix game-center SDK for login, payment and quit, and reports results to the game's
 * native layer through AndroidApiSdk callbacks. A login opens the SDK login screen. mLoginCallback
 * then pulls an access token out of the returned JSON, and getUserInfo trades it through the app
 * server for a QihooUserInfo. After that, CallBackSdkLoginResult decides who hears the outcome.
 * SdkPay needs that user info: when it is missing, the request is parked in the cache fields, a
 * login is started, and the login result resumes the payment. Init must run first, because every
 * SDK call uses m_MainActivity.
 */
package com.pelranor.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelranor.common.AndroidApiSdk;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.utils.QihooPayInfo;
import com.qihoo.gamecenter.sdk.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.utils.QihooUserInfoTask;

import org.json.JSONObject;

public class QihooSdkLogic {
	private static final String mStrAppServerUrl = "https://starpay.studio.example/star/qihooOAuth.do?token="; // 应用服务器将access_token换成用户信息的接口
	private static final String mStrPayNoticeUrl = "http://ipay.studio.example/notify/payQiHuNotify.do"; // 充值成功后的通知地址
	private static final String mStrAppName = "波妹斗地主";

	/**
	 * Indexed by pay code, parallel to PAY_PROP_NUM; the entry becomes the product name passed to
	 * the pay screen.
	 */
	public final String[] PAY_PROP_NAME = {
		/*0*/	"一折礼包",
		/*1*/	"超级炸弹",
		/*2*/	"关卡复活",
		/*3*/	"个钻石",
		/*4*/	"点体力值",
		/*5*/	"个钻石",
		/*6*/	"个钻石",
		/*7*/	"星币",
		/*8*/	"星币",
		/*9*/	"个金葫芦",
		/*10*/  "0",
		/*11*/  "0",
		/*12*/	"特惠礼包",
		/*13*/	"首次复活",
		/*14*/	"解锁人物",
		/*15*/	"星币",
		/*16*/	"星币",
		/*17*/	"星币",
		/*18*/	"贵族特权",
	};
	
	/**
	 * Item quantity per pay code, with the same indexing as PAY_PROP_NAME; SdkPay divides it by
	 * the price in cents to get the exchange rate.
	 */
	public final int[] PAY_PROP_NUM = {
	    /*0*/	1,
	    /*1*/	1,
	    /*2*/	1,
	    /*3*/	36,
	    /*4*/   5,
	    /*5*/   56,
	    /*6*/   76,
	    /*7*/   2*10000,
	    /*8*/   5*10000,
	    /*9*/   158,
	    /*10*/  1,
	    /*11*/  1,    
	    /*12*/	1,
	    /*13*/	1,
	    /*14*/	1,
	    /*15*/  16*10000+5000,
	    /*16*/  27*10000+5000,
	    /*17*/  55*10000,
	    /*18*/  1,
	};	
	
	private Activity m_MainActivity = null;
	/**
	 * Non-null only after the app server returned a valid user; SdkLogin and SdkPay use it as the
	 * logged-in test.
	 */
	protected QihooUserInfo mQihooUserInfo = null;
	protected String mAccessToken = null;

	/**
	 * Pay request parked while a login runs; -1 means nothing is pending, and
	 * CallBackSdkLoginResult resets it to -1 before replaying.
	 */
	private int    iCacheiPayCode = -1;
	private String strCacheOrderId = "";
	private String strCacheUserName = "";
	private float fCachePayPrice = 0;

	private boolean mIsInOffline = false;// 是否离线
	
	private boolean mIsLandScape = true;// true:横屏，false:竖屏
	private boolean mIsSwithAccont = false;// 是否切换账号
	
	/**
	 * Set only by SdkLogin, so that the next login result goes to nativeCallBackSdkLogin instead
	 * of resuming a parked payment.
	 */
	private boolean mIsWaitingLogin = false;
	
	
	public  void Init(Activity mainActivity) {
		m_MainActivity = mainActivity;
		
		Matrix.init(m_MainActivity);
	}

	public void onDestroy() {
		Matrix.destroy(m_MainActivity);
	}
	
	/**
	 * An already known user is reported at once, without showing the SDK screen.
	 */
	public void SdkLogin() {
		mIsWaitingLogin = true;
		if ( mQihooUserInfo != null)
			CallBackSdkLoginResult(true);
		else
			doSdkLogin(mIsLandScape);
			
	}
	
	public void SdkExit() {
		doSdkQuit(mIsLandScape);
	}
	
	public void SdkPay(int iPayCode,String strOrderId,  String strUserName,float fPayPrice) {
		// Clearing first means a second SdkPay made before login finishes replaces any earlier
		// parked request.
		iCacheiPayCode = -1;
		if (mQihooUserInfo == null) {
			//需要登陆才可以支付,先登陆，登陆成功后再执行
			iCacheiPayCode = iPayCode;
			strCacheOrderId = strOrderId;
			strCacheUserName = strUserName;
			fCachePayPrice = fPayPrice;
			
			// Cleared so that the login result falls through to the parked-payment branch of
			// CallBackSdkLoginResult.
			mIsWaitingLogin = false;
			doSdkLogin(mIsLandScape);
		} else {
			// The price is sent in cents and the cast truncates: 6.0 becomes 600, and anything
			// under 0.01 becomes 0 and is rejected below.
			int iMoneyAmount = (int) (fPayPrice * 100);
			if (iMoneyAmount <= 0) {
				AndroidApiSdk.CallBackPayReuslt(-1,"支付金额错误");
				return;
			}
			
			float fProNum = PAY_PROP_NUM[iPayCode];
			// Items per cent; for example, pay code 3 at 6.0 gives 36 / 600 = 0.06.
			float fExchangeRate = fProNum / iMoneyAmount;
			String userId = mQihooUserInfo != null ? mQihooUserInfo.getId() : null;
			
			QihooPayInfo payInfo = new QihooPayInfo();
			payInfo.setQihooUserId(userId);
			payInfo.setMoneyAmount(Integer.toString(iMoneyAmount));
			payInfo.setExchangeRate(Float.toString(fExchangeRate));
			payInfo.setProductName(PAY_PROP_NAME[iPayCode]);
			// Product ids are one-based, so pay code 3 is sent as "4".
			payInfo.setProductId(Integer.toString(iPayCode + 1)); 
			payInfo.setNotifyUri(mStrPayNoticeUrl);
			
			payInfo.setAppName(mStrAppName);
			payInfo.setAppUserName(mQihooUserInfo.getName());
			if(mQihooUserInfo != null) {
			    payInfo.setAppUserId(mQihooUserInfo.getId());	//支付账号
			}
			payInfo.setAppExt1("9001");
			
			payInfo.setAppOrderId(strOrderId);

			// The intent from getPayIntent already carries every payInfo field; the SDK's answer
			// arrives in mPayCallback.
			Intent intent = getPayIntent(mIsLandScape, payInfo);
			intent.putExtra("function_code", 1025);
			intent.putExtra("login_bg_transparent", false);
			Matrix.invokeActivity(m_MainActivity, intent, mPayCallback);
		}
	}
	
	
	/**
	 * Routes a login outcome by priority: an explicit SdkLogin request first, then an account
	 * switch, then a parked payment. Both flags are reset at the end whichever branch ran, so each
	 * outcome is delivered once.
	 */
	private void CallBackSdkLoginResult(boolean bLoginResult) {
		System.out.println("CallBackSdkLoginResult:" + bLoginResult);
		if (mIsWaitingLogin) {
			if (bLoginResult && mQihooUserInfo != null) {
				
					// "1" is sent as the token when none was parsed.
					String strToken = "1"; 
					if (mAccessToken != null)
						strToken = mAccessToken;
					
					System.out.println("nativeCallBackSdkLogin----ID--" + mQihooUserInfo.getId() + "--- strToken--" + strToken);
			
					AndroidApiSdk.nativeCallBackSdkLogin(1, mQihooUserInfo.getId() , strToken, "1111",0);
			
			} else {
				System.out.println("nativeCallBackSdkLogin----失败-");
				AndroidApiSdk.nativeCallBackSdkLogin(-1, "0", "1", "登陆失败",0);
			
			}
		} else if (mIsSwithAccont) {
			System.out.println("navtiveNotice:切换账成功--");
			AndroidApiSdk.navtiveNotice(1, "1");
		} else if (iCacheiPayCode >= 0) {
			// 登录完成后继续之前缓存的支付
			int iPayCode = iCacheiPayCode;
			// The code is copied and cleared before replaying, so the nested SdkPay call starts
			// from an empty cache instead of seeing this request as still pending.
			iCacheiPayCode = -1;
			if (mQihooUserInfo == null)
				AndroidApiSdk.CallBackPayReuslt(-1, "未登录,充值失败");
				
			else
				SdkPay(iPayCode,strCacheOrderId,strCacheUserName,fCachePayPrice);
		}
		mIsSwithAccont = false;
		mIsWaitingLogin = false;
	}
	
	
	// 保存取得的用户信息
	public void CallBackGotUserInfo(QihooUserInfo userInfo) {
		mQihooUserInfo = userInfo;
	}
	
	
	/** 通过应用服务器用access_token换取用户信息 */
	private void getUserInfo() {
		
		final QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance(); // 这里的mUserInfoTask仅是为了取消使用
		System.out.println("getUserInfo----1");
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUserInfoTask != null) {
					mUserInfoTask.doCancel();
				}
			}
		};
		
		final ProgressDialog progress = ProgressUtil.show(m_MainActivity, "获取用户信息",
				"正在请求应用服务器,请稍候……", cancelListener); // 让用户等待，不能进行其他操作
		
		System.out.println("getUserInfo----2");
		// The app server receives the access token together with the SDK app key; onGotUserInfo
		// always dismisses the progress dialog before reporting.
		mUserInfoTask.doRequest(m_MainActivity, mStrAppServerUrl, mAccessToken,Matrix.getAppKey(m_MainActivity), new QihooUserInfoListener() {
					
					@Override
					public void onGotUserInfo(QihooUserInfo userInfo) {
						progress.dismiss();
						// A null or invalid user reports failure. A valid user is stored before
						// success is reported, because CallBackSdkLoginResult checks
						// mQihooUserInfo and would otherwise report failure.
						if (userInfo == null || !userInfo.isValid()) {
							System.out.println("getUserInfo----从应用服务器获取用户信息失败");
							CallBackSdkLoginResult(false);
						} else {
							System.out.println("getUserInfo----从应用服务器获取用户信息成功 id:" + userInfo.getId());
							CallBackGotUserInfo(userInfo);
							CallBackSdkLoginResult(true);
							
						}
					}
				});
	}
	
	
	
	
	// 打开360SDK的登录界面
	protected void doSdkLogin(boolean isLandScape) { 
		// Each interactive login starts online; only mLoginCallbackSupportOffline sets the offline
		// flag.
		mIsInOffline = false;
		Intent intent = getLoginIntent(isLandScape);
		IDispatcherCallback callback = mLoginCallback; // 获取到登录信息后的回调函数。
		Matrix.execute(m_MainActivity, intent, callback);
	}

	// 切换账号，可以由此函数进入
	protected void doSdkSwitchAccount(boolean isLandScape) {
		Intent intent = getSwitchAccountIntent(isLandScape);
		IDispatcherCallback callback = mAccountSwitchCallback; // 即也对登录结果进行了处理。
		Matrix.invokeActivity(m_MainActivity, intent, callback);
	}

	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() { // 登录结果的处理
		@Override
		public void onFinished(String data) { // 登录完成后的相关操作
			if (isCancelLogin(data)) // 如果登录取消了，就是返回出错信息
			{
				CallBackSdkLoginResult(false);
			} else {
				System.out.println("IDispatcherCallback:" + data);
				mIsInOffline = false;
				// Dropped so that a failed user lookup cannot leave an earlier user in place for
				// CallBackSdkLoginResult to report.
				mQihooUserInfo = null;
				mAccessToken = parseAccessTokenFromLoginResult(data); // 这里获取到了accesstoken，属于比较敏感的信息

				System.out.println("mAccessToken:" + mAccessToken);
				// An empty or unparseable token fails the login without contacting the app server.
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo(); // 通过accesstoken获取用户信息
				} else {
					CallBackSdkLoginResult(false);
				}
			}
		}
	};

	/**
	 * Handles replies that may come back in offline mode. An offline reply only sets mIsInOffline
	 * and shows toasts, and no user info is fetched. Any other reply goes through mLoginCallback,
	 * while JSON errors are logged and nothing is reported.
	 */
	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (!isCancelLogin(data)) {
				try {
					// 离线模式必须对该模式下返回的数据做处理，仅当不是离线模式下的success才可调用
					JSONObject jo = new JSONObject(data).getJSONObject("data");
					String mode = jo.optString("mode", "");
					if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
						Toast.makeText(m_MainActivity,
								"login success in offline mode",
								Toast.LENGTH_SHORT).show();
						mIsInOffline = true;

						Toast.makeText(m_MainActivity, data, Toast.LENGTH_LONG)
								.show();
					} else {
						mLoginCallback.onFinished(data);
					}
				} catch (Exception e) {
					Log.e("360 sdk", "mLoginCallbackSupportOffline exception",
							e);
				}
			}
		}
	};

	/**
	 * Options for the login screen; support_offline is false here, so the login intent does not
	 * request offline mode.
	 */
	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(m_MainActivity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 257);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", false);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("hide_wellcom", true);
		intent.putExtra("show_dlg_on_failed_autologin", true);
		return intent;
	}

	private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent intent = new Intent(m_MainActivity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent
				.putExtra("function_code",
						258);
		intent.putExtra("login_show_close_icon", true);
		return intent;
	}

	/**
	 * A cancelled switch does nothing, and a failed token parse only shows a toast, so
	 * CallBackSdkLoginResult is reached only after a token was found.
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (!isCancelLogin(data)) {
				Toast.makeText(m_MainActivity, data, Toast.LENGTH_LONG).show();

				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				} else {
					Toast.makeText(m_MainActivity, "get access_token failed!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	/**
	 * Behaves the same way as mAccountSwitchCallback.
	 */
	private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			if (!isCancelLogin(data)) {
				Toast.makeText(m_MainActivity, data, Toast.LENGTH_LONG).show();

				mAccessToken = parseAccessTokenFromLoginResult(data);
				if (!TextUtils.isEmpty(mAccessToken)) {
					getUserInfo();
				} else {
					Toast.makeText(m_MainActivity, "get access_token failed!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Treats a reply whose errno is -1 or absent as a cancel and shows the raw reply. Text that is
	 * not JSON counts as no cancel, so the caller then gets null from
	 * parseAccessTokenFromLoginResult instead.
	 */
	private boolean isCancelLogin(String data) {
		try {
			int errno = new JSONObject(data).optInt("errno", -1);
			if (-1 == errno) {
				Toast.makeText(m_MainActivity, data, Toast.LENGTH_LONG).show();
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	// 注销登录
	protected void doSdkLogout(QihooUserInfo usrInfo) {
		// Logout is sent only with a valid user or in offline mode; its result is only printed.
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getLogoutIntent();
			IDispatcherCallback callback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println("doSdkLogout:" + data);
				}
			};
			Matrix.execute(m_MainActivity, intent, callback);
		}
	}

	private Intent getLogoutIntent() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 265);
		return intent;
	}

	private boolean checkLoginInfo(QihooUserInfo info) {
		// Offline mode skips the user check, so a null info passes while mIsInOffline is set.
		if (!mIsInOffline && (info == null || !info.isValid())) {
			Toast.makeText(m_MainActivity, "需要登录才能执行此操作",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Expects {"data":{"access_token":...}}; a missing level or a parse error returns null.
	 */
	private String parseAccessTokenFromLoginResult(String data) {
		String accssToken = null;
		try {
			JSONObject joRet = new JSONObject(data);
			JSONObject joData = joRet.getJSONObject("data");
			accssToken = joData.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accssToken;
	}


	// 打开360SDK的退出界面，结果由mQuitCallback处理
	protected void doSdkQuit(boolean isLandScape) {
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape); // 横屏
		bundle.putInt("function_code", 2050); // 退出
		
		Intent intent = new Intent(m_MainActivity, ContainerActivity.class); // 向360的SDK传递参数
		intent.putExtras(bundle);
		Matrix.invokeActivity(m_MainActivity, intent, mQuitCallback);
	}

	/**
	 * A "which" of 0 keeps the game running. Any other value, including a missing key read as -1,
	 * finishes the main activity, and unparseable data leaves it running.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				int which = new JSONObject(data).optInt(
						"which", -1);
				switch (which) {
				case 0: // 取消退出
					break;
				default:
					m_MainActivity.finish();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	// 用于接收支付结果
	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				int errorCode = jsonRes.getInt("error_code");
				String errorMsg = jsonRes.getString("error_msg");
				// Codes -1 and 0 show no toast; every other code shows its number and message.
				if (!(errorCode == -1 || errorCode == 0)) { // CANCEL or SUCCESS
					String text = "状态码：" + Integer.toString(errorCode)
							+ ", 状态描述：" + errorMsg;
					Toast.makeText(m_MainActivity, text, Toast.LENGTH_SHORT)
							.show();
				}

				// Only 0 counts as paid; -1 and every other code report failure with the SDK's
				// message. If either key is missing, the exception is printed and no result
				// reaches the game.
				if(errorCode==0){
					AndroidApiSdk.CallBackPayReuslt(1,"支付成功");
				}else{
					AndroidApiSdk.CallBackPayReuslt(-1,errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Copies payInfo into the extras read by the SDK pay screen, with function_code 1025, which
	 * SdkPay also sets on the intent.
	 */
	private Intent getPayIntent(boolean isLandScape, QihooPayInfo pi) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("qihoo_user_id", pi.getQihooUserId());
		bundle.putString("amount", pi.getMoneyAmount());
		bundle.putString("rate", pi.getExchangeRate());

		bundle.putString("product_name", pi.getProductName());
		bundle.putString("product_id", pi.getProductId());
		bundle.putString("notify_uri", pi.getNotifyUri());

		bundle.putString("app_name", pi.getAppName());
		bundle.putString("app_user_name", pi.getAppUserName());
		bundle.putString("app_user_id", pi.getAppUserId());
		bundle.putString("app_ext_1", pi.getAppExt1());
		bundle.putString("app_ext_2", pi.getAppExt2());
		
		bundle.putString("app_order_id", pi.getAppOrderId()); 

		// 360SDK的关键字段
		bundle.putInt("function_code",
				1025);

		Intent intent = new Intent(m_MainActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	
	
	
}
