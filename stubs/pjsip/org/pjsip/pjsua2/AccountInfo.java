/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AccountInfo (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): an account's information (imported by the app, not read).
 */
package org.pjsip.pjsua2;

public class AccountInfo {
}
