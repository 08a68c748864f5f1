/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.AccountNatConfig (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): an account's ICE and TURN settings (kept; the stand-in signals directly).
 */
package org.pjsip.pjsua2;

/**
 * Keeps only the ICE and TURN fields of pjsua2's class, which has many more NAT settings, such as
 * STUN use and SIP outbound; here the values are simply stored and returned.
 */
public class AccountNatConfig {
    private boolean iceEnabled;
    private boolean turnEnabled;
    private int turnPasswordType;
    private pj_turn_tp_type turnConnType = pj_turn_tp_type.PJ_TURN_TP_UDP;
    private String turnServer = "";
    private String turnUserName = "";
    private String turnPassword = "";

    public boolean getIceEnabled() {
        return iceEnabled;
    }

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }

    public boolean getTurnEnabled() {
        return turnEnabled;
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    public int getTurnPasswordType() {
        return turnPasswordType;
    }

    public void setTurnPasswordType(int turnPasswordType) {
        this.turnPasswordType = turnPasswordType;
    }

    public pj_turn_tp_type getTurnConnType() {
        return turnConnType;
    }

    public void setTurnConnType(pj_turn_tp_type turnConnType) {
        this.turnConnType = turnConnType;
    }

    public String getTurnServer() {
        return turnServer;
    }

    public void setTurnServer(String turnServer) {
        this.turnServer = turnServer;
    }

    public String getTurnUserName() {
        return turnUserName;
    }

    public void setTurnUserName(String turnUserName) {
        this.turnUserName = turnUserName;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public void setTurnPassword(String turnPassword) {
        this.turnPassword = turnPassword;
    }
}
