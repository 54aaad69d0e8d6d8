package pelranor.tests;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelranor.common.ThirdPaymentDlg;
import com.pelranor.lobby.lobby;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
	private HttpsServer tlsServer;
	private ServerSocket tunnel;
	/** The TLS context of the HTTPS servers, made once; the program's HTTPS connections trust its certificate. */
	private static SSLContext tls;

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

	/**
	 * Points the HTTP and HTTPS proxies at servers on this machine that give the answers by path;
	 * a request is recorded with its URL, https:// when it came over TLS.
	 */
	protected void serveThroughProxy() throws Exception {
		HttpHandler handler = exchange -> {
			requests.add((exchange instanceof HttpsExchange ? "https://" + exchange.getRequestHeaders().getFirst("Host") : "")
					+ exchange.getRequestURI());
			byte[] body = answers.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
		tlsServer.createContext("/", handler);
		tlsServer.start();
		tunnel = new ServerSocket(0, 50, tlsServer.getAddress().getAddress());
		tunnelTo(tunnel, tlsServer.getAddress().getPort());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + tunnel.getLocalPort());
	}

	/** A certificate for the app server's name, made once with the JDK's keytool. */
	private static SSLContext tls() throws Exception {
		if (tls == null) {
			File store = new File(Files.createTempDirectory("tls").toFile(), "servers.p12");
			char[] password = "secret".toCharArray();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=servers",
					"-ext", "SAN=dns:starpay.studio.example").inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
			KeyStore keys = KeyStore.getInstance(store, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		}
		return tls;
	}

	/** Answers each CONNECT that the proxy gets with a tunnel to the HTTPS server on port. */
	private static void tunnelTo(ServerSocket proxy, int port) {
		new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					InputStream in = client.getInputStream();
					for (int c, last = 0; (c = in.read()) >= 0 && !(c == '\n' && last == '\n');)
						if (c != '\r')
							last = c;
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					Socket server = new Socket(proxy.getInetAddress(), port);
					pipe(client, server);
					pipe(server, client);
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	private static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
				to.shutdownOutput();
			} catch (IOException closed) {
			}
		}).start();
	}

	@After
	public void resetStandIns() {
		NativeGame.nextOrderAnswer = null;
		if (server != null) {
			server.stop(0);
			tlsServer.stop(0);
			try {
				tunnel.close();
			} catch (IOException closed) {
			}
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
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
