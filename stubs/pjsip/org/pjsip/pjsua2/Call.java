/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.Call (the native SIP library's Java binding, served by no
 * registry; see Endpoint for how the stand-in works): one call. new Call(account, id) takes up an
 * incoming call announced by Account.onIncomingCall; id -1 makes a new call for makeCall.
 * answer() sends the given status (180 ringing, 200 answer, 486/603 refuse), hangup() ends the call
 * in whatever state it is (final response, CANCEL or BYE), dialDtmf() sends the digits as SIP INFO
 * (application/dtmf-relay). The callbacks are overridden by the app.
 */
package org.pjsip.pjsua2;

public class Call {
    private final Account account;
    volatile SipAgent.CallSession session;

    public Call(Account account) {
        this(account, -1);
    }

    public Call(Account account, int callId) {
        this.account = account;
        if (callId >= 0) {
            SipAgent agent = SipAgent.current();
            if (agent != null) {
                session = agent.attachCall(this, callId);
            }
        }
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (session != null) {
            throw new Exception("call already in use");
        }
        SipAgent.AccountState acc = account != null ? account.state : null;
        if (acc == null) {
            throw new Exception("account not created");
        }
        acc.agent.makeCall(this, acc, dstUri);
    }

    public void answer(CallOpParam prm) throws Exception {
        SipAgent.CallSession s = requireSession();
        s.agent.answer(s, code(prm, 200), reason(prm));
    }

    public void hangup(CallOpParam prm) throws Exception {
        SipAgent.CallSession s = requireSession();
        s.agent.hangup(s, code(prm, 0));
    }

    public void dialDtmf(String digits) throws Exception {
        SipAgent.CallSession s = requireSession();
        s.agent.sendDtmf(s, digits);
    }

    public CallInfo getInfo() throws Exception {
        return requireSession().info();
    }

    public boolean isActive() {
        SipAgent.CallSession s = session;
        return s != null && s.isActive();
    }

    public int getId() {
        SipAgent.CallSession s = session;
        return s != null ? s.id : -1;
    }

    /**
     * Lets go of the call; a call still going on is hung up (603 while ringing, BYE once answered).
     */
    public void delete() {
        SipAgent.CallSession s = session;
        if (s != null) {
            s.agent.detachCall(s, this);
        }
    }

    public void libRegisterThread(String name) throws Exception {
        SipAgent.registerThread(name);
    }

    public boolean libIsThreadRegistered() {
        return SipAgent.isThreadRegistered();
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    public void onCallTransferStatus(OnCallTransferStatusParam prm) {
    }

    /**
     * The other party sent a DTMF digit (SIP INFO).
     */
    public void onCallDtmf() {
    }

    private SipAgent.CallSession requireSession() throws Exception {
        SipAgent.CallSession s = session;
        if (s == null) {
            throw new Exception("no such call");
        }
        return s;
    }

    private static int code(CallOpParam prm, int defaultCode) {
        return prm != null && prm.getStatusCode() != null ? prm.getStatusCode().swigValue() : defaultCode;
    }

    private static String reason(CallOpParam prm) {
        return prm != null ? prm.getReason() : null;
    }
}
