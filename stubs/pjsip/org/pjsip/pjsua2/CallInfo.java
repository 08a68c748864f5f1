/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.CallInfo (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): a snapshot of a call: its ids, state, last status and the two parties.
 */
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final String callIdString;
    private final pjsip_inv_state state;
    private final String stateText;
    private final pjsip_status_code lastStatusCode;
    private final String lastReason;
    private final String localUri;
    private final String remoteUri;
    private final CallMediaInfoVector media;

    CallInfo(int id, String callIdString, pjsip_inv_state state, String stateText, int lastStatusCode,
             String lastReason, String localUri, String remoteUri, CallMediaInfoVector media) {
        this.id = id;
        this.callIdString = callIdString;
        this.state = state;
        this.stateText = stateText;
        this.lastStatusCode = pjsip_status_code.swigToEnum(lastStatusCode);
        this.lastReason = lastReason;
        this.localUri = localUri;
        this.remoteUri = remoteUri;
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public String getLocalUri() {
        return localUri;
    }

    /** The other party as a name-addr, e.g. {@code "9001" <sip:9001@127.0.0.1:5060>}. */
    public String getRemoteUri() {
        return remoteUri;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }
}
