/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.CallMediaInfoVector (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the media streams of a call.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class CallMediaInfoVector extends ArrayList<CallMediaInfo> {
}
