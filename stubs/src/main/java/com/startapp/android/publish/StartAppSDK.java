// Stand-in for the StartApp ad SDK, which can't be had here: it serves no ads.
package com.startapp.android.publish;

import android.app.Activity;

/**
 * Static init ignores the activity, both IDs and the ads flag, setting nothing up.
 */
public class StartAppSDK {

    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
    }
}
