/*
 * Stand-in for pjsua2's org.pjsip.pjsua2.Endpoint (the native SIP library's Java binding, served by
 * no registry).
 *
 * How the stand-in works: the members the app calls on Endpoint, Account and Call are kept, and
 * the SIP signalling behind them (REGISTER with digest authentication and refresh, INVITE in and
 * out, ringing, answer, CANCEL, BYE, DTMF as SIP INFO) is handed to the JAIN-SIP reference
 * implementation (javax.sip:jain-sip-ri) over UDP on 127.0.0.1 ({@link SipAgent}). Calls carry an
 * SDP offer/answer but no media flows: audio and video are the media engine's plain stand-ins.
 * Callbacks (onRegState, onIncomingCall, onCallState, ...) come on the SIP stack's threads, as
 * pjsua2's come on its worker threads.
 */
package org.pjsip.pjsua2;

public class Endpoint {
    private SipAgent agent;

    public void libCreate() throws Exception {
        if (agent == null) {
            agent = new SipAgent();
        }
    }

    public void libInit(EpConfig config) throws Exception {
        requireAgent().init(config);
    }

    /**
     * Opens a transport. UDP and TCP listen on 127.0.0.1 (port 0 = a free port); TLS is accepted but
     * not opened, as the stand-in has no certificate. Returns the transport id.
     */
    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        return requireAgent().createTransport(type, (int) config.getPort());
    }

    public void libStart() throws Exception {
        requireAgent().start();
    }

    public void libDestroy() throws Exception {
        if (agent != null) {
            agent.destroy();
            agent = null;
        }
    }

    public void delete() {
    }

    private SipAgent requireAgent() throws Exception {
        if (agent == null) {
            throw new Exception("libCreate() not called");
        }
        return agent;
    }
}
