/*
 * Stand-in for the 360 SDK's user-info task: asks the app server (its URL plus the access token)
 * for the user and hands it to the listener on the main thread, null when that fails.
 */
package com.qihoo.gamecenter.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class QihooUserInfoTask {
	private volatile boolean cancelled = false;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doCancel() {
		cancelled = true;
	}

	public void doRequest(Context context, final String url, final String accessToken, final String appKey,
			final QihooUserInfoListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				QihooUserInfo info = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url + accessToken + "&appkey=" + appKey).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					in.close();
					info = new QihooUserInfo(new JSONObject(out.toString("UTF-8")));
				} catch (Exception e) {
					System.out.println("QihooUserInfoTask " + url + " failed: " + e);
				}
				final QihooUserInfo result = info;
				main.post(new Runnable() {
					public void run() {
						if (!cancelled)
							listener.onGotUserInfo(result);
					}
				});
			}
		}).start();
	}
}
