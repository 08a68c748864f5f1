/*
 * Part of the pjsua2 stand-in (see Endpoint): the user agent behind Endpoint, Account and Call. It
 * runs the SIP signalling on the JAIN-SIP reference implementation (javax.sip:jain-sip-ri) over
 * UDP on 127.0.0.1: REGISTER (digest authentication, refresh before expiry, unregistration),
 * incoming and outgoing INVITE with an SDP offer/answer (no media flows), ringing, answer, refusal,
 * CANCEL, BYE, and DTMF as SIP INFO.
 */
package org.pjsip.pjsua2;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.Timeout;
import javax.sip.TimeoutEvent;
import javax.sip.Transaction;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ProxyAuthenticateHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Keeps one JAIN-SIP stack and one provider. It shares account and call state in concurrent maps,
 * keyed by pjsua-style ids and, for calls, also by SIP Call-ID. Requests, responses and timeouts
 * come in through processRequest, processResponse and processTimeout, which tell transactions
 * apart by the RegisterTx or CallTx stored as their application data. Calls must run in the order
 * init, createTransport, start; only start publishes the agent through current().
 */
final class SipAgent implements SipListener {
    static final String HOST = "127.0.0.1";
    /** A registration is refreshed this many seconds before it runs out. */
    private static final int REFRESH_MARGIN_SEC = 5;

    private static final AtomicInteger STACK_COUNT = new AtomicInteger();
    private static final ThreadLocal<String> THREAD_NAME = new ThreadLocal<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile SipAgent sCurrent;

    private final Map<Integer, AccountState> accounts = new ConcurrentHashMap<>();
    private final Map<Integer, CallSession> calls = new ConcurrentHashMap<>();
    private final Map<String, CallSession> callsBySipId = new ConcurrentHashMap<>();
    private final AtomicInteger nextAccountId = new AtomicInteger();
    private final AtomicInteger nextCallId = new AtomicInteger();
    private final AtomicInteger nextTransportId = new AtomicInteger();
    private final Timer timer = new Timer("pjsua2-timer", true);

    private String userAgent = "pjsua2";
    private LogConfig logConfig;
    private SipStack stack;
    private SipProvider provider;
    private AddressFactory addressFactory;
    private HeaderFactory headerFactory;
    private MessageFactory messageFactory;
    private int port = -1;
    private String transport = ListeningPoint.UDP;

    // ---- library ----------------------------------------------------------------------------

    static SipAgent current() {
        return sCurrent;
    }

    static SipAgent require() throws Exception {
        SipAgent agent = sCurrent;
        if (agent == null) {
            throw new Exception("SIP library not started");
        }
        return agent;
    }

    static void registerThread(String name) {
        THREAD_NAME.set(name);
    }

    static boolean isThreadRegistered() {
        return THREAD_NAME.get() != null;
    }

    void init(EpConfig config) throws Exception {
        userAgent = config.getUaConfig().getUserAgent();
        logConfig = config.getLogConfig();
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        Properties properties = new Properties();
        properties.setProperty("javax.sip.STACK_NAME", "pjsua2-" + STACK_COUNT.incrementAndGet());
        properties.setProperty("gov.nist.javax.sip.STACK_LOGGER", SipStackLog.class.getName());
        properties.setProperty("gov.nist.javax.sip.SERVER_LOGGER", SipStackLog.class.getName());
        stack = factory.createSipStack(properties);
        addressFactory = factory.createAddressFactory();
        headerFactory = factory.createHeaderFactory();
        messageFactory = factory.createMessageFactory();
    }

    int createTransport(pjsip_transport_type_e type, int localPort) throws Exception {
        if (stack == null) {
            throw new Exception("libInit() not called");
        }
        String name;
        if (type == pjsip_transport_type_e.PJSIP_TRANSPORT_UDP) {
            name = ListeningPoint.UDP;
        } else if (type == pjsip_transport_type_e.PJSIP_TRANSPORT_TCP) {
            name = ListeningPoint.TCP;
        } else {
            // TLS needs a certificate the stand-in does not have: the transport is accepted but not
            // opened.
            log(4, "transport " + type + " accepted, not opened");
            return nextTransportId.getAndIncrement();
        }
        int p = localPort > 0 ? localPort : (port > 0 ? port : freeUdpPort());
        ListeningPoint lp = stack.createListeningPoint(HOST, p, name);
        if (provider == null) {
            provider = stack.createSipProvider(lp);
            provider.addSipListener(this);
            port = p;
            transport = name;
        } else {
            // Later transports only add a listening point: Via and Contact always carry the first
            // transport's port and name, whatever the destination's transport parameter, whereas
            // pjsua2 picks a transport to suit the destination.
            provider.addListeningPoint(lp);
        }
        log(4, "SIP " + name + " transport on " + HOST + ":" + p);
        return nextTransportId.getAndIncrement();
    }

    void start() throws Exception {
        if (provider == null) {
            throw new Exception("no transport");
        }
        stack.start();
        sCurrent = this;
    }

    void destroy() {
        timer.cancel();
        for (CallSession s : new ArrayList<>(calls.values())) {
            try {
                hangup(s, 0);
            } catch (Exception ignored) {
                // the call ends with the stack
            }
        }
        for (AccountState a : new ArrayList<>(accounts.values())) {
            removeAccount(a);
        }
        if (sCurrent == this) {
            sCurrent = null;
        }
        if (stack != null) {
            stack.stop();
        }
    }

    int getPort() {
        return port;
    }

    // ---- accounts -----------------------------------------------------------------------------

    /**
     * One account: its identity, registrar, credentials and registration state.
     */
    static final class AccountState {
        final SipAgent agent;
        final Account account;
        final AccountConfig config;
        final int id;
        final Address identity;
        final String user;
        final CallIdHeader regCallId;
        final String regFromTag = newTag();
        long regCseq;
        volatile boolean registered;
        /** A registration was sent and has no final answer yet. */
        volatile boolean registering;
        volatile boolean deleted;
        TimerTask refresh;

        AccountState(SipAgent agent, Account account, AccountConfig config, int id, Address identity, CallIdHeader regCallId) {
            this.agent = agent;
            this.account = account;
            this.config = config;
            this.id = id;
            this.identity = identity;
            this.user = ((SipURI) identity.getURI()).getUser();
            this.regCallId = regCallId;
        }
    }

    /** What a REGISTER transaction is for. */
    private static final class RegisterTx {
        final AccountState account;
        final int expires;
        final boolean notify;
        final int authTries;

        RegisterTx(AccountState account, int expires, boolean notify, int authTries) {
            this.account = account;
            this.expires = expires;
            this.notify = notify;
            this.authTries = authTries;
        }
    }

    void addAccount(Account account, AccountConfig config) throws Exception {
        Address identity = addressFactory.createAddress(config.getIdUri());
        if (!(identity.getURI() instanceof SipURI)) {
            throw new Exception("not a SIP URI: " + config.getIdUri());
        }
        AccountState s = new AccountState(this, account, config, nextAccountId.getAndIncrement(), identity,
                provider.getNewCallId());
        account.state = s;
        account.id = s.id;
        accounts.put(s.id, s);
        if (config.getRegConfig().getRegisterOnAdd() && !isEmpty(config.getRegConfig().getRegistrarUri())) {
            sendRegister(s, (int) config.getRegConfig().getTimeoutSec(), true, 0, null);
        }
    }

    void setRegistration(AccountState s, boolean renew) throws Exception {
        if (isEmpty(s.config.getRegConfig().getRegistrarUri())) {
            throw new Exception("no registrar");
        }
        sendRegister(s, renew ? (int) s.config.getRegConfig().getTimeoutSec() : 0, true, 0, null);
    }

    void removeAccount(AccountState s) {
        if (s.deleted) {
            return;
        }
        s.deleted = true;
        cancelRefresh(s);
        accounts.remove(s.id);
        if (s.registered || s.registering) {
            s.registered = false;
            sendRegister(s, 0, false, 0, null);
        }
    }

    private void sendRegister(AccountState s, int expires, boolean notify, int authTries, Response challenge) {
        if (notify && authTries == 0) {
            s.account.onRegStarted(new OnRegStartedParam(expires > 0));
        }
        try {
            URI registrar = addressFactory.createURI(s.config.getRegConfig().getRegistrarUri());
            Request request;
            synchronized (s) {
                request = messageFactory.createRequest(registrar, Request.REGISTER, s.regCallId,
                        headerFactory.createCSeqHeader(++s.regCseq, Request.REGISTER),
                        headerFactory.createFromHeader(s.identity, s.regFromTag),
                        headerFactory.createToHeader(s.identity, null),
                        via(), headerFactory.createMaxForwardsHeader(70));
            }
            request.addHeader(contact(s.user));
            request.addHeader(headerFactory.createExpiresHeader(expires));
            request.addHeader(headerFactory.createUserAgentHeader(Collections.singletonList(userAgent)));
            if (challenge != null) {
                addAuthorization(request, challenge, s.config.getSipConfig().getAuthCreds());
            }
            ClientTransaction tx = provider.getNewClientTransaction(request);
            tx.setApplicationData(new RegisterTx(s, expires, notify, authTries));
            s.registering = expires > 0;
            tx.sendRequest();
            log(4, "REGISTER " + s.identity + " expires=" + expires);
        } catch (Exception e) {
            log(1, "REGISTER failed: " + e);
            regDone(s, new RegisterTx(s, expires, notify, authTries), 503, "Service Unavailable", 0);
        }
    }

    private void onRegisterResponse(RegisterTx tx, Response response) {
        int code = response.getStatusCode();
        if (code < 200) {
            return;
        }
        AccountState s = tx.account;
        if (s.deleted && tx.expires > 0) {
            // the account went away while it was registering: no second attempt
            return;
        }
        if ((code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) && tx.authTries == 0
                && findCredential(response, s.config.getSipConfig().getAuthCreds()) != null) {
            sendRegister(s, tx.expires, tx.notify, 1, response);
            return;
        }
        if (code >= 200 && code < 300) {
            int granted = tx.expires == 0 ? 0 : grantedExpires(response, tx.expires);
            regDone(s, tx, code, response.getReasonPhrase(), granted);
        } else {
            regDone(s, tx, code, response.getReasonPhrase(), 0);
        }
    }

    /**
     * A failed registration is reported and then left alone; unlike pjsua2, which by default
     * retries a failed registration after a retry interval, nothing here schedules another
     * attempt.
     */
    private void regDone(AccountState s, RegisterTx tx, int code, String reason, int expiration) {
        boolean ok = code >= 200 && code < 300;
        if (tx.expires > 0) {
            s.registering = false;
        }
        if (!s.deleted) {
            s.registered = ok && expiration > 0;
            if (s.registered) {
                scheduleRefresh(s, tx.expires, expiration);
            } else if (ok) {
                cancelRefresh(s);
            }
        }
        log(3, "registration of " + s.identity + ": " + code + " " + reason + " expires=" + expiration);
        if (tx.notify && !s.deleted) {
            s.account.onRegState(new OnRegStateParam(code, reason, expiration));
        }
    }

    private void scheduleRefresh(final AccountState s, final int requested, int granted) {
        cancelRefresh(s);
        long delaySec = granted > 2 * REFRESH_MARGIN_SEC ? granted - REFRESH_MARGIN_SEC : Math.max(1, granted / 2);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!s.deleted && s.registered) {
                    sendRegister(s, requested, true, 0, null);
                }
            }
        };
        synchronized (s) {
            s.refresh = task;
        }
        try {
            timer.schedule(task, delaySec * 1000);
        } catch (IllegalStateException e) {
            // library destroyed
        }
    }

    private void cancelRefresh(AccountState s) {
        synchronized (s) {
            if (s.refresh != null) {
                s.refresh.cancel();
                s.refresh = null;
            }
        }
    }

    private int grantedExpires(Response response, int requested) {
        ListIterator<?> contacts = response.getHeaders(ContactHeader.NAME);
        while (contacts != null && contacts.hasNext()) {
            ContactHeader c = (ContactHeader) contacts.next();
            URI uri = c.getAddress().getURI();
            if (uri instanceof SipURI && ((SipURI) uri).getPort() == port && c.getExpires() >= 0) {
                return c.getExpires();
            }
        }
        ExpiresHeader expires = response.getExpires();
        return expires != null ? expires.getExpires() : requested;
    }

    private AccountState accountFor(Request request) {
        String user = null;
        if (request.getRequestURI() instanceof SipURI) {
            user = ((SipURI) request.getRequestURI()).getUser();
        }
        if (user == null) {
            URI to = ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI();
            user = to instanceof SipURI ? ((SipURI) to).getUser() : null;
        }
        // Only the user part is compared, and the host is ignored. When nothing matches, the
        // callers answer 404, whereas pjsua2 falls back to its default account for an unmatched
        // incoming request.
        for (AccountState a : accounts.values()) {
            if (!a.deleted && a.user != null && a.user.equals(user)) {
                return a;
            }
        }
        return null;
    }

    // ---- calls --------------------------------------------------------------------------------

    /**
     * One call: its SIP dialog, state and last status.
     */
    static final class CallSession {
        final SipAgent agent;
        final int id;
        final AccountState account;
        final boolean incoming;
        final String sipCallId;
        final String localTag;
        volatile Call owner;
        String localUri;
        String remoteUri;
        boolean hasVideo = true;
        pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
        int lastStatus;
        String lastReason = "";
        boolean mediaActive;
        long inviteCseq = 1;
        Request invite;
        ServerTransaction inviteServerTx;
        ClientTransaction inviteClientTx;
        Dialog dialog;

        CallSession(SipAgent agent, int id, AccountState account, boolean incoming, String sipCallId, String localTag) {
            this.agent = agent;
            this.id = id;
            this.account = account;
            this.incoming = incoming;
            this.sipCallId = sipCallId;
            this.localTag = localTag;
        }

        synchronized boolean isActive() {
            return state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
        }

        synchronized CallInfo info() {
            CallMediaInfoVector media = new CallMediaInfoVector();
            pjsua_call_media_status status = mediaActive && state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                    ? pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE : pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
            media.add(new CallMediaInfo(0, pjmedia_type.PJMEDIA_TYPE_AUDIO, status));
            if (hasVideo) {
                media.add(new CallMediaInfo(1, pjmedia_type.PJMEDIA_TYPE_VIDEO, status));
            }
            return new CallInfo(id, sipCallId, state, stateText(state), lastStatus, lastReason, localUri, remoteUri, media);
        }
    }

    /** What a transaction of a call is for. */
    private static final class CallTx {
        final CallSession session;
        final String method;
        final int authTries;

        CallTx(CallSession session, String method, int authTries) {
            this.session = session;
            this.method = method;
            this.authTries = authTries;
        }
    }

    CallSession attachCall(Call call, int callId) {
        CallSession s = calls.get(callId);
        if (s != null) {
            s.owner = call;
        }
        return s;
    }

    void detachCall(CallSession s, Call call) {
        if (s.isActive()) {
            try {
                hangup(s, 0);
            } catch (Exception e) {
                log(2, "hangup on delete: " + e);
            }
        }
        if (s.owner == call) {
            s.owner = null;
        }
    }

    void makeCall(Call call, AccountState account, String dstUri) throws Exception {
        Address to = addressFactory.createAddress(dstUri);
        CallIdHeader callId = provider.getNewCallId();
        CallSession s = new CallSession(this, nextCallId.getAndIncrement(), account, false, callId.getCallId(), newTag());
        s.owner = call;
        s.localUri = account.identity.toString();
        s.remoteUri = to.toString();
        Request invite = messageFactory.createRequest(to.getURI(), Request.INVITE, callId,
                headerFactory.createCSeqHeader(s.inviteCseq, Request.INVITE),
                headerFactory.createFromHeader(account.identity, s.localTag),
                headerFactory.createToHeader(to, null), via(), headerFactory.createMaxForwardsHeader(70));
        invite.addHeader(contact(account.user));
        invite.addHeader(headerFactory.createUserAgentHeader(Collections.singletonList(userAgent)));
        invite.setContent(sdp(true), sdpType());
        s.invite = invite;
        call.session = s;
        calls.put(s.id, s);
        callsBySipId.put(s.sipCallId, s);
        setState(s, pjsip_inv_state.PJSIP_INV_STATE_CALLING, 0, null);
        sendInvite(s, invite, 0);
    }

    private void sendInvite(CallSession s, Request invite, int authTries) {
        try {
            ClientTransaction tx = provider.getNewClientTransaction(invite);
            tx.setApplicationData(new CallTx(s, Request.INVITE, authTries));
            synchronized (s) {
                s.inviteClientTx = tx;
                s.dialog = tx.getDialog();
            }
            tx.sendRequest();
            log(4, "INVITE " + s.remoteUri);
        } catch (Exception e) {
            log(1, "INVITE failed: " + e);
            setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, 503, "Service Unavailable");
        }
    }

    void answer(CallSession s, int code, String reason) throws Exception {
        if (!s.incoming) {
            throw new Exception("not an incoming call");
        }
        Response response;
        synchronized (s) {
            if (s.state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING && s.state != pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
                throw new Exception("call already answered or ended");
            }
            response = messageFactory.createResponse(code, s.invite);
            if (!isEmpty(reason)) {
                response.setReasonPhrase(reason);
            }
            ((ToHeader) response.getHeader(ToHeader.NAME)).setTag(s.localTag);
            if (code < 300) {
                response.addHeader(contact(s.account.user));
            }
            if (code >= 200 && code < 300) {
                // The answer is not negotiated against the offer: it always offers PCMA plus
                // telephone-event, and H264 when the offer had an m=video line, whatever codecs
                // the caller proposed.
                response.setContent(sdp(s.hasVideo), sdpType());
            }
        }
        s.inviteServerTx.sendResponse(response);
        log(4, "answered " + s.remoteUri + " with " + code);
        if (code < 200) {
            setState(s, pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, response.getReasonPhrase());
        } else if (code < 300) {
            setState(s, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, code, response.getReasonPhrase());
        } else {
            setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, response.getReasonPhrase());
        }
    }

    void hangup(CallSession s, int code) throws Exception {
        pjsip_inv_state state;
        synchronized (s) {
            state = s.state;
        }
        switch (state) {
            case PJSIP_INV_STATE_INCOMING:
            case PJSIP_INV_STATE_EARLY:
                if (s.incoming) {
                    answer(s, code >= 300 ? code : Response.DECLINE, null);
                    break;
                }
                // an outgoing call still ringing is cancelled
            case PJSIP_INV_STATE_CALLING:
                try {
                    Request cancel = s.inviteClientTx.createCancel();
                    ClientTransaction tx = provider.getNewClientTransaction(cancel);
                    tx.setApplicationData(new CallTx(s, Request.CANCEL, 0));
                    tx.sendRequest();
                } catch (Exception e) {
                    setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.REQUEST_TERMINATED, "Request Terminated");
                }
                break;
            case PJSIP_INV_STATE_CONNECTING:
            case PJSIP_INV_STATE_CONFIRMED:
                try {
                    sendInDialog(s, Request.BYE, null, null);
                } catch (Exception e) {
                    setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.OK, "Normal call clearing");
                }
                break;
            default:
                throw new Exception("call not active");
        }
    }

    void sendDtmf(CallSession s, String digits) throws Exception {
        synchronized (s) {
            if (s.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                throw new Exception("call not confirmed");
            }
        }
        // Each digit goes out as its own in-dialog INFO with a fixed Duration of 160, not as RTP
        // telephone events, since no media is sent.
        for (char digit : digits.toCharArray()) {
            sendInDialog(s, Request.INFO, "Signal=" + digit + "\r\nDuration=160\r\n",
                    headerFactory.createContentTypeHeader("application", "dtmf-relay"));
            log(4, "DTMF " + digit + " to " + s.remoteUri);
        }
    }

    private void sendInDialog(CallSession s, String method, String body, ContentTypeHeader type) throws Exception {
        Dialog dialog;
        synchronized (s) {
            dialog = s.dialog;
        }
        if (dialog == null) {
            throw new Exception("no dialog");
        }
        Request request = dialog.createRequest(method);
        if (body != null) {
            request.setContent(body, type);
        }
        ClientTransaction tx = provider.getNewClientTransaction(request);
        tx.setApplicationData(new CallTx(s, method, 0));
        dialog.sendRequest(tx);
    }

    /**
     * Moves a call to a new state and tells its Call. Nothing leaves DISCONNECTED; a disconnected
     * call is forgotten by the agent (its Call keeps the last state for getInfo).
     */
    private void setState(CallSession s, pjsip_inv_state state, int code, String reason) {
        boolean mediaNow;
        synchronized (s) {
            if (s.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED || s.state == state) {
                return;
            }
            s.state = state;
            if (code > 0) {
                s.lastStatus = code;
                s.lastReason = reason != null ? reason : "";
            }
            mediaNow = state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED && !s.mediaActive;
            if (mediaNow) {
                s.mediaActive = true;
            }
        }
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            calls.remove(s.id);
            callsBySipId.remove(s.sipCallId);
        }
        log(3, "call " + s.id + " " + stateText(state) + (code > 0 ? " (" + code + ")" : ""));
        Call owner = s.owner;
        if (owner != null) {
            owner.onCallState(new OnCallStateParam());
            if (mediaNow) {
                owner.onCallMediaState(new OnCallMediaStateParam());
            }
        }
    }

    // ---- SIP events ---------------------------------------------------------------------------

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            if (Request.ACK.equals(method)) {
                CallSession s = callsBySipId.get(callId(request));
                if (s != null) {
                    setState(s, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, 0, null);
                }
                return;
            }
            ServerTransaction tx = event.getServerTransaction();
            if (tx == null) {
                tx = provider.getNewServerTransaction(request);
            }
            if (Request.INVITE.equals(method)) {
                onInvite(request, tx);
            } else if (Request.BYE.equals(method)) {
                CallSession s = callsBySipId.get(callId(request));
                tx.sendResponse(messageFactory.createResponse(s != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
                if (s != null) {
                    setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.OK, "Normal call clearing");
                }
            } else if (Request.CANCEL.equals(method)) {
                CallSession s = callsBySipId.get(callId(request));
                tx.sendResponse(messageFactory.createResponse(s != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
                if (s != null && s.incoming) {
                    boolean ringing;
                    synchronized (s) {
                        ringing = s.state == pjsip_inv_state.PJSIP_INV_STATE_INCOMING || s.state == pjsip_inv_state.PJSIP_INV_STATE_EARLY;
                    }
                    if (ringing) {
                        Response terminated = messageFactory.createResponse(Response.REQUEST_TERMINATED, s.invite);
                        ((ToHeader) terminated.getHeader(ToHeader.NAME)).setTag(s.localTag);
                        s.inviteServerTx.sendResponse(terminated);
                        setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.REQUEST_TERMINATED, "Request Terminated");
                    }
                }
            } else if (Request.INFO.equals(method)) {
                CallSession s = callsBySipId.get(callId(request));
                tx.sendResponse(messageFactory.createResponse(s != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
                ContentTypeHeader type = (ContentTypeHeader) request.getHeader(ContentTypeHeader.NAME);
                if (s != null && type != null && type.getContentSubType() != null
                        && type.getContentSubType().toLowerCase().startsWith("dtmf")) {
                    Call owner = s.owner;
                    if (owner != null) {
                        // The digit in the INFO body is neither read nor handed on, so the Call
                        // learns only that some DTMF arrived, unlike pjsua2, whose DTMF callback
                        // carries the digit.
                        owner.onCallDtmf();
                    }
                }
            } else if (Request.MESSAGE.equals(method)) {
                AccountState a = accountFor(request);
                tx.sendResponse(messageFactory.createResponse(a != null ? Response.OK : Response.NOT_FOUND, request));
                if (a != null) {
                    ContentTypeHeader type = (ContentTypeHeader) request.getHeader(ContentTypeHeader.NAME);
                    a.account.onInstantMessage(new OnInstantMessageParam(
                            ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().toString(),
                            type != null ? type.getContentType() + "/" + type.getContentSubType() : "text/plain",
                            body(request)));
                }
            } else if (Request.OPTIONS.equals(method)) {
                tx.sendResponse(messageFactory.createResponse(Response.OK, request));
            } else {
                tx.sendResponse(messageFactory.createResponse(Response.NOT_IMPLEMENTED, request));
            }
        } catch (Exception e) {
            log(1, method + " handling failed: " + e);
        }
    }

    private void onInvite(Request request, ServerTransaction tx) throws Exception {
        CallSession existing = callsBySipId.get(callId(request));
        if (existing != null) {
            // a re-INVITE (session refresh): the same media again
            Response ok = messageFactory.createResponse(Response.OK, request);
            ok.addHeader(contact(existing.account.user));
            ok.setContent(sdp(existing.hasVideo), sdpType());
            tx.sendResponse(ok);
            return;
        }
        AccountState account = accountFor(request);
        if (account == null) {
            tx.sendResponse(messageFactory.createResponse(Response.NOT_FOUND, request));
            return;
        }
        tx.sendResponse(messageFactory.createResponse(Response.TRYING, request));
        CallSession s = new CallSession(this, nextCallId.getAndIncrement(), account, true, callId(request), newTag());
        s.invite = request;
        s.inviteServerTx = tx;
        s.dialog = tx.getDialog();
        s.remoteUri = ((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().toString();
        s.localUri = ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().toString();
        String offer = body(request);
        s.hasVideo = offer == null || offer.contains("m=video");
        s.state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        calls.put(s.id, s);
        callsBySipId.put(s.sipCallId, s);
        log(3, "incoming call " + s.id + " from " + s.remoteUri);
        account.account.onIncomingCall(new OnIncomingCallParam(s.id));
    }

    @Override
    public void processResponse(ResponseEvent event) {
        ClientTransaction tx = event.getClientTransaction();
        if (tx == null) {
            return;
        }
        Response response = event.getResponse();
        Object data = tx.getApplicationData();
        try {
            if (data instanceof RegisterTx) {
                onRegisterResponse((RegisterTx) data, response);
            } else if (data instanceof CallTx) {
                onCallResponse((CallTx) data, tx, response);
            }
        } catch (Exception e) {
            log(1, "response handling failed: " + e);
        }
    }

    private void onCallResponse(CallTx tx, ClientTransaction clientTx, Response response) throws Exception {
        CallSession s = tx.session;
        int code = response.getStatusCode();
        if (Request.INVITE.equals(tx.method)) {
            if (code == Response.TRYING) {
                return;
            }
            if (code < 200) {
                setState(s, pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, response.getReasonPhrase());
            } else if (code < 300) {
                Dialog dialog = clientTx.getDialog();
                synchronized (s) {
                    s.dialog = dialog;
                }
                CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
                dialog.sendAck(dialog.createAck(cseq.getSeqNumber()));
                String answer = body(response);
                synchronized (s) {
                    s.hasVideo = answer == null || answer.contains("m=video");
                }
                setState(s, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code, response.getReasonPhrase());
            } else if ((code == Response.UNAUTHORIZED || code == Response.PROXY_AUTHENTICATION_REQUIRED) && tx.authTries == 0
                    && findCredential(response, s.account.config.getSipConfig().getAuthCreds()) != null) {
                Request retry = (Request) s.invite.clone();
                retry.removeHeader(ViaHeader.NAME);
                retry.addHeader(via().get(0));
                synchronized (s) {
                    retry.setHeader(headerFactory.createCSeqHeader(++s.inviteCseq, Request.INVITE));
                }
                addAuthorization(retry, response, s.account.config.getSipConfig().getAuthCreds());
                s.invite = retry;
                sendInvite(s, retry, 1);
            } else {
                setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, response.getReasonPhrase());
            }
        } else if (Request.BYE.equals(tx.method) && code >= 200) {
            setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.OK, "Normal call clearing");
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        if (event.getTimeout() != Timeout.TRANSACTION) {
            return;
        }
        Transaction tx = event.isServerTransaction() ? event.getServerTransaction() : event.getClientTransaction();
        Object data = tx != null ? tx.getApplicationData() : null;
        if (data instanceof RegisterTx) {
            RegisterTx rtx = (RegisterTx) data;
            regDone(rtx.account, rtx, Response.REQUEST_TIMEOUT, "Request Timeout", 0);
        } else if (data instanceof CallTx) {
            CallTx ctx = (CallTx) data;
            if (Request.INVITE.equals(ctx.method)) {
                setState(ctx.session, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.REQUEST_TIMEOUT, "Request Timeout");
            } else if (Request.BYE.equals(ctx.method)) {
                setState(ctx.session, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.OK, "Normal call clearing");
            }
        } else if (event.isServerTransaction() && tx != null) {
            // an answered call whose ACK never came
            CallSession s = callsBySipId.get(callId(tx.getRequest()));
            if (s != null && Request.INVITE.equals(tx.getRequest().getMethod())) {
                setState(s, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, Response.REQUEST_TIMEOUT, "ACK Timeout");
            }
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        log(2, "SIP transport error towards " + event.getHost() + ":" + event.getPort());
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }

    // ---- helpers ------------------------------------------------------------------------------

    private List<ViaHeader> via() throws Exception {
        List<ViaHeader> vias = new ArrayList<>();
        vias.add(headerFactory.createViaHeader(HOST, port, transport, null));
        return vias;
    }

    private ContactHeader contact(String user) throws Exception {
        SipURI uri = addressFactory.createSipURI(user, HOST);
        uri.setPort(port);
        if (!ListeningPoint.UDP.equals(transport)) {
            uri.setTransportParam(transport);
        }
        return headerFactory.createContactHeader(addressFactory.createAddress(uri));
    }

    private ContentTypeHeader sdpType() throws Exception {
        return headerFactory.createContentTypeHeader("application", "sdp");
    }

    /**
     * An SDP offer/answer: PCMA audio (with telephone-event) and, for a video call, H264 video.
     * The ports are announced only; the stand-in's media engine sends no packets.
     */
    private String sdp(boolean video) {
        long session = System.currentTimeMillis() / 1000;
        StringBuilder b = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(session).append(' ').append(session).append(" IN IP4 ").append(HOST).append("\r\n")
                .append("s=").append(userAgent).append("\r\n")
                .append("c=IN IP4 ").append(HOST).append("\r\n")
                .append("t=0 0\r\n")
                .append("m=audio 4000 RTP/AVP 8 101\r\n")
                .append("a=rtpmap:8 PCMA/8000\r\n")
                .append("a=rtpmap:101 telephone-event/8000\r\n")
                .append("a=sendrecv\r\n");
        if (video) {
            b.append("m=video 4002 RTP/AVP 97\r\n")
                    .append("a=rtpmap:97 H264/90000\r\n")
                    .append("a=sendrecv\r\n");
        }
        return b.toString();
    }

    private static String body(javax.sip.message.Message message) {
        byte[] raw = message.getRawContent();
        return raw == null ? null : new String(raw, StandardCharsets.UTF_8);
    }

    private static String callId(Request request) {
        return ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
    }

    private static AuthCredInfo findCredential(Response challenge, AuthCredInfoVector creds) {
        String realm = challengeRealm(challenge);
        for (AuthCredInfo c : creds) {
            if ("Digest".equalsIgnoreCase(c.getScheme()) && ("*".equals(c.getRealm()) || c.getRealm().equals(realm))
                    && c.getDataType() == pjsip_cred_data_type.PJSIP_CRED_DATA_PLAIN_PASSWD.swigValue()) {
                return c;
            }
        }
        return null;
    }

    private static String challengeRealm(Response challenge) {
        WWWAuthenticateHeader www = (WWWAuthenticateHeader) challenge.getHeader(WWWAuthenticateHeader.NAME);
        if (www != null) {
            return www.getRealm();
        }
        ProxyAuthenticateHeader proxy = (ProxyAuthenticateHeader) challenge.getHeader(ProxyAuthenticateHeader.NAME);
        return proxy != null ? proxy.getRealm() : null;
    }

    /**
     * Answers a digest challenge (RFC 2617, MD5, with or without qop=auth).
     */
    private void addAuthorization(Request request, Response challenge, AuthCredInfoVector creds) throws Exception {
        AuthCredInfo cred = findCredential(challenge, creds);
        if (cred == null) {
            return;
        }
        WWWAuthenticateHeader www = (WWWAuthenticateHeader) challenge.getHeader(WWWAuthenticateHeader.NAME);
        boolean proxy = www == null;
        WWWAuthenticateHeader c = proxy ? (ProxyAuthenticateHeader) challenge.getHeader(ProxyAuthenticateHeader.NAME) : www;
        String uri = request.getRequestURI().toString();
        String ha1 = md5(cred.getUsername() + ":" + c.getRealm() + ":" + cred.getData());
        String ha2 = md5(request.getMethod() + ":" + uri);
        boolean qopAuth = c.getQop() != null && c.getQop().toLowerCase().contains("auth");
        String cnonce = Long.toHexString(RANDOM.nextLong());
        String nc = "00000001";
        String response = qopAuth
                ? md5(ha1 + ":" + c.getNonce() + ":" + nc + ":" + cnonce + ":auth:" + ha2)
                : md5(ha1 + ":" + c.getNonce() + ":" + ha2);
        AuthorizationHeader auth = proxy ? headerFactory.createProxyAuthorizationHeader("Digest")
                : headerFactory.createAuthorizationHeader("Digest");
        auth.setUsername(cred.getUsername());
        auth.setRealm(c.getRealm());
        auth.setNonce(c.getNonce());
        auth.setURI(request.getRequestURI());
        auth.setAlgorithm("MD5");
        auth.setResponse(response);
        if (c.getOpaque() != null) {
            auth.setOpaque(c.getOpaque());
        }
        if (qopAuth) {
            auth.setQop("auth");
            auth.setCNonce(cnonce);
            auth.setNonceCount(1);
        }
        request.setHeader(auth);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static int freeUdpPort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(HOST))) {
            return socket.getLocalPort();
        }
    }

    private static String newTag() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String stateText(pjsip_inv_state state) {
        switch (state) {
            case PJSIP_INV_STATE_CALLING:
                return "CALLING";
            case PJSIP_INV_STATE_INCOMING:
                return "INCOMING";
            case PJSIP_INV_STATE_EARLY:
                return "EARLY";
            case PJSIP_INV_STATE_CONNECTING:
                return "CONNECTING";
            case PJSIP_INV_STATE_CONFIRMED:
                return "CONFIRMED";
            case PJSIP_INV_STATE_DISCONNECTED:
                return "DISCONNCTD";
            default:
                return "NULL";
        }
    }

    private void log(int level, String msg) {
        LogConfig config = logConfig;
        // Only level is checked: consoleLevel and decor are never read here. Lines therefore reach
        // the writer without the time or sender prefixes that pjsua2 adds to a line when those
        // decoration flags are set.
        if (config != null && config.getWriter() != null && level <= config.getLevel()) {
            config.getWriter().write(new LogEntry(level, msg));
        }
    }
}
