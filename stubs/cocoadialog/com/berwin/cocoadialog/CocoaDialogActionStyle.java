/*
 * Stand-in for CocoaDialog (com.berwin.cocoadialog.CocoaDialogActionStyle), which no reachable
 * registry serves: how a CocoaDialog button looks and where an action sheet puts it.
 */
package com.berwin.cocoadialog;

public enum CocoaDialogActionStyle {
    normal,
    cancel
}
