/*
 * Stand-in for the SIP SDK's voice engine (com.garvitor.mediaengine, a native library no registry
 * serves). Plain stand-in for the microphone and loudspeaker stream: it keeps whether the call's
 * voice is being sent and received.
 */
package com.garvitor.mediaengine;

public class VoiceEngine {
    private boolean mSending;
    private boolean mReceiving;

    public int StartReceiving() {
        mReceiving = true;
        return 0;
    }

    public int StopReceiving() {
        mReceiving = false;
        return 0;
    }

    public int StartSending() {
        mSending = true;
        return 0;
    }

    public int StopSending() {
        mSending = false;
        return 0;
    }

    public boolean isSending() {
        return mSending;
    }

    public boolean isReceiving() {
        return mReceiving;
    }
}
