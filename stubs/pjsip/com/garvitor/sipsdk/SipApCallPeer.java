/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipApCallPeer (a vendor library no registry serves): the other party of a call.
 */
package com.garvitor.sipsdk;

public class SipApCallPeer {
    /** The caller's number (incoming) or the callee's URI. */
    public String callUri;
    /** The SIP status the call reached (200 once connected). */
    public int status;
}
