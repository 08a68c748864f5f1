/*
 * Stand-in for AppUpdate 2.x/3.x (com.azhon.appupdate.config.UpdateConfiguration), which no reachable
 * registry serves: how the update dialog's button looks.
 */
package com.azhon.appupdate.config;

public class UpdateConfiguration {

    private int dialogButtonColor = -1;
    private int dialogButtonTextColor = -1;

    public UpdateConfiguration setDialogButtonColor(int dialogButtonColor) {
        this.dialogButtonColor = dialogButtonColor;
        return this;
    }

    public int getDialogButtonColor() {
        return dialogButtonColor;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }
}
