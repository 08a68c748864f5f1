/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipIncomingListener (a vendor library no registry serves): a call comes in.
 */
package com.garvitor.sipsdk;

public interface SipIncomingListener {

    void onCallIncoming(SipApCallPeer peer);
}
