/* Stand-in for the 360 SDK: told the user info, or null when none could be had. */
package com.qihoo.gamecenter.sdk.utils;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
