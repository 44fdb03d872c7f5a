// Stand-in for the Umeng app-recommend SDK (an ad service, not rebuilt): the call runs and loads nothing.
package umeng.game.recommend.china;

import android.content.Context;

public class UmDataLoadManager {
	private static final UmDataLoadManager INSTANCE = new UmDataLoadManager();

	public static UmDataLoadManager getInstance() {
		return INSTANCE;
	}

	public void recommendApps(Context context) {
	}
}
