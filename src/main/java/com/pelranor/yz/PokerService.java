/*
 * Runs a daemon thread, started in onCreate, that fetches the push URL, sleeps for push_interval
 * seconds and repeats. The static pushClient marks the live instance, and the loop continues only
 * while it still points at this service. Clearing it in onDestroy, together with the interrupt,
 * therefore ends the thread. CheckPush parses each answer, and only a positive count that differs
 * from the previous one produces a notification.
 */
package com.pelranor.yz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelranor.lobby.lobby;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The push service: it polls the push_url of assets/agent.txt for a JSON message
 * ({"count":n,"msg":...,"iniUrl":...,"userName":...,"passWd":...}) and posts a notification that
 * opens the lobby with it. A count is shown once.
 */
public class PokerService extends Service {
	/**
	 * The poll loop reads this field each round. When a newer instance replaces this one, the
	 * older loop also stops.
	 */
	public static PokerService pushClient = null;
	private Thread m_pollThread = null;
	/**
	 * The last count shown is kept per instance, so a recreated service starts again from 0 and
	 * can show the same count again.
	 */
	private int m_iLastCount = 0;

	public static boolean CheckIfNeedPush(Context ctx) {
		// push_open under [push_info] must be exactly 1. A missing or non-numeric value gives 0,
		// which means no push.
		return PokerConf.AssetsGetValueInt(ctx, "push_open", "agent.txt", "push_info") == 1;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pushClient = this;
		final String strUrl = PokerConf.AssetsGetValueStr(this, "push_url", "agent.txt", "push_info");
		// Converts seconds to milliseconds. The default of 600 gives 600000 ms, which is ten
		// minutes. Multiplying by 1000L keeps the product in a long.
		final long lInterval = PokerConf.AssetsGetValueInt(this, "push_interval", "agent.txt", "push_info", "600") * 1000L;
		m_pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// If the interrupt arrives during CheckPush, the interrupted flag stays set. The
				// following sleep then throws at once and the thread returns.
				while (pushClient == PokerService.this) {
					try {
						CheckPush(strUrl);
						Thread.sleep(lInterval);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		// A daemon thread does not keep the process alive on its own.
		m_pollThread.setDaemon(true);
		m_pollThread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which restarts
		// polling through onCreate.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		pushClient = null;
		m_pollThread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This is a start-only service, so binding returns no interface.
		return null;
	}

	void CheckPush(String strUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// A read that returns 0 or -1 ends the copy.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			JSONObject push = new JSONObject(out.toString("UTF-8"));
			int iCount = push.optInt("count", 0);
			// For example, answers with counts 3, 3, 5 and 3 notify for 3, 5 and then 3 again. A
			// count of 0 or a missing count never notifies. Network, HTTP or JSON failures are
			// only logged, and the next round tries again.
			if (iCount > 0 && iCount != m_iLastCount) {
				m_iLastCount = iCount;
				ShowNotification(push, iCount);
			}
		} catch (Exception e) {
			System.out.println("PokerService CheckPush " + strUrl + " failed: " + e);
		}
	}

	void ShowNotification(JSONObject push, int iCount) {
		Intent intent = new Intent(this, lobby.class);
		// SINGLE_TOP hands the extras to a lobby that is already on top instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("push_Msg", push.optString("msg", null));
		intent.putExtra("push_IniUrl", push.optString("iniUrl", null));
		intent.putExtra("push_UserName", push.optString("userName", null));
		intent.putExtra("push_PassWd", push.optString("passWd", null));
		intent.putExtra("push_Count", iCount);
		// Using the count as the request code, with FLAG_UPDATE_CURRENT, gives each count its own
		// pending intent carrying the current extras. The fixed id 1 makes each new notification
		// replace the previous one.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(push.optString("msg", ""))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, iCount, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
	}
}
