/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.UaConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the user agent's name (sent in User-Agent) and its STUN servers.
 */
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "pjsua2";
    private StringVector stunServer = new StringVector();

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public StringVector getStunServer() {
        return stunServer;
    }

    public void setStunServer(StringVector stunServer) {
        this.stunServer = stunServer;
    }
}
