/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.pjsip_cred_data_type (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): how a credential's secret is given.
 */
package org.pjsip.pjsua2;

public enum pjsip_cred_data_type {
    PJSIP_CRED_DATA_PLAIN_PASSWD(0),
    PJSIP_CRED_DATA_DIGEST(1),
    PJSIP_CRED_DATA_EXT_AKA(16);

    private final int value;

    pjsip_cred_data_type(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
