/*
 * Stand-in for CocoaDialog (com.berwin.cocoadialog.CocoaDialogStyle), which no reachable registry
 * serves: the three looks of a CocoaDialog.
 */
package com.berwin.cocoadialog;

public enum CocoaDialogStyle {
    /** Centred card with title, message and buttons. */
    alert,
    /** List of buttons at the bottom of the screen, cancel buttons in their own group. */
    actionSheet,
    /** The caller's own content view, sized and placed as the builder says. */
    custom
}
