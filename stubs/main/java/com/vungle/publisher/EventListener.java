// Stand-in for the Vungle publisher SDK: callbacks about video ads.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd();

    void onAdStart();

    void onAdUnavailable(String reason);

    void onCachedAdAvailable();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
