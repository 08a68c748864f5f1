/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AuthCredInfoVector (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the credentials of an account.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
