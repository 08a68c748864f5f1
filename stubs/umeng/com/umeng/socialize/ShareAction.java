// Stand-in for the UMeng share/sign-in SDK (com.umeng.socialize): only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * One share: text and/or media to a platform. With no platform service behind it, a share to a
 * platform whose app is on the device reports success, otherwise an error. open() has no panel to
 * show: it shares to the first platform of the display list, or reports a cancel when the list is
 * empty.
 */
public class ShareAction {
    private final Activity activity;
    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public String getText() {
        return text;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public void share() {
        deliver(platform);
    }

    public void open() {
        if (displayList == null || displayList.length == 0) {
            deliver(null);
        } else {
            deliver(displayList[0]);
        }
    }

    private void deliver(final SHARE_MEDIA target) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    callback.onCancel(null);
                    return;
                }
                callback.onStart(target);
                if (UMShareAPI.isPlatformInstalled(activity, target)) {
                    callback.onResult(target);
                } else {
                    callback.onError(target, new IllegalStateException("platform app not installed: " + target));
                }
            }
        });
    }
}
