package pelranor.tests;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelranor.common.ThirdPaymentDlg;
import com.pelranor.lobby.lobby;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Starts the lobby as the launcher does, on a fresh program state and with no SIM card. */
@RunWith(RobolectricTestRunner.class)
public abstract class LobbyCase {
	protected ActivityController<lobby> controller;
	protected lobby activity;
	/** The answers of the servers the program asks (by path), and the requests they got. */
	protected final Map<String, String> answers = new ConcurrentHashMap<>();
	protected final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@Before
	public void startLobby() throws Exception {
		startLobby("");
	}

	/** Starts the lobby with the SIM card of the operator code sim ("" for none). */
	protected void startLobby(String sim) throws Exception {
		setStatic(lobby.class, "bNeedInit", true);
		setStatic(lobby.class, "g_processExtraData", false);
		setStatic(lobby.class, "g_pCreateShortCut", false);
		NativeGame.calls.clear();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		controller = Robolectric.buildActivity(lobby.class).setup();
		activity = controller.get();
	}

	/** Points the HTTP proxy at a server on this machine that gives the answers by path. */
	protected void serveThroughProxy() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@After
	public void resetStandIns() {
		NativeGame.nextOrderAnswer = null;
		if (server != null) {
			server.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the native game has got a call that starts with call (ten seconds at most). */
	protected static String waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			for (String got : NativeGame.calls)
				if (got.startsWith(call))
					return got;
			Thread.sleep(20);
		}
		throw new AssertionError("no " + call + " in " + NativeGame.calls);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pay-type chooser, once it shows (ten seconds at most). */
	protected static ThirdPaymentDlg chooser() throws InterruptedException {
		for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof ThirdPaymentDlg
				&& ShadowDialog.getLatestDialog().isShowing()); i++) {
			idle();
			Thread.sleep(20);
		}
		return (ThirdPaymentDlg) ShadowDialog.getLatestDialog();
	}

	/** Presses button of the alert dialog once one shows (ten seconds at most). */
	protected static void clickAlert(int button) throws InterruptedException {
		for (int i = 0; i < 500 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
			idle();
			Thread.sleep(20);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}
}
