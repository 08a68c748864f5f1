/*
 * Stand-in for the SIP SDK's com.garvitor.mediaengine.VideoStreamObserver (a native media library
 * no registry serves): reports of a video channel's rates and frame size.
 */
package com.garvitor.mediaengine;

public interface VideoStreamObserver {

    void OnIncomingRate(int video_channel, int framerate, int bitrate);

    void OnOutgoingRate(int video_channel, int framerate, int bitrate);

    void OnVideoFrameSizeChanged(int video_channel, int width, int height);
}
