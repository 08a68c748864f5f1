/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.Account (the native SIP library's Java binding, served by
 * no registry; see Endpoint for how the stand-in works): a SIP account. create() adds it and, with
 * a registrar set, registers it (digest authentication, refreshed before it expires);
 * setRegistration(false) unregisters; delete() unregisters quietly and removes it. The callbacks
 * are overridden by the app.
 */
package org.pjsip.pjsua2;

public class Account {
    /** Set by the SIP agent when the account is created. */
    volatile SipAgent.AccountState state;
    volatile int id = -1;

    public Account() {
    }

    public void create(AccountConfig config) throws Exception {
        create(config, false);
    }

    public void create(AccountConfig config, boolean makeDefault) throws Exception {
        SipAgent.require().addAccount(this, config);
    }

    /**
     * true sends a registration (REGISTER with the configured expiry), false an unregistration
     * (expiry 0). The outcome comes in onRegState.
     */
    public void setRegistration(boolean renew) throws Exception {
        SipAgent.AccountState s = state;
        if (s == null) {
            throw new Exception("account not created");
        }
        s.agent.setRegistration(s, renew);
    }

    public int getId() {
        return id;
    }

    public boolean isValid() {
        return state != null;
    }

    public void delete() {
        SipAgent.AccountState s = state;
        if (s != null) {
            s.agent.removeAccount(s);
            state = null;
        }
    }

    public void libRegisterThread(String name) throws Exception {
        SipAgent.registerThread(name);
    }

    public boolean libIsThreadRegistered() {
        return SipAgent.isThreadRegistered();
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onRegStarted(OnRegStartedParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
