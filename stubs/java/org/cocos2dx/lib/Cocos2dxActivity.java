/*
 * Stand-in for the cocos2d-x engine's activity (the engine itself is not rebuilt): it shows the
 * view that onCreateView() makes and hands keyboard heights to the listener the game sets.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	public interface OnkeyboardHeightListen {
		void onKeyboardHeightChanged(int iLastHeight, int iNewHeight);
	}

	private OnkeyboardHeightListen mKeyboardListener = null;
	private int mKeyboardHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void setOnKeyboardShowListener(OnkeyboardHeightListen listener) {
		mKeyboardListener = listener;
	}

	/** The engine's view calls this when the soft keyboard's height changes. */
	public void onKeyboardHeight(int iHeight) {
		int iLast = mKeyboardHeight;
		mKeyboardHeight = iHeight;
		if (iLast != iHeight && mKeyboardListener != null)
			mKeyboardListener.onKeyboardHeightChanged(iLast, iHeight);
	}
}
