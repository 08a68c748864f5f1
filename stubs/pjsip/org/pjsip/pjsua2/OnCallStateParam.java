/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnCallStateParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Call.onCallState (the new state is read with getInfo).
 */
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
