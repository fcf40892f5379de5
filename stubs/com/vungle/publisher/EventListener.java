/*
 * Stand-in for Vungle's event listener interface (stubs/).
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    @Deprecated
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdUnavailable(String reason);
}
