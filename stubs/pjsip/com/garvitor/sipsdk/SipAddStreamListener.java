/*
 * Stand-in for the SIP SDK's com.garvitor.sipsdk.SipAddStreamListener (a vendor library no registry serves): a media stream was added (the app only stores the listener).
 */
package com.garvitor.sipsdk;

public interface SipAddStreamListener {
}
