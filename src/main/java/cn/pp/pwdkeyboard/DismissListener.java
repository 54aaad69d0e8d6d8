package cn.pp.pwdkeyboard;

import android.content.DialogInterface;

import java.util.Arrays;

/** Wipes the typed digits once the keyboard has closed. */
class DismissListener implements DialogInterface.OnDismissListener {

	final PPKeyboard owner;

	DismissListener(PPKeyboard ppKeyboard) {
		owner = ppKeyboard;
	}

	public void onDismiss(DialogInterface dialog) {
		for (Object digit : owner.digitBuffers)
			Arrays.fill((byte[]) digit, (byte) 0);
		owner.digitBuffers.clear();
	}
}
