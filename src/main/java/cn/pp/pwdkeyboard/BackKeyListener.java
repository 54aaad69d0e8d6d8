/*
 * Dialog key listener: the back key makes the owning PPKeyboard dismiss with reason code 3, and
 * returning false leaves the key unconsumed.
 */
package cn.pp.pwdkeyboard;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	
	final PPKeyboard owner;

	BackKeyListener(PPKeyboard ppKeyboard) {
		owner = ppKeyboard;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			owner.dismissWithCode(3);
		return false;
	}
		
}
