/*
 * Checks AndroidApiSdk.sdkCommand results and side effects, the support bit mask, and the extras
 * of the telecom and mobile SDK wrappers. Each command takes five strings and answers with a
 * string. The flush_game_flag value is set back to 0 after its check.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;

import com.pelranor.common.AndroidApiSdk;
import com.pelranor.common.GameFlag;
import com.pelranor.sdk.DianXinEGamePay;
import com.pelranor.sdk.YiDongJdSms;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommandTest extends LobbyCase {
	@Test
	public void commandsOfTheGame() {
		assertEquals("1", AndroidApiSdk.sdkCommand("open_telephone", "4000000000", "", "", ""));
		// The dial intent is read from the application's queue of started activities.
		Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("tel:4000000000", dial.getDataString());

		// Value 32 must set the MM charge caution flag only, leaving hide-fruit off.
		AndroidApiSdk.sdkCommand("flush_game_flag", "32", "", "", "");
		assertTrue(GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_SHOW_MM_CHARGE_COUTION));
		assertFalse(GameFlag.GetFlagValue(GameFlag.CONFIG_FLAG_HIDE_FRUIT));
		AndroidApiSdk.sdkCommand("flush_game_flag", "0", "", "", "");

		AndroidApiSdk.sdkCommand("create_scene", "fish", "", "", "");
		assertTrue(AndroidApiSdk.m_bCatchFishClient);
		AndroidApiSdk.sdkCommand("create_scene", "ddz", "", "", "");
		assertFalse(AndroidApiSdk.m_bCatchFishClient);

		assertEquals("1", AndroidApiSdk.sdkCommand("unknown", "", "", "", ""));
		// web view, YeePay, WeChat and the SMS bits of the configured channels
		assertEquals("" + 0b1111010011, AndroidApiSdk.sdkCheckSupportInfullType("", "", "", "", ""));
	}

	@Test
	public void serviceNumberFollowsTheChannel() {
		// The service number follows m_iInFullType. Type 0 and Unicom give different numbers, and
		// the SMS API type gives a landline form.
		AndroidApiSdk.m_iInFullType = 0;
		assertEquals("4000000000", AndroidApiSdk.sdkCommand("get_kefu_phone_num", "", "", "", ""));
		AndroidApiSdk.m_iInFullType = AndroidApiSdk.INFULL_TYPE_LIANTONG;
		assertEquals("4000000002", AndroidApiSdk.sdkCommand("get_kefu_phone_num", "", "", "", ""));
		AndroidApiSdk.m_iInFullType = AndroidApiSdk.INFULL_TYPE_SMSAPI;
		assertEquals("010-00000000", AndroidApiSdk.sdkCommand("get_kefu_phone_num", "", "", "", ""));
	}

	@Test
	public void carrierExtras() throws Exception {
		startLobby("46003");
		// MoreGame must open the carrier's game site through a view intent.
		DianXinEGamePay.MoreGame();
		idle();
		assertEquals("http://m.play.cn", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
		DianXinEGamePay.ExitGame();
		idle();
		// Confirming the exit alert must finish the activity.
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		YiDongJdSms jd = new YiDongJdSms();
		// GetJDSoundOpen follows GameInterface.musicEnabled, which is set back to true before the
		// remaining checks.
		GameInterface.musicEnabled = false;
		assertFalse(jd.GetJDSoundOpen());
		GameInterface.musicEnabled = true;
		jd.OpenMoreGame();
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
		jd.exitGame();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The negative button must close the exit alert without finishing the activity.
		clickAlert(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
