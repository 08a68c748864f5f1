/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnCallMediaStateParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Call.onCallMediaState (the media are read with getInfo).
 */
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
