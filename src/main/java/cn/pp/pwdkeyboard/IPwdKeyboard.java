package cn.pp.pwdkeyboard;

/** Told when the keyboard closes: the password (empty under six digits), its length and why. */
public interface IPwdKeyboard {
	void onDismiss(String password, int length, int cancelReason);
}
