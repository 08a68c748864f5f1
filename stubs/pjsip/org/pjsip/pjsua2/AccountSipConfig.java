/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AccountSipConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): an account's credentials and outbound proxies.
 */
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public void setAuthCreds(AuthCredInfoVector authCreds) {
        this.authCreds = authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }

    public void setProxies(StringVector proxies) {
        this.proxies = proxies;
    }
}
