/*
 * Tests the 360 login, pay and quit paths. Matrix's static answers are set per test, and the app
 * server's OAuth answer comes from the base class's local servers through the proxy. signOut
 * clears the 360 logic's user by reflection so every test starts signed out, and unsetAnswers
 * restores Matrix's answers, which would otherwise carry over to later tests. Results are read
 * from NativeGame's call strings.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.sdk.SdkLogic;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.lang.reflect.Field;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoginTest extends LobbyCase {
	static final String SIGNED_IN = "{\"errno\":0,\"data\":{\"access_token\":\"tok1\"}}";
	/**
	 * Read at class load, before any test changes them, so these hold the stub's defaults that
	 * unsetAnswers restores.
	 */
	static final String NOT_SIGNED_IN = Matrix.loginAnswer, UNPAID = Matrix.payAnswer;

	/** The 360 logic of the program; signed out at the start of each test. */
	Object qihoo;

	@Before
	public void signOut() throws Exception {
		Field field = SdkLogic.class.getDeclaredField("g_QiHooSdkLogic");
		field.setAccessible(true);
		// The 360 logic is a static field of SdkLogic; it is read by reflection with a null
		// target.
		qihoo = field.get(null);
		field = qihoo.getClass().getDeclaredField("mQihooUserInfo");
		field.setAccessible(true);
		field.set(qihoo, null);
		// The servers must be up before any login, since login sends the token to the app server.
		serveThroughProxy();
		// The default OAuth answer supplies the user id 42 expected in "login 1 42 tok1", whose
		// tok1 comes from SIGNED_IN.
		answers.put("/star/qihooOAuth.do", "{\"id\":\"42\",\"name\":\"bob\"}");
	}

	@After
	public void unsetAnswers() {
		Matrix.loginAnswer = NOT_SIGNED_IN;
		Matrix.payAnswer = UNPAID;
	}

	@Test
	public void loginGetsTheUserFromTheAppServer() throws Exception {
		Matrix.loginAnswer = SIGNED_IN;
		AndroidApiSdk.sdkLogin("1", "", "", "", "");
		waitFor("login 1 42 tok1");
		// the access token goes to the app server over TLS only
		assertTrue(requests.get(0).startsWith("https://starpay.studio.example/star/qihooOAuth.do?token=tok1&"));
	}

	@Test
	public void cancelledOrFailedLoginReportsFailure() throws Exception {
		AndroidApiSdk.sdkLogin("1", "", "", "", "");
		// With the stub's default login answer (errno -1), login reports -1.
		waitFor("login -1");
		// a token the app server knows no user for fails as well
		NativeGame.calls.clear();
		Matrix.loginAnswer = SIGNED_IN;
		// An answer without an id leaves no user, so a login with a valid token still reports -1.
		answers.put("/star/qihooOAuth.do", "{}");
		AndroidApiSdk.sdkLogin("1", "", "", "", "");
		waitFor("login -1");
	}

	/** A China Mobile SMS payment at the MM rate goes to 360. */
	private void pay360() {
		AndroidApiSdk.m_iChargeSubLimit = 0;
		AndroidApiSdk.sdkPay("3", "bob", "<PayExtra>gift</PayExtra>", "100", "4");
	}

	@Test
	public void payBeforeLoginLogsInThenPays() throws Exception {
		startLobby("46000");
		Matrix.loginAnswer = SIGNED_IN;
		Matrix.payAnswer = "{\"error_code\":0,\"error_msg\":\"ok\"}";
		pay360();
		// The China Mobile SIM gives pay type 11042 in the result.
		assertEquals("pay 1 11042", waitFor("pay"));
		// The first request the app server got carries the token, which shows the login ran before
		// the payment.
		assertTrue(requests.get(0).contains("token=tok1"));
	}

	@Test
	public void failedPayReportsFailure() throws Exception {
		startLobby("46000");
		Matrix.loginAnswer = SIGNED_IN;
		pay360();
		assertEquals("pay -1 11042", waitFor("pay"));
		// without a login the payment is not made
		NativeGame.calls.clear();
		// Calling signOut again clears the user that the first payment's login set.
		signOut();
		Matrix.loginAnswer = NOT_SIGNED_IN;
		pay360();
		assertEquals("pay -1 11042", waitFor("pay"));
	}

	@Test
	public void confirmedQuitFinishesTheLobby() throws Exception {
		// The Matrix stub answers quit with a dialog: its negative button leaves the lobby running
		// and its positive button finishes it.
		qihoo.getClass().getMethod("SdkExit").invoke(qihoo);
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		qihoo.getClass().getMethod("SdkExit").invoke(qihoo);
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
