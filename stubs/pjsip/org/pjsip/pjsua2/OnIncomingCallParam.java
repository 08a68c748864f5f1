/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnIncomingCallParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Account.onIncomingCall: the new call's id.
 */
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
