/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which no public registry serves and
 * which needs a microphone, native libraries and the vendor's cloud service. Only the members this
 * project calls. There is no recognition engine here: listening ends after the VAD_BOS time with
 * a no-speech error, and speaking completes at once without sound, so the dictation dialog runs
 * through its states.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int MSP_ERROR_NO_DATA = 10118;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
