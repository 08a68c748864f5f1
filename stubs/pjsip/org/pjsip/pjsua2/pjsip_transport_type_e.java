/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.pjsip_transport_type_e (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the SIP transports.
 */
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UNSPECIFIED(0),
    PJSIP_TRANSPORT_UDP(1),
    PJSIP_TRANSPORT_TCP(2),
    PJSIP_TRANSPORT_TLS(3);

    private final int value;

    pjsip_transport_type_e(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
