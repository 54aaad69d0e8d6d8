/*
 * Shows a purchase confirmation dialog built by hand on an AbsoluteLayout. onCreate decodes the
 * background drawable to learn its pixel size, then places an info image, optional extra images, a
 * confirm button, a cancel button and a bottom text line at coordinates computed from that size.
 * Drawables are found by name at run time through GetResImgID, so the layout depends on payment_*
 * resources existing in the app package. The buttons and the back key go through OnBtnOk or
 * OnBtnCancle, which notify the PayDlgListener given to the constructor and then dismiss the
 * dialog.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelranor.yz.PokerConf;

import java.text.DecimalFormat;

/**
 * Call setTextAlpha before the dialog is first shown, since the alpha is only read while onCreate
 * builds the bottom text.
 */
public class PaymentDlg extends Dialog  {

	/**
	 * Created in onCreate and shared by both buttons as their click and touch listener; null until
	 * then.
	 */
	private OnBtnListener mBtnListener=null;

	/**
	 * OnBtnOk follows the confirm button; OnBtnCancle follows the cancel button or the back key.
	 */
	public interface PayDlgListener
	{
		public void OnBtnOk();
		public void OnBtnCancle();
	}	

	private PayDlgListener mPayDlgListener=null;
	private int mPayIndex= 0;//24,25为防诈骗0.1元提示
	/**
	 * Used only in the bottom text, formatted with at most one decimal.
	 */
	private float mPayPrice=0;
	private Context mcontext = null;
	/**
	 * Lowers the bottom text's alpha only when below 1.0 and the caution state is off; the
	 * constructor resets it to 1.0, so setTextAlpha must come after construction.
	 */
	private float mTextAlpha=1.0f;
	public void setTextAlpha(float mTextAlpha) {
		this.mTextAlpha = mTextAlpha;
	}

	private TextView mTextBottom = null;
	/**
	 * Filled lazily by ToDp on first use.
	 */
	private DisplayMetrics mDipM = null;

	public PaymentDlg(Context context,int iPayIndex,float fPayPrice,PayDlgListener payDlgListener) {
		super(context);
		System.out.println("PaymentDlg() iPayIndex:"+iPayIndex+"  fPayPrice:"+fPayPrice);
		this.mcontext=context;
		mPayDlgListener=payDlgListener;
		mPayIndex = iPayIndex;
		mPayPrice =fPayPrice;
		// requestFeature must run before any content is set, so it cannot wait until onCreate's
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mTextAlpha=1.0f;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(GetResImgID("payment_bg"));

		AbsoluteLayout lay =new AbsoluteLayout(mcontext);
		setContentView(lay);
		mBtnListener = new OnBtnListener(this);

		// Decoded only for its size; decodeResource scales to screen density, so every position
		// below is in pixels relative to this bitmap.
		Bitmap bitmapBg=BitmapFactory.decodeResource(getContext().getResources(), GetResImgID("payment_bg"));

		int iWidthBg=bitmapBg.getWidth();
		int iHeightBg=bitmapBg.getHeight();
		int iPosX=0,iPosY=0;
		// Index 2 borrows image 13; other indexes load payment_<index>, e.g. 7 loads payment_7.
		int iImageIndex=mPayIndex;
		if(mPayIndex==2){
			iImageIndex=13;
		}else if(mPayIndex==24||mPayIndex==25){//防骗提示共用一张图片
			iImageIndex=23;
		}

		String strImgInfo="payment_"+(iImageIndex);
		int iBmInfoID=GetResImgID(strImgInfo);
		// getIdentifier returns 0 when no drawable has that name, so the image is skipped and a
		// toast names the missing resource.
		if(iBmInfoID>0){
			ImageView imgViewInfo=new ImageView(mcontext);
			imgViewInfo.setImageResource(iBmInfoID);
			lay.addView(imgViewInfo);
		}else{//没加载到大图，提示错误
			Toast.makeText(mcontext, "loadimg error"+strImgInfo, Toast.LENGTH_LONG).show();
		}

		// The tip's top-left corner sits 50 dp from the right edge and 40 dp above the bottom; the
		// prop uses payment_tj_<index>, e.g. payment_tj_24, at (50, 65) dp.
		if(mPayIndex==23||mPayIndex==24||mPayIndex==25){//添加防骗提示和道具图
			//防骗提示
			ImageView imgTjTip=new ImageView(mcontext);

			imgTjTip.setImageResource(GetResImgID("payment_tj_tip"));
			iPosX=iWidthBg-ToDp(50);
			iPosY=iHeightBg-ToDp(40);
			// -2 is WRAP_CONTENT, so each view takes its drawable's size at the given x and y.
			AbsoluteLayout.LayoutParams lparamTjTip=new AbsoluteLayout.LayoutParams(-2, -2, iPosX, iPosY);
			imgTjTip.setLayoutParams(lparamTjTip);
			lay.addView(imgTjTip);
			//	防骗道具
			ImageView imgTjProp=new ImageView(mcontext);

			imgTjProp.setImageResource(GetResImgID("payment_tj_"+mPayIndex));
			iPosX=ToDp(50);
			iPosY=ToDp(65);
			AbsoluteLayout.LayoutParams lparamTjProp=new AbsoluteLayout.LayoutParams(-2, -2, iPosX, iPosY);
			imgTjProp.setLayoutParams(lparamTjProp);
			lay.addView(imgTjProp);
		}


		int iBtnWidth,iBtnHeight;
		int iBtnYoffset=15;//确认按钮距底部的偏移
		String strBtnImgName="payment_buy_up";
		// onTouch repeats this same test to pick the matching pressed and released artwork, so the
		// two places must stay in step.
		if(AndroidApiSdk.isInMMCoution() || GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION))
			strBtnImgName="payment_buy_up";
		else
			strBtnImgName="payment_confirm_up";		
		Bitmap bitmapBtn=BitmapFactory.decodeResource(getContext().getResources(), GetResImgID(strBtnImgName));
		iBtnWidth=bitmapBtn.getWidth();
		iBtnHeight=bitmapBtn.getHeight();
		// Centres the button, shifted 10 dp left, with its bottom 15 dp above the background's;
		// e.g. background 600 px, button 200 px, density 2: x = 300 - 100 - 20 = 180.
		iPosX=(iWidthBg/2-iBtnWidth/2)-ToDp(10);
		iPosY=iHeightBg-iBtnHeight-ToDp(iBtnYoffset);

		// Indexes 19 and 20 get no bottom text, so the button moves 25 dp lower into that space.
		if(mPayIndex==19||mPayIndex==20){
			iPosY+=ToDp(25);
		}

		ImageButton btnOk=new ImageButton(mcontext);
		btnOk.setImageResource(GetResImgID(strBtnImgName));
		btnOk.setBackgroundColor(Color.TRANSPARENT);
		// Ids 100 and 101 are how OnBtnListener tells the two buttons apart.
		btnOk.setId(100);
		btnOk.setOnClickListener(mBtnListener);
		btnOk.setOnTouchListener(mBtnListener);
		AbsoluteLayout.LayoutParams lparamBtnOk=new AbsoluteLayout.LayoutParams(-2, -2, iPosX, iPosY);
		btnOk.setLayoutParams(lparamBtnOk);
		lay.addView(btnOk);

		strBtnImgName="payment_cancel_up";
		bitmapBtn=BitmapFactory.decodeResource(getContext().getResources(), GetResImgID(strBtnImgName));
		iBtnWidth=bitmapBtn.getWidth();
		iBtnHeight=bitmapBtn.getHeight();
		// Places the cancel button at the top-right, 20 dp in from the right edge.
		iPosX=(iWidthBg)-iBtnWidth-ToDp(20);
		iPosY=ToDp(0);
		ImageButton btnCancle=new ImageButton(mcontext);
		btnCancle.setImageResource(GetResImgID(strBtnImgName));
		btnCancle.setBackgroundColor(Color.TRANSPARENT);
		btnCancle.setId(101);
		btnCancle.setOnClickListener(mBtnListener);
		btnCancle.setOnTouchListener(mBtnListener);
		AbsoluteLayout.LayoutParams lparamCancle=new AbsoluteLayout.LayoutParams(-2, -2, iPosX, iPosY);
		btnCancle.setLayoutParams(lparamCancle);
		lay.addView(btnCancle);



		//19,20不显示购买说明
		if((mPayIndex==19||mPayIndex==20)){
			 
		}
		else{
			//增加中间下面综合提示语句
			TextView textBottom=new TextView(mcontext);
			textBottom.setTypeface(Typeface.DEFAULT_BOLD,Typeface.NORMAL);   
			textBottom.setGravity(Gravity.CENTER_HORIZONTAL);
			String strText;
			// The same number is the sp size for setTextSize and the paint size passed to
			// GetTextShowWidth for centring.
			float fSize=10;
			// Indexes 23 to 25 use a fixed message and colour, ignoring agent.txt and mTextAlpha.
			if(mPayIndex>=23 && mPayIndex<=25){//防骗提示语句
				strText="0.1元您买不了吃亏,0.1元您买不了上当。";
				textBottom.append(strText);
				textBottom.setTextSize(fSize);
				textBottom.setTextColor(Color.rgb(200, 120, 90));
				textBottom.setAlpha(1f);
			}else{
				// "#.#" prints at most one decimal and drops a trailing zero: 2.0 prints as 2, and
				// 1.25 rounds half-even to 1.2.
				DecimalFormat priceFormat = new DecimalFormat("#.#");  
				strText="通过短信支付"+priceFormat.format(mPayPrice)+"元   客服热线:"+AndroidApiSdk.getKefuPhone();
				textBottom.append(strText);
				// When agent.txt in assets enables the custom style, size, RGB colour and opacity
				// come from it; sp_word_op is divided by 255, so 204 gives 0.8.
				if(PokerConf.AssetsGetValueInt(mcontext, "if_sp_clue_word", "agent.txt")>0){
					fSize=PokerConf.AssetsGetValueFloat(mcontext, "sp_word_size", "agent.txt");
					textBottom.setTextSize(fSize);
					int r=PokerConf.AssetsGetValueInt(mcontext, "sp_word_color_r", "agent.txt");
					int g=PokerConf.AssetsGetValueInt(mcontext, "sp_word_color_g", "agent.txt");
					int b=PokerConf.AssetsGetValueInt(mcontext, "sp_word_color_b", "agent.txt");
					textBottom.setTextColor(Color.rgb(r, g, b));
					float a=PokerConf.AssetsGetValueInt(mcontext, "sp_word_op", "agent.txt")/255.0f;
					textBottom.setAlpha(a);
				}else{
					textBottom.setTextSize(fSize);
					textBottom.setTextColor(Color.rgb(212, 150, 100));
					textBottom.setAlpha(0.8f);
				}
				// The caution state forces full opacity over any configured alpha; otherwise
				// mTextAlpha applies only when below 1.0.
				if(AndroidApiSdk.isInMMCoution() || GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION)){	
					textBottom.setAlpha(1.0f);
				}else{
					if(mTextAlpha<1.0f){
						textBottom.setAlpha(mTextAlpha);
					}
				}
			}	
			// Centres on the measured width; e.g. background 600 px, measured width 200, density
			// 2: x = 300 - 400/2 = 100. The text's top sits 22 dp above the bottom.
			iPosX=iWidthBg/2-ToDp(GetTextShowWidth(strText,fSize))/2;
			iPosY=iHeightBg-ToDp(22);
			AbsoluteLayout.LayoutParams lparamTxt=new AbsoluteLayout.LayoutParams(-2, -2, iPosX, iPosY);
			textBottom.setLayoutParams(lparamTxt);
			lay.addView(textBottom);
		}


	}

	/**
	 * Multiplies by display density and truncates toward zero, so 15 gives 30 at density 2.0 and
	 * 22 at 1.5.
	 */
	public int ToDp(int iPixel){
		if(mDipM==null)
			mDipM=mcontext.getResources().getDisplayMetrics();

		return (int) (iPixel*mDipM.density);
	}	

	/**
	 * Measures the tight glyph bounds with a fresh TextPaint in its default typeface, not the
	 * TextView's bold one.
	 */
	public int GetTextShowWidth(String str,float fSize){
		TextPaint paint=new TextPaint();
		Rect rectText=new Rect();
		paint.setTextSize(fSize);
		paint.getTextBounds(str, 0, str.length(), rectText);
		return rectText.width();
	}

	/**
	 * Looks up a drawable by name in the app's own package; 0 means no such resource.
	 */
	public  int GetResImgID(String strImg){
		return mcontext.getResources().getIdentifier(strImg,"drawable",mcontext.getPackageName());
	}	

	/**
	 * super.onBackPressed cancels the dialog, then the listener hears the same as a cancel tap.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		OnBtnCancle();//统一返回不购买处理
	}


	/**
	 * The listener runs before dismiss, while the dialog is still showing.
	 */
	public void OnBtnOk(){
		if(mPayDlgListener!=null)
			mPayDlgListener.OnBtnOk();

		dismiss();
	}

	public void OnBtnCancle(){
		if(mPayDlgListener!=null)
			mPayDlgListener.OnBtnCancle();

		dismiss();
	}

	/////////////////////////////////////////////////////////////////////////////
	//按钮事件类
	class  OnBtnListener implements View.OnClickListener,View.OnTouchListener
	{
		/**
		 * Target of onClick; the null checks there guard against a listener built without a
		 * parent.
		 */
		private PaymentDlg mdlgParent=null;
		public OnBtnListener(PaymentDlg dlgParent){
			this.mdlgParent=dlgParent;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Swaps the confirm button (id 100) to pressed artwork on down and back on up;
			// returning false lets the view still deliver the click.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				if(v.getId()==100&&v instanceof ImageButton){
					if(AndroidApiSdk.isInMMCoution() || GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION)){	
						((ImageButton)v).setImageResource(GetResImgID("payment_buy_down"));
					}else{
						((ImageButton)v).setImageResource(GetResImgID("payment_confirm_down"));
					}
				}
			}else if( event.getAction() == MotionEvent.ACTION_UP){
				if(v.getId()==100&&v instanceof ImageButton){
					if(AndroidApiSdk.isInMMCoution() || GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION)){	
						((ImageButton)v).setImageResource(GetResImgID("payment_buy_up"));
					}else{
						((ImageButton)v).setImageResource(GetResImgID("payment_confirm_up"));
					}
				}
			}

			return false;
		}

		@Override
		public void onClick(View v) {
			// Routes by the ids set in onCreate: 100 confirms and 101 cancels; any other id is
			// ignored.
			if(v.getId()==100){
				if(mdlgParent!=null)
					this.mdlgParent.OnBtnOk();
			}
			else if(v.getId()==101){
				if(mdlgParent!=null)
					this.mdlgParent.OnBtnCancle();
			}
		}


	}//按钮事件类结束

}
