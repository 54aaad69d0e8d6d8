/* Stand-in for the 360 SDK: a user as the app server answers it ({"id":...,"name":...}). */
package com.qihoo.gamecenter.sdk.utils;

import org.json.JSONObject;

public class QihooUserInfo {
	private final String id;
	private final String name;

	QihooUserInfo(JSONObject json) {
		id = json.optString("id", "");
		name = json.optString("name", "");
	}

	public boolean isValid() {
		return id.length() > 0;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
