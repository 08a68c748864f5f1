/*
 * Stand-in for CocoaDialog (com.berwin.cocoadialog.CocoaDialogAction), which no reachable registry
 * serves: one button of a CocoaDialog, with its title, style and click handler.
 */
package com.berwin.cocoadialog;

public class CocoaDialogAction {

    private final String title;
    private final CocoaDialogActionStyle style;
    private final OnClickListener onClickListener;

    public CocoaDialogAction(String title, CocoaDialogActionStyle style, OnClickListener onClickListener) {
        this.title = title;
        this.style = style == null ? CocoaDialogActionStyle.normal : style;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public CocoaDialogActionStyle getStyle() {
        return style;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public interface OnClickListener {
        /** Called after the dialog has been dismissed by the button press. */
        void onClick(CocoaDialog dialog);
    }
}
