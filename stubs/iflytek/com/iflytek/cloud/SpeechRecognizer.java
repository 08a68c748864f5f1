/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no public registry serves and
 * which needs a microphone, native libraries and the vendor's cloud service. Only the members this
 * project calls. There is no recognition engine here: listening ends after the VAD_BOS time with
 * a no-speech error, and speaking completes at once without sound, so the dictation dialog runs
 * through its states.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private Runnable pending;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session: the speech start is reported, and when no speech has come within VAD_BOS
     * milliseconds (4000 unless set) the session ends with a no-speech error.
     */
    public int startListening(final RecognizerListener recognizerListener) {
        cancel();
        listener = recognizerListener;
        long timeout = 4000;
        try {
            String bos = params.get(SpeechConstant.VAD_BOS);
            if (bos != null) {
                timeout = Long.parseLong(bos);
            }
        } catch (NumberFormatException e) {
            // keep the default
        }
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                RecognizerListener l = listener;
                listener = null;
                if (l != null) {
                    l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
                }
            }
        };
        handler.postDelayed(pending, timeout);
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
