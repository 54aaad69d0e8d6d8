package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.AndroidApiSdkFish;
import com.unicom.dcLoader.Utils;

import nativegame.NativeGame;

import org.junit.Test;

public class StartTest extends LobbyCase {
	@Test
	public void lobbyStartsWithTheAssetsSettings() throws Exception {
		startLobby("46001");
		assertEquals(10000001, AndroidApiSdk.m_iAgentID);
		assertEquals(10000002, AndroidApiSdkFish.m_iAgentID);
		assertEquals(AndroidApiSdk.WEB_PAY_TYPE, AndroidApiSdk.m_iThirdInfullType);
		// the fish client's SMS channel is the one of the SIM card's operator (Unicom)
		assertEquals(11046, AndroidApiSdkFish.m_iSmsInfullType);
		assertTrue(Utils.getInstances().resumed);
		// the push service is started, as the setting asks
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("pelranor.service", service.getAction());
		// the first resume sends the user data to the game and adds the shortcut
		assertTrue(NativeGame.calls.contains("userData 1"));
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
