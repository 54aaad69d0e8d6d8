/*
 * Exercises the password keyboard by clicking its buttons, which are found by label in the latest
 * dialog's view tree. Every dismissal that the listener reports is recorded as "password length
 * reason". showKeyboard gives each test a freshly shown keyboard. The tests cover the six-digit
 * limit and when OK is enabled, the reason codes for OK, back and dismiss, a keyboard whose
 * library copy fails, and credit info encryption.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pp.pwdkeyboard.PPKeyboard;

import cn.pp.custom.PwdKeyboardException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KeyboardTest extends LobbyCase {
	PPKeyboard keyboard;
	/**
	 * One entry per listener call, in the order the keyboard reported them.
	 */
	final List<String> dismissed = new ArrayList<>();

	@Before
	public void showKeyboard() throws Exception {
		keyboard = new PPKeyboard(activity);
		keyboard.setOnPwdKeyboardListener((password, length, reason) -> dismissed.add(password + " " + length + " " + reason));
		keyboard.pwdKeyboardShow();
	}

	/**
	 * Depth-first search that returns the first button in child order whose text equals label;
	 * null when none matches, so a missing key fails at performClick.
	 */
	private static Button key(View view, String label) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(label))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = key(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Button key(String label) {
		// Searches only the most recently shown dialog, so the keyboard must be the newest dialog
		// when a key is pressed.
		return key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	private static void type(String keys) {
		for (char c : keys.toCharArray())
			key(String.valueOf(c)).performClick();
	}

	@Test
	public void sixDigitsAndOkGiveThePassword() {
		// Worked through: the seventh digit is ignored at six, delete leaves "12345" with OK
		// disabled, and "9" makes "123459", six digits with OK enabled.
		type("1234567");
		key("删除").performClick();
		assertFalse(key("确定").isEnabled());
		type("9");
		assertTrue(key("确定").isEnabled());
		key("确定").performClick();
		assertEquals(List.of("123459 6 1"), dismissed);
		assertFalse(keyboard.isPwdKeyboardShowing());
	}

	@Test
	public void backAndDismissGiveTheirCodes() throws Exception {
		type("12");
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Pumps the looper so the back dismissal is handled before the keyboard is shown again.
		idle();
		keyboard.pwdKeyboardShow();
		type("123456");
		keyboard.pwdKeyboardDismiss();
		idle();
		keyboard.pwdKeyboardShow();
		type("1");
		keyboard.pwdKeyboardDismiss();
		// Back reports an empty password with length 2 and reason 3; dismiss reports reason 4,
		// with the password only when all six digits were typed.
		assertEquals(List.of(" 2 3", "123456 6 4", " 1 4"), dismissed);
	}

	@Test
	public void keyboardThatFailsToInitRefusesToShow() {
		// a folder where the library's copy goes makes the copy fail
		File copy = new File("/data/data/" + activity.getPackageName() + "/files/libpp_encrypt.so.tmp");
		// mkdirs returns false when the folder already exists, so this also checks that no earlier
		// run left it behind.
		assertTrue(copy.mkdirs());
		try {
			PPKeyboard failed = new PPKeyboard(activity);
			assertFalse(failed.isPwdKeyboardShowing());
			failed.pwdKeyboardShow();
			// Reached only if show did not throw; AssertionError is not caught by the
			// PwdKeyboardException clause, so the test fails.
			throw new AssertionError("shown");
		} catch (PwdKeyboardException expected) {
		} finally {
			copy.delete();
		}
	}

	@Test
	public void creditInfoIsEncryptedFromItsInput() {
		// Inputs that differ only in their last character give outputs that differ only in their
		// last two hex characters.
		assertEquals("6b68", keyboard.getCreditInfoEncrypt("12"));
		assertEquals("6b6b", keyboard.getCreditInfoEncrypt("11"));
	}
}
