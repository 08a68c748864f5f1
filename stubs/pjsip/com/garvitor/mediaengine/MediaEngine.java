/*
 * Stand-in for the SIP SDK's com.garvitor.mediaengine.MediaEngine (a native media library no
 * registry serves): the call's video and voice engines. Plain stand-in: no audio or video flows;
 * the engines keep the state they are put in.
 */
package com.garvitor.mediaengine;

public class MediaEngine {
    private final VideoEngine mVideoEngine = new VideoEngine();
    private final VoiceEngine mVoiceEngine = new VoiceEngine();

    public VideoEngine GetVideoEngine() {
        return mVideoEngine;
    }

    public VoiceEngine GetVoiceEngine() {
        return mVoiceEngine;
    }
}
