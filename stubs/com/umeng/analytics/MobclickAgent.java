// Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): the calls run and report nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
