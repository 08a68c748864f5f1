/*
 * Carries the result of opening a local session: a session id string, the device's session public
 * key and a communication type byte.
 */
package cn.aldevia.sdk.core.model;

import cn.aldevia.sdk.core.java.inner.SessionReadable;

import org.jetbrains.annotations.NotNull;

public class XLinkCoreOpenLocalSessionResult {
    private byte commType;// 通讯类型
    private String sessionId;
    private byte[] devSessionPubKey;

    public XLinkCoreOpenLocalSessionResult(@NotNull SessionReadable session) {
        // commType is not taken from the session, so it stays 0 until setCommType is called.
        this(session.getSessionId(), session.getDevSessionPubKey());
    }

    public XLinkCoreOpenLocalSessionResult() {
    }

    public XLinkCoreOpenLocalSessionResult(@NotNull String sessionId, @NotNull byte[] devSessionPubKey) {
        this.sessionId = sessionId;
        this.devSessionPubKey = devSessionPubKey;
    }

    public byte getCommType() {
        return commType;
    }

    public void setCommType(byte commType) {
        this.commType = commType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getDevSessionPubKey() {
        return devSessionPubKey;
    }

    public void setDevSessionPubKey(byte[] devSessionPubKey) {
        this.devSessionPubKey = devSessionPubKey;
    }
}
