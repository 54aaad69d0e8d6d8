/*
 * Hosts the native game in a Cocos2d-x activity: it loads the native library, builds the GL
 * surface, and forwards lifecycle, keyboard-height and activity-result events to the AndroidApi
 * and AndroidApiSdk helpers. On the first creation in a process it posts a message to its own
 * handler, which starts the push service when no push client exists. Each onResume reads the
 * current intent's push extras and skips push counts it has already handled. The first onResume in
 * a process also sends user data and adds a shortcut.
 */
package com.pelranor.lobby;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelranor.common.AndroidApi;
import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.AndroidApiSdkFish;
import com.pelranor.common.RTools;
import com.pelranor.yz.PokerService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class lobby extends Cocos2dxActivity implements Cocos2dxActivity.OnkeyboardHeightListen{

	public static MyHandler myHandler;
	/**
	 * Static, so it outlives the activity instance: the push-service message is posted only on the
	 * first onCreate in the process, not after a recreation.
	 */
	private static boolean bNeedInit = true;
	/**
	 * Once-per-process guard: nativeSendUserData("1") and the shortcut step run only on the first
	 * onResume.
	 */
	private static boolean g_processExtraData = false;
	private static boolean g_pCreateShortCut = false;
	/**
	 * Push counts already acted on in this process, so a resume whose intent still carries the
	 * same push_Count does nothing.
	 */
	private static List<Integer> listPushCount = new ArrayList<Integer>();
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for an RGB 5-6-5 color buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);

		return glSurfaceView;
	}
	static {
		System.loadLibrary("yzddz");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApi.IniAndroidApi(this);
		AndroidApiSdk.Ini(this);
		AndroidApiSdkFish.Ini(this);
		RTools.Ini(this);
		super.setOnKeyboardShowListener(this);
		System.out.println("MainActivity onCreate");
		// The no-argument Handler binds to this thread's looper, so the message below is handled
		// after onCreate returns, not inline.
		myHandler = new MyHandler();
		if (bNeedInit){
			bNeedInit=false;
			Message msg = new Message();
			msg.what = 0;
			myHandler.sendMessage(msg);
			
		}
			
		
		
	}

	private void processExtraData() {
       	Bundle bundle=getIntent().getExtras();

		if (bundle!=null){
			String strMsg=bundle.getString("push_Msg");
			String strUrl=bundle.getString("push_IniUrl");
			String strUserName=bundle.getString("push_UserName");
			String strPassWord=bundle.getString("push_PassWd");
			// getInt gives 0 when push_Count is absent, so intents without push extras skip to the
			// once-per-process block. Example: push_Count 3 not yet in the list is recorded and
			// acted on; a later resume with the same intent finds 3 and is ignored.
			int iPushcount=bundle.getInt("push_Count");
        	if (iPushcount>0)
        	{
        		boolean bFind=false;
        		for (int i=0;i<listPushCount.size();i++)
        		{
        			if (listPushCount.get(i).intValue()==iPushcount)
        			{
        				bFind=true;
        				break;
        			}
        		}
    			System.out.println("processExtraData:strMsg="+strMsg+",strUrl="+strUrl+",strUserName="+strUserName+",strPassWord=***"+",iPushcount="+iPushcount+",bFind="+bFind);
        		if (!bFind)
        		{
        			listPushCount.add(iPushcount);
        			// A link wins over a message: a push_IniUrl starting with "http" opens the web
        			// view, and push_Msg is used only otherwise.
        			if (strUrl!=null&&strUrl.startsWith("http"))
        			{
        				AndroidApi.OpenWebView(strUrl, "", "1");
        			}
        			else if (strMsg!=null){
        				// A missing name or password becomes the literal "nll", so the native
        				// callback always gets non-null strings.
        				if (strUserName==null){
        					strUserName="nll";
        				}
        				if (strPassWord==null){
        					strPassWord="nll";
        				}
        				AndroidApi.nativeCallBackIntentMsg(strUserName, strPassWord, strMsg);
		
        			}
        		}
        	}
			
		}
		
		if (!g_processExtraData){
			g_processExtraData=true;
			AndroidApi.nativeSendUserData("1");
			if (!g_pCreateShortCut){
				AndroidApi.AddShortCut();
			}
			g_pCreateShortCut = true;
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets the onResume that follows read the new push extras
		// rather than those from the launch.
		setIntent (intent);
		AndroidApiSdk.onNewIntent(intent);
	}
	public class MyHandler extends Handler {

		public MyHandler() {
			super();
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法，接受数据

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The service is started by action "pelranor.service", limited to this package, and
			// only when no push client exists and CheckIfNeedPush returns true.
			if (msg.what == 0) {
				if (PokerService.pushClient == null
						&& PokerService
								.CheckIfNeedPush(getApplicationContext())) {
					Intent in = new Intent("pelranor.service");
					in.setPackage(getPackageName());
					getApplicationContext().startService(in);
				} else {
					System.out
							.println("YZDDZ-PushService.pushClient exsit --------------------");
				}
			}

		}

	}
	@Override
	public void onStart() {
		super.onStart();
		AndroidApi.onStart();
		AndroidApiSdk.onStart();
	}
	@Override
	public void onStop() {
		
		super.onStop();
		AndroidApi.onStop();
		AndroidApiSdk.onStop();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		processExtraData();

		AndroidApiSdk.onResume();
	}
	@Override
	public void onPause() {
		
		super.onPause();
		AndroidApiSdk.onPause();

	}
	
	@Override
	protected void onDestroy() {
		System.out.println("MainActivity onDestroy");
		super.onDestroy();
		AndroidApi.onDestroy();
		AndroidApiSdk.onDestroy();


	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		
		System.out.println("MainActivity onConfigurationChanged");
		super.onConfigurationChanged(config);

	}
	@Override
	public void onKeyboardHeightChanged(int iLastHeight, int iNewHeight) {
		AndroidApi.nativeCallBackKeyboardChanged(iLastHeight,iNewHeight);
		 
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	 {
	 	super.onActivityResult(requestCode, resultCode, data);
	 	AndroidApiSdk.onActivityResult(requestCode, resultCode, data);


	 }
}
