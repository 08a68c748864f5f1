/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.pj_turn_tp_type (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the transports a TURN server is reached over.
 */
package org.pjsip.pjsua2;

public enum pj_turn_tp_type {
    PJ_TURN_TP_UDP(17),
    PJ_TURN_TP_TCP(6),
    PJ_TURN_TP_TLS(255);

    private final int value;

    pj_turn_tp_type(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
