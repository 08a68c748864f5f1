/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.OnInstantMessageParam (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the argument of Account.onInstantMessage.
 */
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
    private final String fromUri;
    private final String contentType;
    private final String msgBody;

    OnInstantMessageParam(String fromUri, String contentType, String msgBody) {
        this.fromUri = fromUri;
        this.contentType = contentType;
        this.msgBody = msgBody;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
