/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.TransportConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): a transport's local port (0 = any free port).
 */
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    public long getPort() {
        return port;
    }

    public void setPort(long port) {
        this.port = port;
    }
}
