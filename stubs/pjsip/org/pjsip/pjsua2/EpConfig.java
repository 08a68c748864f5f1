/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.EpConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): the endpoint's configuration (user agent and logging).
 */
package org.pjsip.pjsua2;

public class EpConfig {
    private final UaConfig uaConfig = new UaConfig();
    private final LogConfig logConfig = new LogConfig();

    public UaConfig getUaConfig() {
        return uaConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
