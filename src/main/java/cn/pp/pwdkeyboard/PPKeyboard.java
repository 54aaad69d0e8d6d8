/*
 * Shows a password keypad in a modal AlertDialog and hands the entered digits, after decryption,
 * to an IPwdKeyboard listener when the dialog closes. The constructor first sets up InitKeyboard
 * encryption from a library path in the app's files folder. Only if that succeeds are the
 * activity, the digit buffer and the dialog created. pwdKeyboardShow builds the keypad layout for
 * the current orientation, redraws a dot for each digit already held and keeps OK disabled below
 * six digits. Closing by the back key, by pwdKeyboardDismiss or by a re-show goes through
 * dismissWithCode with a reason code, so a listener must be set before any of these.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pp.view.PwdKeyboardView;
import cn.pp.custom.PwdKeyboardException;

import java.util.Vector;

public class PPKeyboard {

	private Activity activity;
	private AlertDialog dialog;
	
	PwdKeyboardView keyboardView;
	
	IPwdKeyboard pwdListener = null;
	

	
    /**
     * Its size is the digit count used everywhere: dots drawn, the six-digit threshold and the
     * count passed to the listener.
     */
    Vector digitBuffers;
    byte pwdBytes[];
    int pwdLength = 5;


	InitKeyboard initKeyboard;
	
	/**
	 * If encryption setup fails, activity stays null and no dialog is made, so pwdKeyboardShow
	 * later throws PwdKeyboardException.
	 */
	public PPKeyboard(Activity activity) {
		initEncryption(activity);
		initView(activity);
		if (this.activity != null)
			initDialog();
	}

	private void initDialog() {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.setOnShowListener(new ShowListener(this));
		dialog.setOnKeyListener(new BackKeyListener(this));
	}

	/**
	 * With fewer than six entries the listener gets an empty string, e.g. four entries give ("",
	 * 4, reason). Otherwise it gets the decrypted joined bytes.
	 */
	void dismissWithCode(int cancelReason) {
		if (digitBuffers.size() < 6){
			pwdListener.onDismiss("", digitBuffers.size(),cancelReason);
		}
		else{
            pwdListener.onDismiss(initKeyboard.decrypt(getPwdBytes()), digitBuffers.size(),cancelReason);
		}
		dialog.dismiss();

	}
	
	private void initEncryption(Activity activity) {
		initKeyboard = new InitKeyboard();
		String filePath = "/data/data/" + activity.getPackageName() + "/files/libpp_encrypt.so";
		int result = initKeyboard.init(filePath, activity);
		if (result != 0) {
			Toast.makeText(activity, "密码键盘初始化错误，请重试！", Toast.LENGTH_LONG).show();
		} else {
			InitKeyboard.load(activity, filePath);
			this.activity = activity;
			digitBuffers = new Vector();
			pwdBytes = new byte[6];
		}
	}

	void dismissIfShowing(int cancelReason) {
		if (dialog != null && dialog.isShowing()) {
			dismissWithCode(cancelReason);
		}
	}
	
	
	private void initView(Activity activity) {
		keyboardView = PwdKeyboardView.create();
		keyboardView.setCallback(new KeyboardCallback(this));
	}
	

	
	/**
	 * Entry i is copied to index i, so the result has one byte per entry; e.g. three entries give
	 * a three-byte array.
	 */
	final byte[] getPwdBytes() {
		int pwdCount = digitBuffers.size();
		byte pwd[] = new byte[pwdCount];
		for (int i = 0; i < pwdCount; i++)
			System.arraycopy((byte[]) digitBuffers.get(i), 0, pwd, i, ((byte[]) digitBuffers.get(i)).length);

		return pwd;
	}
	
	
    public String getCreditInfoEncrypt(String src){
    	return initKeyboard.encrypt(src.getBytes());
    }

	/** 返回是否显示安全键盘 */
	public boolean isPwdKeyboardShowing() {
		if( null == dialog)
			return false;
		return dialog.isShowing();
	}
	
	
	/**
	   * 隐藏密码键盘
	   */
	public void pwdKeyboardDismiss() {
		if (dialog != null && dialog.isShowing())
			dismissWithCode(4);
	}
	
	
	/**
	 * 显示密码键盘
	 * 
	 * @throws PwdKeyboardException
	 */
	public void pwdKeyboardShow() throws PwdKeyboardException {
		if ( null == dialog ) {
			throw new PwdKeyboardException("PPKeyboard is not initialized");
		}

		dismissIfShowing(4);

		// Orientation values other than portrait or landscape leave isLandscape false, giving the
		// portrait layout.
		int orientation = activity.getResources().getConfiguration().orientation;
		boolean isLandscape = false;
		switch(orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isLandscape = false;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isLandscape = true;
			break;
		}
		
		LinearLayout layout = keyboardView.createLayout(activity, isLandscape);
		if(layout == null) {
			throw new PwdKeyboardException("PPKeyboard is not initialized");
		}
		

		// The layout is set after show() so it replaces the content the AlertDialog installs when
		// first shown.
		dialog.show();
		dialog.setContentView(layout);

		// Digits held from an earlier showing are not cleared here, so their dots are redrawn.
		for (int i = 0; i < digitBuffers.size(); i++)
			keyboardView.digitImages[i].setImageDrawable(keyboardView.getDotDrawable());

		if (digitBuffers.size() < 6)
			keyboardView.okButton.setEnabled(false);
	}
	
	
	
	/**
	 * 添加数字键盘完成回调监听
	 * 
	 * @param listener
	 */
	public void setOnPwdKeyboardListener(IPwdKeyboard listener) {
		this.pwdListener = listener;
	}

	

}
