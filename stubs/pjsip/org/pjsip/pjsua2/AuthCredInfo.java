/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AuthCredInfo (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): one credential: scheme, realm ("*" = any), user name, data type (0 = plain password) and the secret.
 */
package org.pjsip.pjsua2;

public class AuthCredInfo {
    private String scheme;
    private String realm;
    private String username;
    private int dataType;
    private String data;

    public AuthCredInfo() {
        this("Digest", "*", "", 0, "");
    }

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.scheme = scheme;
        this.realm = realm;
        this.username = username;
        this.dataType = dataType;
        this.data = data;
    }

    public String getScheme() {
        return scheme;
    }

    public String getRealm() {
        return realm;
    }

    public String getUsername() {
        return username;
    }

    public int getDataType() {
        return dataType;
    }

    public String getData() {
        return data;
    }
}
