/*
 * Stands in for the SIP SDK's Direction (its source is not in the tree): who placed a call.
 */
package com.garvitor.util;

public enum Direction {
    Incoming,
    Outgoing
}
