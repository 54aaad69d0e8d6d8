package pelranor.tests;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.pelranor.lobby.lobby;

import java.lang.reflect.Field;

import nativegame.NativeGame;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the lobby as the launcher does, on a fresh program state, with the SIM card of sim(). */
@RunWith(RobolectricTestRunner.class)
public abstract class LobbyCase {
	protected lobby activity;

	protected String sim() {
		return "";
	}

	@Before
	public void startLobby() throws Exception {
		setStatic(lobby.class, "bNeedInit", true);
		setStatic(lobby.class, "g_processExtraData", false);
		setStatic(lobby.class, "g_pCreateShortCut", false);
		NativeGame.calls.clear();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim());
		activity = Robolectric.buildActivity(lobby.class).setup().get();
	}

	@After
	public void resetStandIns() {
		NativeGame.nextOrderAnswer = null;
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the native game has got call, for at most ten seconds. */
	protected static void waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 500 && !NativeGame.calls.contains(call); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!NativeGame.calls.contains(call))
			throw new AssertionError("no " + call + " in " + NativeGame.calls);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickAlert(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}
}
