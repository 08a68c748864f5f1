/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no public registry serves and
 * which needs a microphone, native libraries and the vendor's cloud service. Only the members this
 * project calls. There is no recognition engine here: listening ends after the VAD_BOS time with
 * a no-speech error, and speaking completes at once without sound, so the dictation dialog runs
 * through its states.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
