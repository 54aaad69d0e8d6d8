/* Stand-in for the 360 SDK: the callback that gets an SDK call's JSON answer. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
