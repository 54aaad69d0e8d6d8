package cn.pp.pwdkeyboard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;

/** Docks the shown keyboard to the bottom of the screen, full width. */
class ShowListener implements DialogInterface.OnShowListener {

	final PPKeyboard owner;

	ShowListener(PPKeyboard ppKeyboard) {
		owner = ppKeyboard;
	}

	public void onShow(DialogInterface dialog) {
		((Dialog) dialog).getWindow().setGravity(Gravity.BOTTOM);
		((Dialog) dialog).getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
