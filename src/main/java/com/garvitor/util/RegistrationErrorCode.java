/*
 * Stands in for the SIP SDK's RegistrationErrorCode (its source is not in the tree): the SIP status
 * code and reason of the last failed registration; None when there is none.
 */
package com.garvitor.util;

public class RegistrationErrorCode {

    public static final RegistrationErrorCode None = new RegistrationErrorCode("", 0);

    public final String reason;
    public final int code;

    public RegistrationErrorCode(String reason, int code) {
        this.reason = reason;
        this.code = code;
    }

    @Override
    public String toString() {
        return code + " " + reason;
    }
}
