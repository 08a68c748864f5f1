/*
 * Stand-in for the SIP SDK's com.garvitor.mediaengine.Engine (a native media library no registry
 * serves): the media engine's hold on the Android context. Plain stand-in: it only keeps it.
 */
package com.garvitor.mediaengine;

import android.content.Context;

public class Engine {
    private Context mContext;

    public void register(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void unRegister() {
        mContext = null;
    }

    public boolean isRegistered() {
        return mContext != null;
    }
}
