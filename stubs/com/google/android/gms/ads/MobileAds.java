/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. There is no ad
 * network: a load answers at once, within the call, loaded unless a test has turned fill off with
 * MobileAds.setFill(false); showing a loaded ad opens it and, with nothing to play, closes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private static boolean fill = true;

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call, where the SDK hands out one shared instance.
        return new RewardedVideoAd();
    }

    /** Only a test calls this: false makes every load fail. */
    public static void setFill(boolean fill) {
        MobileAds.fill = fill;
    }

    /** Whether a load of the ad unit is filled; each answer is logged. */
    public static boolean load(String adUnitId) {
        Log.d("MobileAds", "load " + adUnitId + ": " + (fill ? "loaded" : "failed"));
        return fill;
    }
}
