/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.pjmedia_type (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the kinds of media in a call.
 */
package org.pjsip.pjsua2;

public enum pjmedia_type {
    PJMEDIA_TYPE_NONE(0),
    PJMEDIA_TYPE_AUDIO(1),
    PJMEDIA_TYPE_VIDEO(2),
    PJMEDIA_TYPE_APPLICATION(3),
    PJMEDIA_TYPE_UNKNOWN(4);

    private final int value;

    pjmedia_type(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
