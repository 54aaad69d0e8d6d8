/*
 * Runs the push service that the lobby starts, with the push answer served through the local
 * proxy, then opens a lobby with the notification's intent to check what that intent does. A URL
 * push must show a web view dialog loading the URL. A message push must reach the game once, even
 * when the same intent is delivered a second time through newIntent.
 */
package pelranor.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelranor.lobby.lobby;
import com.pelranor.yz.PokerService;

import nativegame.NativeGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class PushTest extends LobbyCase {

	/** Runs the push service the lobby started until it posts its notification; returns the notification's intent. */
	private Intent pushOnce(String message) throws Exception {
		answers.put("/push.do", message);
		// Takes the service intent that the lobby started during setup; each call consumes one
		// started intent.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		ServiceController<PokerService> service = Robolectric.buildService(PokerService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polls every 20 ms, up to ten seconds, until the manager holds a notification.
		for (int i = 0; i < 500 && shadowOf(manager).size() == 0; i++)
			Thread.sleep(20);
		// The notification is looked up by id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertNotNull(notification);
		service.destroy();
		// The intent is the one saved in the notification's PendingIntent, so it can be started as
		// an activity below.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void urlPushOpensTheWebView() throws Exception {
		serveThroughProxy();
		Intent intent = pushOnce("{\"count\":7,\"iniUrl\":\"http://news.pelranor.example/7.html\"}");
		assertEquals(lobby.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(lobby.class, intent).setup();
		// The web view is expected as the first child of the latest dialog's content view.
		WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://news.pelranor.example/7.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void messagePushReachesTheGameOncePerCount() throws Exception {
		serveThroughProxy();
		Intent intent = pushOnce("{\"count\":8,\"msg\":\"hello\",\"userName\":\"bob\"}");
		ActivityController<lobby> controller = Robolectric.buildActivity(lobby.class, intent).setup();
		// The second delivery of the same intent must not add another "intentMsg" call, which the
		// count of 1 checks.
		controller.pause().newIntent(intent).resume();
		assertEquals(1, NativeGame.calls.stream().filter(c -> c.equals("intentMsg bob nll hello")).count());
	}
}
