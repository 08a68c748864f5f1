/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipCallConnectedListener (a vendor library no registry serves): a call is answered and connected.
 */
package com.garvitor.sipsdk;

public interface SipCallConnectedListener {

    void onCallConnected(int call_id, SipApCallPeer peer);
}
