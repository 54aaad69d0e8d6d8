/*
 * Shows a choose-payment-method dialog inflated from the thirdpayment layout, with a title, a tip
 * icon, a close button and method buttons with ids dialog_1 to dialog_6. The btnOrder string
 * drives both setup and clicks: character k picks which imageSrc entry button k shows, and tapping
 * button k passes that same digit to OnBtnPay. Closing, the back key or a method choice notify the
 * PayDlgListener and then dismiss the dialog.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class ThirdPaymentDlg extends Dialog{
   
	private OnBtnListener mBtnListener=null;
	
	public class  OnBtnListener implements View.OnClickListener,View.OnTouchListener
	{
		private ThirdPaymentDlg mdlgParent=null;
		public OnBtnListener(ThirdPaymentDlg dlgParent){
			this.mdlgParent=dlgParent;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

		@Override
		public void onClick(View v) {
			if(v.getId()==RTools.getID("dialog_close")) {
				if(this.mdlgParent != null)
					this.mdlgParent.OnBtnCancle();
			}
			else {
				// Button dialog_(i+1) maps to character i of mBtnOrder, turned into a number by
				// subtracting '0'; e.g. order "21" and a tap on dialog_1 call OnBtnPay(2). Buttons
				// beyond the order's length do nothing.
				char[] cPayTypeOrder = ThirdPaymentDlg.this.mBtnOrder.toCharArray();
				for(int i=0; i < 6; i++) {
					if(v.getId()==RTools.getID("dialog_" + (i + 1))) {
						if(this.mdlgParent != null && i < cPayTypeOrder.length) {
							this.mdlgParent.OnBtnPay(cPayTypeOrder[i] - '0');
						}
						break;
					}
				}
			}
		}
		
	}
	
	public static interface PayDlgListener
	{
		public void OnBtnPay(int type);
		public void OnBtnCancle();
	}
	
	
	private PayDlgListener mPayDlgListener=null;
	private Context mcontext = null;
	/**
	 * One digit per shown button; each digit indexes imageSrc, whose entry 0 is the shared button
	 * background.
	 */
	private String  mBtnOrder = null;

	private String mStrTitle = "";
	public ThirdPaymentDlg(Context context, String btnOrder, String strTitle, PayDlgListener payDlgListener) {
		super(context);
		this.mcontext=context;
		mPayDlgListener=payDlgListener;
		mStrTitle = strTitle;

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	

		this.mBtnOrder = btnOrder;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ThirdPaymentDlg() onCreate");
		// Colour 0 is fully transparent, so only the layout's own background shows.
		ColorDrawable dw = new ColorDrawable(0);
		getWindow().setBackgroundDrawable(dw);
		setContentView(RTools.getLayout("thirdpayment"));
		TextView txtTop = (TextView)findViewById(RTools.getID("txt_top"));
		txtTop.setText(this.mStrTitle);

		mBtnListener=new OnBtnListener(this);

		Drawable drawabletip = this.mcontext.getResources().getDrawable(
				RTools.getDrawable("ddz_czfs_ybzf_dun"));
		// setCompoundDrawables draws only drawables with bounds set; the icon is 50 by 50 px.
		drawabletip.setBounds(0, 0, 50, 50);
		((TextView) findViewById(RTools.getID("dialog_tip"))).setCompoundDrawables(
				drawabletip, null, null, null);
		
		ImageView btnClose=(ImageView) findViewById(RTools.getID("dialog_close"));
		btnClose.setOnClickListener(mBtnListener);
		btnClose.setOnTouchListener(mBtnListener);

		//按支付方式顺序设置按钮图片，每个字符为imageSrc下标
		int index = 1;
		// index starts at 1 to match the dialog_ ids; e.g. a '1' at position 1 gives dialog_1 the
		// icon ddz_czfs_zfb over ddz_czfs_bg.
		for(char cPayType : this.mBtnOrder.toCharArray()) {
			ImageView imageView = (ImageView)findViewById(RTools.getID("dialog_" + index));
			imageView.setBackgroundResource(RTools.getDrawable(imageSrc[0]));
			imageView.setImageResource(RTools.getDrawable(imageSrc[cPayType - '0']));
			imageView.setOnClickListener(mBtnListener);
			imageView.setOnTouchListener(mBtnListener);
			index++;
		}
		System.out.println("ThirdPaymentDlg() onCreate end:" + btnClose);
	}
	
	private static String[] imageSrc = {
		"ddz_czfs_bg",     // 背景图片
		"ddz_czfs_zfb",    // 支付宝
		"ddz_czfs_yhk",    // 银行卡
		"ddz_czfs_wzf",
		"ddz_czfs_czk"     // 充值卡
	};
	
	@Override
	public void onBackPressed() {
		  // super.onBackPressed cancels the dialog, then the listener hears the same as the close
		  // button.
		  super.onBackPressed();
		  OnBtnCancle();//统一返回不购买处理
	}
	
	public void OnBtnCancle(){
		if(mPayDlgListener!=null)
			mPayDlgListener.OnBtnCancle();
		
	     dismiss();
	}

	/**
	 * type is the digit taken from mBtnOrder, forwarded before dismiss.
	 */
	public void OnBtnPay(int type) {
		if(mPayDlgListener != null) {
			mPayDlgListener.OnBtnPay(type);
		}
		this.dismiss();
	}
}
