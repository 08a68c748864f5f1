/*
 * Holds the cloud authorize string and the user id. The setters return this for chaining, and
 * clear() resets both so that isValid() turns false.
 */
package cn.aldevia.sdk.core;

import org.jetbrains.annotations.NotNull;

/**
 * 核心层使用的用户鉴权信息：云端连接用的 authorize 串和用户 id
 */
public class CoreUserAuthorize {

    private volatile String mAuthString;
    private volatile int mUid;

    @NotNull
    public CoreUserAuthorize setAuthString(String authString) {
        mAuthString = authString;
        return this;
    }

    @NotNull
    public CoreUserAuthorize setUid(int uid) {
        mUid = uid;
        return this;
    }

    public String getAuthString() {
        return mAuthString;
    }

    public int getUid() {
        return mUid;
    }

    /**
     * Needs a positive uid and a non-empty string, so a fresh or cleared object (uid 0, null
     * string) is invalid.
     */
    public boolean isValid() {
        return mUid > 0 && mAuthString != null && mAuthString.length() > 0;
    }

    public void clear() {
        mAuthString = null;
        mUid = 0;
    }
}
