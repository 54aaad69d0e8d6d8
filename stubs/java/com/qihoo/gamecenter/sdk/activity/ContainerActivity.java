/* Stand-in for the 360 SDK's activity: only the target of its intents; Matrix answers them. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
