/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.StringVector (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): a list of strings.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
