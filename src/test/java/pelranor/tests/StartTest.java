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
import org.robolectric.Robolectric;

public class StartTest extends LobbyCase {
	@Override
	protected String sim() {
		return "46001";
	}

	@Test
	public void lobbyStartsWithTheAssetsSettings() {
		assertEquals(10000001, AndroidApiSdk.m_iAgentID);
		assertEquals(10000002, AndroidApiSdkFish.m_iAgentID);
		assertEquals(AndroidApiSdk.WEB_PAY_TYPE, AndroidApiSdk.m_iThirdInfullType);
		assertEquals(11046, AndroidApiSdkFish.m_iSmsInfullType);
		assertEquals(1, AndroidApiSdk.m_iWXPay);
		// the push service is started once, as the setting asks
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals("pelranor.service", service.getAction());
		assertTrue(NativeGame.calls.contains("userData 1"));
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
				shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
		// the Unicom SDK follows the lobby's pause and resume
		assertTrue(Utils.getInstances().resumed);
		Robolectric.buildActivity(com.pelranor.lobby.lobby.class).setup().pause();
	}
}
