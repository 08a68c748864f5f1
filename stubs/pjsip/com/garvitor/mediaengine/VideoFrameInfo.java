/*
 * Stand-in for the SIP SDK's com.garvitor.mediaengine.VideoFrameInfo (a native media library no
 * registry serves): the rates and frame size of a video call.
 */
package com.garvitor.mediaengine;

public class VideoFrameInfo {
    public int rx_bitrate;
    public int rx_framerate;
    public int tx_bitrate;
    public int tx_framerate;
    public int rx_video_width;
    public int rx_video_height;
}
