package cn.pp.pwdkeyboard;

/** Takes the keypad's keys: up to six digits, delete, and OK, which hands the password on. */
public class KeyboardCallback {

	final PPKeyboard owner;

	KeyboardCallback(PPKeyboard ppKeyboard) {
		owner = ppKeyboard;
	}

	public void onDigit(int digit) {
		int count = owner.digitBuffers.size();
		if (count >= 6)
			return;
		owner.digitBuffers.add(String.valueOf(digit).getBytes());
		owner.keyboardView.digitImages[count].setImageDrawable(owner.keyboardView.getDotDrawable());
		owner.keyboardView.okButton.setEnabled(count + 1 == 6);
	}

	public void onDelete() {
		int count = owner.digitBuffers.size();
		if (count == 0)
			return;
		owner.digitBuffers.remove(count - 1);
		owner.keyboardView.digitImages[count - 1].setImageDrawable(null);
		owner.keyboardView.okButton.setEnabled(false);
	}

	public void onOk() {
		owner.dismissWithCode(1);
	}
}
