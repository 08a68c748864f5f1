/*
 * Stands in for the SIP SDK's RegistrationState (its source is not in the tree): the last state of
 * the SIP registration. "Sucess" is spelt as the callers spell it.
 */
package com.garvitor.util;

public enum RegistrationState {
    None,
    Progress,
    Sucess,
    Cleared,
    Failed
}
