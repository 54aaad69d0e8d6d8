package com.pelranor.common;

import android.app.Activity;

/** Looks resources up by name, so the code does not depend on the generated R class. */
public class RTools {
	private static Activity m_activity = null;

	public static void Ini(Activity activity) {
		m_activity = activity;
	}

	static int get(String name, String type) {
		return m_activity.getResources().getIdentifier(name, type, m_activity.getPackageName());
	}

	public static int getID(String name) {
		return get(name, "id");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getDrawable(String name) {
		return get(name, "drawable");
	}
}
