/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AccountVideoConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): whether an account's calls send and show video by themselves.
 */
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    private boolean autoShowIncoming;
    private boolean autoTransmitOutgoing;

    public boolean getAutoShowIncoming() {
        return autoShowIncoming;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }

    public boolean getAutoTransmitOutgoing() {
        return autoTransmitOutgoing;
    }

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }
}
