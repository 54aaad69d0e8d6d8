/*
 * Robolectric tests that drive AndroidApiSdk.sdkPay through each payment route and check the
 * result the game receives, as text recorded by NativeGame. The billing SDK classes answer paid or
 * unpaid according to their answerPaid flags. The @After method resets those flags so no test
 * inherits another test's answer. Each case sets up the lobby, clears the recorded calls and
 * presses the dialog buttons a player would.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.lobby.R;
import com.pelranor.sdk.LiantongSms;
import com.unicom.dcLoader.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

public class CardPayTest extends LobbyCase {
	/**
	 * The extra wraps the user name in a PayExtra tag. The web pay URLs below expect userName=bob
	 * to come from it.
	 */
	static final String EXTRA = "<PayExtra>bob</PayExtra>";

	@After
	public void unpaid() {
		// The chained assignment clears the flags of all three SDKs in one statement.
		EgamePay.answerPaid = Utils.answerPaid = GameInterface.answerPaid = false;
	}

	private String smsPay(String sim, String payCode) throws Exception {
		startLobby(sim);
		// Clearing the calls first makes sure the awaited "pay" call belongs to this payment.
		NativeGame.calls.clear();
		AndroidApiSdk.sdkPay(payCode, "bob", EXTRA, "100", "4");
		return waitFor("pay");
	}

	@Test
	public void carrierSmsPaymentsReportTheBillingAnswer() throws Exception {
		// Telecom, Unicom and Mobile SIM cards, each answered paid, then unpaid
		for (String[] carrier : new String[][] { { "46003", "11048" }, { "46001", "11046" }, { "46000", "11047" } }) {
			// Each pair is a SIM operator code and the number expected in the result. For example,
			// 46003 gives "pay 1 11048" when paid and "pay -1 11048" when not.
			EgamePay.answerPaid = Utils.answerPaid = GameInterface.answerPaid = true;
			assertEquals("pay 1 " + carrier[1], smsPay(carrier[0], "3"));
			// Calling unpaid directly flips the flags mid-loop, so the same carrier is tried again
			// unpaid.
			unpaid();
			assertEquals("pay -1 " + carrier[1], smsPay(carrier[0], "3"));
		}
	}

	@Test
	public void onlineSmsPaymentIsConfirmedWithTheGame() throws Exception {
		EgamePay.answerPaid = true;
		startLobby("46003");
		// User "1" takes the online route. The waits follow its order: first the order id, then
		// the charge confirmation, then the pay result.
		AndroidApiSdk.sdkPay("3", "1", EXTRA, "100", "4");
		waitFor("orderCenterId 11048 4 4");
		assertEquals("chargeOK 11048x4x4", waitFor("chargeOK"));
		assertEquals("pay 1 11048", waitFor("pay"));
	}

	@Test
	public void cautionAsksBeforeTheSmsPayment() throws Exception {
		Utils.answerPaid = true;
		startLobby("46001");
		// Flag value 32 turns the caution dialog on for this test. The finally block sets it back
		// to 0 so other tests run without it.
		AndroidApiSdk.sdkCommand("flush_game_flag", "32", "", "", "");
		try {
			AndroidApiSdk.sdkPay("3", "bob", EXTRA, "100", "4");
			idle();
			// The alert must show entry 3 of LiantongSms.PAY_COUTION before the payment goes
			// ahead.
			assertEquals(LiantongSms.PAY_COUTION[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			clickAlert(AlertDialog.BUTTON_POSITIVE);
			assertEquals("pay 1 11046", waitFor("pay"));
		} finally {
			AndroidApiSdk.sdkCommand("flush_game_flag", "0", "", "", "");
		}
	}

	@Test
	public void code24IsConfirmedInThePaymentDialog() throws Exception {
		EgamePay.answerPaid = true;
		startLobby("46003");
		// Pay code 24 opens a dialog with views 100 and 101. Pressing 101 first must give -1, and
		// pressing 100 on a second payment must give 1.
		AndroidApiSdk.sdkPay("24", "bob", EXTRA, "100", "0.1");
		idle();
		ShadowDialog.getLatestDialog().findViewById(101).performClick();
		assertEquals("pay -1 11048", waitFor("pay"));
		NativeGame.calls.clear();
		AndroidApiSdk.sdkPay("24", "bob", EXTRA, "100", "0.1");
		idle();
		ShadowDialog.getLatestDialog().findViewById(100).performClick();
		assertEquals("pay 1 11048", waitFor("pay"));
	}

	private String loadedUrl() {
		// Keeps the last shown dialog whose content root holds a WebView. get() throws if there is
		// none.
		Dialog web = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.content) != null
				&& ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView).reduce((a, b) -> b).get();
		return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
	}

	/** An online payment for a logged-in player (user "1") shows the chooser and presses button. */
	private void choose(int button) throws Exception {
		NativeGame.calls.clear();
		AndroidApiSdk.sdkPay("3", "1", EXTRA, "1", "6");
		// The chooser's buttons are found by resource id, for type "1" and price "6".
		chooser().findViewById(button).performClick();
		idle();
	}

	@Test
	public void chooserLeadsToWebPayAndYeePay() throws Exception {
		// dialog_4 leads to the web pay page and dialog_1 to the YeePay page. Both URLs must carry
		// userName=bob taken from EXTRA.
		choose(R.id.dialog_4);
		assertTrue(loadedUrl().startsWith("http://pay.example/android/index.html?userName=bob&"));
		// The positive button confirms and gives 1. The negative button below cancels and gives
		// -1.
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("pay 1 99999999", waitFor("pay"));

		choose(R.id.dialog_1);
		assertTrue(loadedUrl().startsWith("http://pay.example/yeepay/index.html?userName=bob&"));
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("pay -1 41", waitFor("pay"));
	}

	@Test
	public void smsApiOrderIsPaidBySendingItsMessage() throws Exception {
		startLobby("46003");
		// The next order answer carries the fields SmsApiPay.Pay reads, so this order is paid by
		// SMS.
		NativeGame.nextOrderAnswer = "{\"order\":\"o9\",\"smsApi\":\"PAY3\",\"smsApiNum\":\"10690000\"}";
		AndroidApiSdk.sdkPay("3", "1", EXTRA, "100", "4");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The SMS is sent asynchronously, so this polls up to 500 times, 20 ms apart, for about
		// ten seconds.
		for (int i = 0; i < 500 && sms.getLastSentTextMessageParams() == null; i++) {
			idle();
			Thread.sleep(20);
		}
		assertEquals("10690000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("PAY3", sms.getLastSentTextMessageParams().getText());
		// Firing the sent intent with RESULT_OK reaches SmsApiPay's receiver, which reports 1.
		sms.getLastSentTextMessageParams().getSentIntent().send(activity, Activity.RESULT_OK, null);
		assertEquals("pay 1 99999998", waitFor("pay"));
	}

	@Test
	public void erOrderAnswerReportsItsMessage() throws Exception {
		// without a SIM card SMS charging is closed, so the online methods are offered
		AndroidApiSdk.m_iChargeLimit = AndroidApiSdk.m_iChargeSubLimit = 1;
		// The order answer "er_no order" must end in a failed payment once the alert is confirmed.
		NativeGame.nextOrderAnswer = "er_no order";
		AndroidApiSdk.sdkPay("3", "1", EXTRA, "100", "4");
		idle();
		// Item 1 is the second entry in the list of offered methods.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("orderId 39");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals("pay -1 39", waitFor("pay"));
	}

	@Test
	public void dailyLimitNoSimAndNoNetworkRefuseThePayment() throws Exception {
		// The limit key is stored per day, so using today's date in yyyy-MM-dd format makes the
		// stored total of 100 apply.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("sms_day_limit_" + today, 100).commit();
		assertEquals("pay -1 0", refused("bob", "100", "今日短信充值额度已用完"));
		// Clearing the preferences lifts the daily limit, so the next refusal must be about the
		// missing SIM card.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
		assertEquals("pay -1 0", refused("bob", "100", "请插入手机SIM卡"));
		// With no active network, user "1" on the online route is refused with the no-network
		// message.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("pay -1 99999999", refused("1", "1", "网络未连接"));
	}

	private String refused(String user, String type, String message) throws Exception {
		NativeGame.calls.clear();
		AndroidApiSdk.sdkPay("3", user, EXTRA, type, "4");
		idle();
		// Only containment is checked, so the message may carry more text.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(message));
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		return waitFor("pay");
	}
}
