/*
 * Stand-in for the Chartboost SDK (stubs/): nothing is cached or shown, so hasRewardedVideo
 * answers false; the lifecycle calls do nothing.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
    }

    public static void cacheRewardedVideo(String location) {
    }

    public static boolean hasRewardedVideo(String location) {
        // Fixed false; the SDK reports a cached video.
        return false;
    }

    public static void showRewardedVideo(String location) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
