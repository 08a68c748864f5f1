/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnRegStartedParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Account.onRegStarted: true for a registration, false for an unregistration.
 */
package org.pjsip.pjsua2;

public class OnRegStartedParam {
    private final boolean renew;

    OnRegStartedParam(boolean renew) {
        this.renew = renew;
    }

    public boolean getRenew() {
        return renew;
    }
}
