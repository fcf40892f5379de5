/*
 * Stand-in for Chartboost's delegate (stubs/): no rewarded video plays, so no callback ever comes.
 */
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
