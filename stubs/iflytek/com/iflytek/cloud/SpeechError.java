/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no public registry serves and
 * which needs a microphone, native libraries and the vendor's cloud service. Only the members this
 * project calls. There is no recognition engine here: listening ends after the VAD_BOS time with
 * a no-speech error, and speaking completes at once without sound, so the dictation dialog runs
 * through its states.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "(错误码:" + errorCode + ")" : description;
    }
}
