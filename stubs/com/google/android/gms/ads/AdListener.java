/*
 * Stand-in for AdMob's ad listener (stubs/): no ad opens, so no callback ever comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
