// Stand-in for the MobileCore ad SDK, which can't be had here: it serves no ads.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.widget.ListAdapter;

public class MobileCore {

    public enum LOG_TYPE { DEBUG }

    public enum AD_UNITS { INTERSTITIAL, NATIVE_ADS }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    public static void setNativeAdsBannerSupport(boolean support) {
    }

    /**
     * Shows no ad; a given callback is told at once that none was shown.
     */
    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        if (callback != null) {
            callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_NOT_SHOWN);
        }
    }

    /**
     * Activity and layoutId are ignored; the wrapper only passes rows through, unlike the SDK's
     * adapter, which mixes in ad rows.
     */
    public static NativeAdsAdapter buildNativeAdsAdapter(Activity activity, ListAdapter adapter, int layoutId) {
        return new NativeAdsAdapter(adapter);
    }
}
