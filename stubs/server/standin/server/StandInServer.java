// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's backend: the JSON API under /v2, /v3 and /v1 on one
 * port, and the band (bracelet) service on a second port, both bound to 127.0.0.1 only. State is
 * kept in memory ({@link Store}) and optionally in a JSON file. Verification codes and captchas
 * are printed on stdout instead of being sent.
 *
 * <pre>
 * java -cp gson.jar:moquette.jar:...:classes standin.server.StandInServer --port 8080 [--band-port 18997]
 *      [--cloud-port 1883] [--state state.json] [--token-ttl 7200] [--quiet]
 * </pre>
 * In a test: {@code StandInServer s = StandInServer.start(0);} ... {@code s.lastCode(phone)} ...
 * {@code s.stop();}. The cloud's MQTT side ({@link Cloud}) runs beside it on a port of its own:
 * {@code s.startCloud(0)} ... {@code s.cloudPort()}.
 *
 * Each API interface of the app has its handler class ({@link UserHandler}, ...), listed in
 * {@link #apis()}; a new one is one more line there.
 */
public class StandInServer {

    private final Store store = new Store();
    private final Auth auth = new Auth(this);
    private final Codes codes = new Codes(this);
    private final Router api = new Router(this);
    private final Router band = new Router(this);
    private HttpServer apiServer;
    private HttpServer bandServer;
    private final Cloud cloud = new Cloud(this);
    private boolean cloudStarted;
    private ExecutorService executor;
    private volatile long tokenLifetime = 7200;
    private volatile boolean verbose;

    /** The handlers of the main API port. */
    private Router.Api[] apis() {
        return new Router.Api[]{
                new UserHandler(this),
                new MessageHandler(this),
                new HouseHandler(this),
                new EstateHandler(this),
                new SmartAccessHandler(this),
                new HomeHandler(this),
                new SceneHandler(this),
                new DeviceHandler(this),
                new HomeLinkHandler(this),
                new GeographyHandler(this),
                new ThirdPartyHandler(this),
                new SpaceUserHandler(this),
                new PluginHandler(this),
                new XFileHandler(this),
                new CommunityHandler(this),
        };
    }

    /** The handlers of the band service port. */
    private Router.Api[] bandApis() {
        return new Router.Api[]{
                new BandHandler(this),
        };
    }

    public StandInServer() {
        api.open("GET", "/v2/captcha/{file}", codes::image);
        for (Router.Api a : apis()) {
            a.routes(api);
        }
        for (Router.Api a : bandApis()) {
            a.routes(band);
        }
    }

    /** Starts the API on 127.0.0.1:port (0 = a free port), without the band service. */
    public static StandInServer start(int port) throws IOException {
        return start(port, -1, null);
    }

    /**
     * Starts the API on port and the band service on bandPort (0 = a free port, negative = none),
     * loading and saving state in stateFile when it is not null.
     */
    public static StandInServer start(int port, int bandPort, File stateFile) throws IOException {
        StandInServer s = new StandInServer();
        if (stateFile != null) {
            s.store.attach(stateFile);
        }
        Seed.fill(s.store);
        s.listen(port, bandPort);
        return s;
    }

    private void listen(int port, int bandPort) throws IOException {
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        apiServer = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        apiServer.createContext("/", api);
        apiServer.setExecutor(executor);
        apiServer.start();
        if (bandPort >= 0) {
            bandServer = HttpServer.create(new InetSocketAddress(loopback, bandPort), 50);
            bandServer.createContext("/", band);
            bandServer.setExecutor(executor);
            bandServer.start();
        }
    }

    public int port() {
        return apiServer.getAddress().getPort();
    }

    /** The band service's port, or -1 when it was not started. */
    public int bandPort() {
        return bandServer == null ? -1 : bandServer.getAddress().getPort();
    }

    /**
     * Starts the cloud's MQTT broker with its device simulation on 127.0.0.1:port (0 = a free
     * port); the app's settings cloud.host/cloud.port point at it.
     */
    public synchronized StandInServer startCloud(int port) throws IOException {
        if (!cloudStarted) {
            cloud.start(port);
            cloudStarted = true;
        }
        return this;
    }

    /** The cloud broker's port, or -1 when it was not started. */
    public synchronized int cloudPort() {
        return cloudStarted ? cloud.port() : -1;
    }

    /** Sends a server event (EventNotify msg_type + JSON) to the user's $u topic when the cloud runs. */
    public synchronized void notifyUser(int userId, int msgType, JsonObject json) {
        if (cloudStarted) {
            cloud.notifyUser(userId, msgType, json);
        }
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        synchronized (store) {
            store.save();
        }
        if (apiServer != null) {
            apiServer.stop(0);
        }
        if (bandServer != null) {
            bandServer.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        synchronized (this) {
            if (cloudStarted) {
                cloud.stop();
                cloudStarted = false;
            }
        }
    }

    /** The last verification code "sent" (by SMS or e-mail) to the account, or null. */
    public String lastCode(String account) {
        return codes.lastCode(account);
    }

    /** The text of the last image captcha made for the account, or null. */
    public String lastCaptcha(String account) {
        return codes.lastCaptcha(account);
    }

    /** Access-token lifetime in seconds (default 7200); tests set it short to see the refresh. */
    public StandInServer tokenLifetime(long seconds) {
        this.tokenLifetime = seconds;
        return this;
    }

    public long tokenLifetime() {
        return tokenLifetime;
    }

    public StandInServer verbose(boolean on) {
        this.verbose = on;
        return this;
    }

    public boolean verbose() {
        return verbose;
    }

    public Store store() {
        return store;
    }

    public Auth auth() {
        return auth;
    }

    public Codes codes() {
        return codes;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        int bandPort = 18997;
        int cloudPort = 1883;
        File state = null;
        long ttl = -1;
        boolean quiet = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--band-port":
                    bandPort = Integer.parseInt(args[++i]);
                    break;
                case "--cloud-port":
                    cloudPort = Integer.parseInt(args[++i]);
                    break;
                case "--state":
                    state = new File(args[++i]);
                    break;
                case "--token-ttl":
                    ttl = Long.parseLong(args[++i]);
                    break;
                case "--quiet":
                    quiet = true;
                    break;
                default:
                    System.err.println("usage: StandInServer --port N [--band-port N|-1] [--cloud-port N|-1] [--state file.json] [--token-ttl seconds] [--quiet]");
                    System.exit(2);
            }
        }
        StandInServer s = new StandInServer().verbose(!quiet);
        if (ttl > 0) {
            s.tokenLifetime(ttl);
        }
        if (state != null) {
            s.store.attach(state);
        }
        Seed.fill(s.store);
        s.store.save();
        s.listen(port, bandPort);
        if (cloudPort >= 0) {
            s.startCloud(cloudPort);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("[stand-in server] API on " + s.url()
                + (s.bandPort() >= 0 ? ", band service on http://127.0.0.1:" + s.bandPort() : "")
                + (s.cloudPort() >= 0 ? ", cloud MQTT on tcp://127.0.0.1:" + s.cloudPort() : "")
                + (state != null ? ", state in " + state.getAbsolutePath() : ""));
    }
}
