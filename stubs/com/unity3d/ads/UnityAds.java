/*
 * Stand-in for the Unity Ads SDK (stubs/): no placement ever becomes ready, so isReady answers
 * false and show does nothing.
 */
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
    }

    public static boolean isReady(String placementId) {
        // Fixed; Unity Ads reports placement readiness.
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
