// Stand-in for the StartApp ad SDK's ad object: it serves no ads.
package com.startapp.android.publish;

import android.content.Context;

/**
 * Ad object whose constructor ignores the context and keeps no state.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }
}
