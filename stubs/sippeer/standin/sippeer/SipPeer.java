// Stand-in for the SIP server and the door station the app's video intercom talks to; not the vendor's code.
package standin.sippeer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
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
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * A SIP peer on 127.0.0.1 (UDP) over the JAIN-SIP reference implementation, playing the two parts
 * the app's video intercom meets:
 * <ul>
 * <li>the registrar: it takes REGISTER with a digest challenge (realm "sippeer"), checks the
 * password of the accounts it was told about ({@link #addAccount}) and accepts any other account
 * with any password; it keeps each account's contact until it expires or is unregistered;</li>
 * <li>the door station (number {@link #getStationId()}): it calls a registered account
 * ({@link #call}), with an SDP offer of PCMA audio and H264 video (no media flows), and receives the
 * DTMF digits the called party sends (SIP INFO, application/dtmf-relay), e.g. "*" to open the door;
 * it can give up (CANCEL / BYE) and is told when the called party hangs up.</li>
 * </ul>
 * <pre>
 * java -cp jain-sip-ri.jar:classes standin.sippeer.SipPeer [--port 5060] [--station 9001]
 *      [--account user:password]... [--quiet]
 * </pre>
 * Commands on stdin: {@code call <user>}, {@code hangup}, {@code list}, {@code quit}. With stdin
 * closed it keeps running until it is stopped.
 * <p>
 * In a test: {@code SipPeer peer = SipPeer.start(0);} (point the app's sip.server/sip.port at
 * 127.0.0.1 and {@code peer.getPort()}), {@code peer.awaitRegistered(user, ms)},
 * {@code DoorCall c = peer.call(user)}, {@code c.awaitRinging(ms)}, {@code c.awaitDtmf("*", ms)},
 * {@code c.hangup()} ... {@code peer.stop()}.
 */
public class SipPeer implements SipListener {
    public static final String HOST = "127.0.0.1";
    public static final String REALM = "sippeer";
    /** The longest registration granted, in seconds. */
    private static final int MAX_EXPIRES = 3600;

    private static final AtomicInteger STACK_COUNT = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Binding> bindings = new ConcurrentHashMap<>();
    private final Map<String, DoorCall> callsBySipId = new ConcurrentHashMap<>();
    private final List<DoorCall> calls = Collections.synchronizedList(new ArrayList<DoorCall>());
    private final Object registrations = new Object();

    private SipStack stack;
    private SipProvider provider;
    private AddressFactory addressFactory;
    private HeaderFactory headerFactory;
    private MessageFactory messageFactory;
    private int port;
    private volatile String stationId = "9001";
    private volatile boolean verbose;

    /** One registered contact. */
    private static final class Binding {
        final String contact;
        final long expiresAtMs;

        Binding(String contact, long expiresAtMs) {
            this.contact = contact;
            this.expiresAtMs = expiresAtMs;
        }
    }

    /** Starts a peer on 127.0.0.1:port (0 = a free port). */
    public static SipPeer start(int port) throws Exception {
        SipPeer peer = new SipPeer();
        peer.open(port);
        return peer;
    }

    private void open(int localPort) throws Exception {
        port = localPort > 0 ? localPort : freeUdpPort();
        SipFactory factory = SipFactory.getInstance();
        factory.setPathName("gov.nist");
        Properties properties = new Properties();
        properties.setProperty("javax.sip.STACK_NAME", "sippeer-" + STACK_COUNT.incrementAndGet());
        properties.setProperty("gov.nist.javax.sip.STACK_LOGGER", org.pjsip.pjsua2.SipStackLog.class.getName());
        properties.setProperty("gov.nist.javax.sip.SERVER_LOGGER", org.pjsip.pjsua2.SipStackLog.class.getName());
        stack = factory.createSipStack(properties);
        addressFactory = factory.createAddressFactory();
        headerFactory = factory.createHeaderFactory();
        messageFactory = factory.createMessageFactory();
        ListeningPoint lp = stack.createListeningPoint(HOST, port, ListeningPoint.UDP);
        provider = stack.createSipProvider(lp);
        provider.addSipListener(this);
        stack.start();
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        if (stack != null) {
            stack.stop();
            stack = null;
        }
    }

    /** Tells the registrar an account's password; other accounts are accepted with any password. */
    public SipPeer addAccount(String user, String password) {
        passwords.put(user, password);
        return this;
    }

    /** The door station's number (the caller's display name and user part). */
    public SipPeer setStationId(String stationId) {
        this.stationId = stationId;
        return this;
    }

    public String getStationId() {
        return stationId;
    }

    public SipPeer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public boolean isRegistered(String user) {
        Binding b = bindings.get(user);
        return b != null && b.expiresAtMs > wallClockMs();
    }

    /** The registered contact of an account, null when it is not registered. */
    public String contactOf(String user) {
        return isRegistered(user) ? bindings.get(user).contact : null;
    }

    public boolean awaitRegistered(final String user, long timeoutMs) throws InterruptedException {
        return Waiter.await(registrations, timeoutMs, new Waiter.Condition() {
            @Override
            public boolean met() {
                return bindings.containsKey(user);
            }
        });
    }

    public boolean awaitUnregistered(final String user, long timeoutMs) throws InterruptedException {
        return Waiter.await(registrations, timeoutMs, new Waiter.Condition() {
            @Override
            public boolean met() {
                return !bindings.containsKey(user);
            }
        });
    }

    /** The calls placed so far, oldest first. */
    public List<DoorCall> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * The door station calls a registered account.
     *
     * @throws IllegalStateException when the account is not registered
     */
    public DoorCall call(String user) throws Exception {
        String contact = contactOf(user);
        if (contact == null) {
            throw new IllegalStateException(user + " is not registered");
        }
        Address from = addressFactory.createAddress(addressFactory.createSipURI(stationId, HOST + ":" + port));
        from.setDisplayName(stationId);
        Address to = addressFactory.createAddress(addressFactory.createSipURI(user, HOST + ":" + port));
        CallIdHeader callId = provider.getNewCallId();
        Request invite = messageFactory.createRequest(addressFactory.createURI(contact), Request.INVITE, callId,
                headerFactory.createCSeqHeader(1L, Request.INVITE),
                headerFactory.createFromHeader(from, newTag()),
                headerFactory.createToHeader(to, null), via(), headerFactory.createMaxForwardsHeader(70));
        invite.addHeader(contact(stationId));
        invite.setContent(sdp(), headerFactory.createContentTypeHeader("application", "sdp"));
        DoorCall call = new DoorCall(this, user, callId.getCallId());
        call.invite = invite;
        ClientTransaction tx = provider.getNewClientTransaction(invite);
        tx.setApplicationData(call);
        call.inviteTx = tx;
        call.dialog = tx.getDialog();
        callsBySipId.put(call.sipCallId, call);
        calls.add(call);
        tx.sendRequest();
        say("calling " + user + " at " + contact);
        return call;
    }

    void hangup(DoorCall call) throws Exception {
        switch (call.getState()) {
            case CALLING:
            case RINGING:
                Request cancel = call.inviteTx.createCancel();
                provider.getNewClientTransaction(cancel).sendRequest();
                say("cancelling " + call);
                break;
            case ANSWERED:
                Request bye = call.dialog.createRequest(Request.BYE);
                ClientTransaction tx = provider.getNewClientTransaction(bye);
                call.dialog.sendRequest(tx);
                call.end(Response.OK, false);
                say("hung up " + call);
                break;
            default:
                break;
        }
    }

    // ---- SIP events ---------------------------------------------------------------------------

    @Override
    public void processRequest(RequestEvent event) {
        Request request = event.getRequest();
        String method = request.getMethod();
        try {
            if (Request.ACK.equals(method)) {
                return;
            }
            ServerTransaction tx = event.getServerTransaction();
            if (tx == null) {
                tx = provider.getNewServerTransaction(request);
            }
            if (Request.REGISTER.equals(method)) {
                onRegister(request, tx);
            } else if (Request.INFO.equals(method)) {
                DoorCall call = callsBySipId.get(callId(request));
                tx.sendResponse(messageFactory.createResponse(call != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
                String digit = dtmfDigit(request);
                if (call != null && digit != null) {
                    call.addDtmf(digit);
                    say("DTMF " + digit + " from " + call.user);
                }
            } else if (Request.BYE.equals(method)) {
                DoorCall call = callsBySipId.get(callId(request));
                tx.sendResponse(messageFactory.createResponse(call != null ? Response.OK : Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST, request));
                if (call != null) {
                    call.end(Response.OK, true);
                    say(call.user + " hung up");
                }
            } else if (Request.OPTIONS.equals(method)) {
                tx.sendResponse(messageFactory.createResponse(Response.OK, request));
            } else {
                // Any other request, an INVITE from the app included, gets 405 and is not routed
                // anywhere. No Allow header is added, although a standard SIP 405 response carries
                // one listing the methods that are supported.
                tx.sendResponse(messageFactory.createResponse(Response.METHOD_NOT_ALLOWED, request));
            }
        } catch (Exception e) {
            say(method + " handling failed: " + e);
        }
    }

    private void onRegister(Request request, ServerTransaction tx) throws Exception {
        String user = ((SipURI) ((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI()).getUser();
        AuthorizationHeader auth = (AuthorizationHeader) request.getHeader(AuthorizationHeader.NAME);
        if (auth == null || !REALM.equals(auth.getRealm())) {
            Response challenge = messageFactory.createResponse(Response.UNAUTHORIZED, request);
            WWWAuthenticateHeader www = headerFactory.createWWWAuthenticateHeader("Digest");
            www.setRealm(REALM);
            www.setNonce(Long.toHexString(RANDOM.nextLong()));
            www.setAlgorithm("MD5");
            challenge.addHeader(www);
            tx.sendResponse(challenge);
            return;
        }
        String password = passwords.get(user);
        // The digest is checked against the nonce and nonce count the client sent, not against a
        // nonce this peer issued, so an Authorization header built on any earlier or made-up nonce
        // passes if its hash matches; a standard digest registrar answers an unknown or old nonce
        // with a fresh challenge.
        if (!user.equals(auth.getUsername()) || (password != null && !digestMatches(auth, request, password))) {
            tx.sendResponse(messageFactory.createResponse(Response.FORBIDDEN, request));
            say("REGISTER " + user + ": wrong password");
            return;
        }
        ContactHeader contact = (ContactHeader) request.getHeader(ContactHeader.NAME);
        ExpiresHeader expiresHeader = request.getExpires();
        int expires = contact != null && contact.getExpires() >= 0 ? contact.getExpires()
                : expiresHeader != null ? expiresHeader.getExpires() : MAX_EXPIRES;
        expires = Math.min(expires, MAX_EXPIRES);
        Response ok = messageFactory.createResponse(Response.OK, request);
        // A REGISTER without a Contact header removes the account's binding here, whereas a
        // standard SIP registrar treats it as a query and answers 200 with the current bindings
        // left unchanged.
        if (expires == 0 || contact == null) {
            synchronized (registrations) {
                bindings.remove(user);
                registrations.notifyAll();
            }
            say("unregistered " + user);
        } else {
            String uri = contact.getAddress().getURI().toString();
            synchronized (registrations) {
                // Each account keeps one contact, and a new REGISTER replaces it, whereas a
                // standard SIP registrar keeps several contacts for one address, each with its own
                // expiry. Likewise, an Expires of 0 drops the account's binding whatever contact
                // it names.
                bindings.put(user, new Binding(uri, wallClockMs() + expires * 1000L));
                registrations.notifyAll();
            }
            ContactHeader granted = headerFactory.createContactHeader(contact.getAddress());
            granted.setExpires(expires);
            ok.addHeader(granted);
            ok.addHeader(headerFactory.createExpiresHeader(expires));
            say("registered " + user + " at " + uri + " for " + expires + " s");
        }
        tx.sendResponse(ok);
    }

    @Override
    public void processResponse(ResponseEvent event) {
        ClientTransaction tx = event.getClientTransaction();
        if (tx == null || !(tx.getApplicationData() instanceof DoorCall)) {
            return;
        }
        DoorCall call = (DoorCall) tx.getApplicationData();
        Response response = event.getResponse();
        int code = response.getStatusCode();
        try {
            if (code == Response.TRYING) {
                return;
            }
            if (code < 200) {
                call.setState(DoorCall.State.RINGING);
                say(call.user + " rings");
            } else if (code < 300) {
                Dialog dialog = tx.getDialog();
                call.dialog = dialog;
                CSeqHeader cseq = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
                dialog.sendAck(dialog.createAck(cseq.getSeqNumber()));
                call.setState(DoorCall.State.ANSWERED);
                say(call.user + " answered");
            } else {
                call.end(code, code != Response.REQUEST_TERMINATED);
                say(call.user + " ended the call: " + code + " " + response.getReasonPhrase());
            }
        } catch (Exception e) {
            say("response handling failed: " + e);
        }
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
        ClientTransaction tx = event.getClientTransaction();
        if (tx != null && tx.getApplicationData() instanceof DoorCall) {
            ((DoorCall) tx.getApplicationData()).end(Response.REQUEST_TIMEOUT, false);
        }
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
        say("transport error towards " + event.getHost() + ":" + event.getPort());
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }

    // ---- helpers ------------------------------------------------------------------------------

    private boolean digestMatches(AuthorizationHeader auth, Request request, String password) throws Exception {
        String ha1 = md5(auth.getUsername() + ":" + REALM + ":" + password);
        String ha2 = md5(request.getMethod() + ":" + auth.getURI());
        String expected = auth.getQop() != null
                ? md5(ha1 + ":" + auth.getNonce() + ":" + String.format("%08x", auth.getNonceCount()) + ":"
                + auth.getCNonce() + ":" + auth.getQop() + ":" + ha2)
                : md5(ha1 + ":" + auth.getNonce() + ":" + ha2);
        return expected.equalsIgnoreCase(auth.getResponse());
    }

    private static String dtmfDigit(Request request) {
        ContentTypeHeader type = (ContentTypeHeader) request.getHeader(ContentTypeHeader.NAME);
        byte[] raw = request.getRawContent();
        if (type == null || raw == null || !type.getContentSubType().toLowerCase().startsWith("dtmf")) {
            return null;
        }
        for (String line : new String(raw, StandardCharsets.UTF_8).split("\r?\n")) {
            String l = line.trim();
            if (l.toLowerCase().startsWith("signal=")) {
                return l.substring("signal=".length()).trim();
            }
        }
        // application/dtmf: the body is the digit
        return new String(raw, StandardCharsets.UTF_8).trim();
    }

    private List<ViaHeader> via() throws Exception {
        List<ViaHeader> vias = new ArrayList<>();
        vias.add(headerFactory.createViaHeader(HOST, port, ListeningPoint.UDP, null));
        return vias;
    }

    private ContactHeader contact(String user) throws Exception {
        SipURI uri = addressFactory.createSipURI(user, HOST);
        uri.setPort(port);
        return headerFactory.createContactHeader(addressFactory.createAddress(uri));
    }

    private static String sdp() {
        return "v=0\r\n"
                + "o=- 1 1 IN IP4 " + HOST + "\r\n"
                + "s=door station\r\n"
                + "c=IN IP4 " + HOST + "\r\n"
                + "t=0 0\r\n"
                + "m=audio 5000 RTP/AVP 8 101\r\n"
                + "a=rtpmap:8 PCMA/8000\r\n"
                + "a=rtpmap:101 telephone-event/8000\r\n"
                + "a=sendrecv\r\n"
                + "m=video 5002 RTP/AVP 97\r\n"
                + "a=rtpmap:97 H264/90000\r\n"
                + "a=sendrecv\r\n";
    }

    private static String callId(Request request) {
        return ((CallIdHeader) request.getHeader(CallIdHeader.NAME)).getCallId();
    }

    private static String md5(String text) throws Exception {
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

    /**
     * The wall clock from java.util.Date, which a host faking System.currentTimeMillis for the code
     * it runs (Robolectric) leaves alone, so registrations expire in real time.
     */
    private static long wallClockMs() {
        return new java.util.Date().getTime();
    }

    private void say(String line) {
        if (verbose) {
            System.out.println("sippeer: " + line);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 5060;
        String station = null;
        boolean quiet = false;
        List<String[]> accounts = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--station":
                    station = args[++i];
                    break;
                case "--account":
                    accounts.add(args[++i].split(":", 2));
                    break;
                case "--quiet":
                    quiet = true;
                    break;
                default:
                    System.err.println("usage: SipPeer [--port 5060] [--station 9001] [--account user:password]... [--quiet]");
                    System.exit(2);
            }
        }
        SipPeer peer = start(port);
        peer.setVerbose(!quiet);
        if (station != null) {
            peer.setStationId(station);
        }
        for (String[] a : accounts) {
            peer.addAccount(a[0], a.length > 1 ? a[1] : "");
        }
        System.out.println("sippeer: SIP peer on " + HOST + ":" + peer.getPort() + " (udp), door station " + peer.getStationId());
        System.out.println("sippeer: commands: call <user> | hangup | list | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        DoorCall last = null;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("call") && words.length > 1) {
                    last = peer.call(words[1]);
                } else if (words[0].equals("hangup") && last != null) {
                    last.hangup();
                } else if (words[0].equals("list")) {
                    for (Map.Entry<String, Binding> b : peer.bindings.entrySet()) {
                        System.out.println("sippeer: " + b.getKey() + " -> " + b.getValue().contact);
                    }
                    for (DoorCall c : peer.getCalls()) {
                        System.out.println("sippeer: " + c);
                    }
                } else if (words[0].equals("quit")) {
                    break;
                } else if (!words[0].isEmpty()) {
                    System.out.println("sippeer: commands: call <user> | hangup | list | quit");
                }
            } catch (Exception e) {
                System.out.println("sippeer: " + e.getMessage());
            }
        }
        if (line == null) {
            // stdin closed (started in the background): keep serving until stopped
            Thread.currentThread().join();
        }
        peer.stop();
        System.exit(0);
    }
}
