/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnRegStateParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Account.onRegState: the registrar's status, reason and the granted expiration (0 = unregistered).
 */
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final long expiration;

    OnRegStateParam(int code, String reason, long expiration) {
        this.code = pjsip_status_code.swigToEnum(code);
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }
}
