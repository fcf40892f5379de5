/*
 * Stand-in for the Vungle SDK (stubs/): no ad is ever playable, so isAdPlayable answers false and
 * playAd does nothing.
 */
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener... listeners) {
    }

    public void clearEventListeners() {
    }

    public boolean isAdPlayable() {
        // Fixed; Vungle reports a cached ad.
        return false;
    }

    public void playAd() {
    }

    public void onPause() {
    }
}
