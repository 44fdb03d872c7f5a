// Stand-in for the ad SDK's "more games" screen (an ad service, not rebuilt): a plain, empty activity.
package mt.com.ads.main;

import android.app.Activity;

public class TopAppsActivity extends Activity {
}
