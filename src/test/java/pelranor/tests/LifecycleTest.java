/*
 * Checks that pause and resume reach the Unicom stub and that keyboard height changes reach the
 * game only when the height actually changes, giving each previous and new height. It also checks
 * that destroying the lobby clears the 360 stub's activity.
 */
package pelranor.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.unicom.dcLoader.Utils;

import nativegame.NativeGame;

import org.junit.Test;

public class LifecycleTest extends LobbyCase {
	@Test
	public void lifecycleAndKeyboardHeightReachTheSdksAndTheGame() throws Exception {
		startLobby("46001");
		controller.pause();
		assertFalse(Utils.getInstances().resumed);
		controller.resume();
		assertTrue(Utils.getInstances().resumed);

		activity.onKeyboardHeight(300);
		activity.onKeyboardHeight(300);
		activity.onKeyboardHeight(0);
		assertTrue(NativeGame.calls.containsAll(java.util.List.of("keyboard 0 300", "keyboard 300 0")));
		// The repeated 300 must add no call, so exactly two keyboard calls are expected.
		assertTrue(NativeGame.calls.stream().filter(c -> c.startsWith("keyboard")).count() == 2);

		controller.pause().stop().destroy();
		assertNull(Matrix.activity);
	}
}
