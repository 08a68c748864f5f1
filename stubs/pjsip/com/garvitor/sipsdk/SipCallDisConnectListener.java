/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipCallDisConnectListener (a vendor library no registry serves): a call has ended (the SIP status code says how).
 */
package com.garvitor.sipsdk;

public interface SipCallDisConnectListener {

    void onCallDisConnect(int status);
}
