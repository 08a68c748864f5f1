/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipOutgoingListener (a vendor library no registry serves): a call goes out.
 */
package com.garvitor.sipsdk;

public interface SipOutgoingListener {

    void onCallOutgoing(SipApCallPeer peer);
}
