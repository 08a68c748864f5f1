/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnCallTransferStatusParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Call.onCallTransferStatus (the stand-in makes no transfers).
 */
package org.pjsip.pjsua2;

public class OnCallTransferStatusParam {
}
