/*
 * Drives the fish client's pay, login and command entry points on the lobby that the base class
 * starts fresh for each test, and checks the results by the call strings NativeGame records. Each
 * payment starts a pay, then presses a chooser button or answers an alert while the main looper is
 * pumped until the expected callback string appears. NativeGame.nextOrderAnswer is reset by the
 * base class after each test, but EgamePay.answerPaid is not, so a test that sets it must clear it
 * itself.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import cn.egame.terminal.paysdk.EgamePay;

import com.pelranor.common.AndroidApiSdkFish;
import com.pelranor.lobby.R;

import nativegame.NativeGame;

import org.junit.Test;

public class FishPayTest extends LobbyCase {

	/** Pays 6 yuan for item 3, which the chooser offers, and presses button. */
	private void choose(int button) throws Exception {
		// waitFor matches any recorded call with the prefix, so old calls are cleared first;
		// otherwise a result from the previous payment could satisfy the wait.
		NativeGame.calls.clear();
		AndroidApiSdkFish.sdkPay("3", "bob", "bob", "1", "6");
		// chooser() polls for up to ten seconds until the pay-type dialog is showing, so the click
		// never lands before the dialog exists.
		chooser().findViewById(button).performClick();
		idle();
	}

	@Test
	public void chooserButtonsReachTheirPayments() throws Exception {
		choose(R.id.dialog_1);
		waitFor("fish showYeePay");

		choose(R.id.dialog_4);
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("fish pay 1 10000000", waitFor("fish pay"));

		choose(R.id.dialog_3);
		waitFor("fish orderId 21 6 3");
		// The negative button reports failure with the pay type from the order id call, so "fish
		// orderId 21 6 3" leads to "fish pay -1 21".
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("fish pay -1 21", waitFor("fish pay"));

		// WeChat takes its order id from the game, then pays through the SDK logic (360)
		choose(R.id.dialog_2);
		waitFor("fish orderId 39 6 3");
	}

	@Test
	public void smsCodesGoToTheCarrierAndXeShowsTheChooser() throws Exception {
		// The SIM code picks the SMS channel, which shows up as 11048 in both the order id call
		// and the failure result below.
		startLobby("46003");
		EgamePay.answerPaid = true;
		AndroidApiSdkFish.sdkPay("5", "bob", "bob", "100", "2");
		waitFor("fish orderId 11048 2 5");
		waitFor("pay 1");
		// The base class's @After does not reset this flag, so it is cleared here to keep later
		// payments failing by default.
		EgamePay.answerPaid = false;

		// With an order answer prefixed "xe_", the rest of the text ("短信繁忙") appears in the
		// chooser's top line instead of going to the carrier.
		NativeGame.nextOrderAnswer = "xe_短信繁忙";
		AndroidApiSdkFish.sdkPay("6", "bob", "bob", "100", "2");
		assertEquals("短信繁忙", ((TextView) chooser().findViewById(R.id.txt_top)).getText().toString());
		chooser().onBackPressed();
		// Backing out of the chooser counts as a failure with the SMS pay type, giving "fish pay
		// -1 11048".
		assertEquals("fish pay -1 11048", waitFor("fish pay"));
	}

	@Test
	public void loginAndCommandsReachTheSdkLogic() throws Exception {
		AndroidApiSdkFish.sdkLogin("1", "", "", "", "");
		waitFor("login ");
		assertEquals("1", AndroidApiSdkFish.sdkCommand("open_telephone", "4000000000", "", "", ""));
		assertEquals("tel:4000000000", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		// An unknown command returns "1" just as open_telephone does.
		assertEquals("1", AndroidApiSdkFish.sdkCommand("unknown", "", "", "", ""));
	}

	@Test
	public void missingPayTypesAndErAnswerReportErrors() throws Exception {
		AndroidApiSdkFish.sdkPay("5", "bob", "bob", "100", "2");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("fish pay -1 0", waitFor("fish pay"));

		NativeGame.calls.clear();
		// Pay type 0 gives the same error path as above: the alert's positive button reports "fish
		// pay -1 0".
		AndroidApiSdkFish.m_iThirdInfullType = 0;
		AndroidApiSdkFish.sdkPay("3", "bob", "bob", "1", "6");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("fish pay -1 0", waitFor("fish pay"));

		startLobby("46003");
		// An answer prefixed "er_" ends in an alert rather than the chooser, and the failure keeps
		// the SIM's pay type 11048.
		NativeGame.nextOrderAnswer = "er_busy";
		AndroidApiSdkFish.sdkPay("5", "bob", "bob", "100", "2");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("fish pay -1 11048", waitFor("fish pay"));
	}
}
