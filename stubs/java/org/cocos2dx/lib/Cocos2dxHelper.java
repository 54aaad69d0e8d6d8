/* Stand-in for the cocos2d-x engine's helper: the game's writable folder is the app's files folder. */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
	private static Context sContext = null;

	static void init(Context context) {
		sContext = context;
	}

	public static String getCocos2dxWritablePath() {
		return sContext.getFilesDir().getAbsolutePath();
	}
}
