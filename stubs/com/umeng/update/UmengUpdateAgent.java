// Stand-in for the Umeng update SDK (an update service, not rebuilt): the call runs and checks nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
