// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Verification codes "sent" by SMS or e-mail, and image captchas. There is no SMS or mail
 * gateway: each code is printed on the server's console (and kept for tests, see
 * {@link StandInServer#lastCode}). A code is valid for 10 minutes, for one purpose ("register",
 * "login", "password", ...) and one account, and is used up when it is accepted.
 * Asking for a second code for the same purpose and account while the first is still unused
 * needs an image captcha (error 4001154 without one, 4001155 with a wrong one); the captcha is
 * a small PNG served under /v2/captcha/{id}.png. The rule applies only where the app's request
 * carries a captcha: the others get a new code each time ({@link #sendWithoutCaptcha}).
 */
public class Codes {

    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final StandInServer server;
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final Map<String, String> lastCaptchas = new ConcurrentHashMap<>();

    Codes(StandInServer server) {
        this.server = server;
    }

    private Store store() {
        return server.store();
    }

    private static String key(String purpose, String account) {
        return purpose + ":" + account;
    }

    /**
     * Makes and "sends" a code. captcha is what the user typed from the image (may be null or
     * empty); it is checked when one is required.
     */
    public String send(String purpose, String account, String captcha) {
        JsonObject pending = store().get("_codes", key(purpose, account));
        JsonObject issuedCaptcha = store().get("_captcha_for", key(purpose, account));
        boolean resend = pending != null && pending.get("expires_at").getAsLong() > System.currentTimeMillis();
        if (resend || issuedCaptcha != null) {
            if (captcha == null || captcha.isEmpty()) {
                throw new ApiError(ApiError.CAPTCHA_REQUIRED, "image captcha required");
            }
            if (issuedCaptcha == null || !issuedCaptcha.get("text").getAsString().equalsIgnoreCase(captcha.trim())) {
                throw new ApiError(ApiError.CAPTCHA_WRONG, "image captcha wrong");
            }
            store().remove("_captcha_for", key(purpose, account));
            store().remove("_captchas", issuedCaptcha.get("id").getAsString());
        }
        String code = store().randomDigits(6);
        store().put("_codes", key(purpose, account), Json.obj("code", code,
                "expires_at", System.currentTimeMillis() + CODE_LIFETIME_MS));
        lastCodes.put(account, code);
        String via = account.contains("@") ? "E-mail" : "SMS";
        System.out.println("[stand-in server] " + via + " to " + account + " (" + purpose + "): verification code " + code);
        return code;
    }

    /**
     * Like send, for a request of the app that carries no captcha (the house certificate code: phone
     * and zone only): the new code replaces a pending one, and no image captcha is asked.
     */
    public String sendWithoutCaptcha(String purpose, String account) {
        store().remove("_codes", key(purpose, account));
        return send(purpose, account, null);
    }

    /** True (and the code is used up) when code is the pending one for this purpose and account. */
    public boolean check(String purpose, String account, String code) {
        JsonObject pending = store().get("_codes", key(purpose, account));
        if (pending == null || code == null || pending.get("expires_at").getAsLong() < System.currentTimeMillis()
                || !pending.get("code").getAsString().equals(code.trim())) {
            return false;
        }
        store().remove("_codes", key(purpose, account));
        return true;
    }

    /** Like check, but a wrong code is ApiError 4001004. */
    public void verify(String purpose, String account, String code) {
        if (!check(purpose, account, code)) {
            throw new ApiError(ApiError.VERIFY_CODE_WRONG, "verify code wrong or expired");
        }
    }

    /** Makes a new image captcha for the purpose and account; returns its URL. */
    public String captcha(String purpose, String account, String baseUrl) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(store().random().nextInt(CAPTCHA_CHARS.length())));
        }
        JsonObject old = store().get("_captcha_for", key(purpose, account));
        if (old != null) {
            store().remove("_captchas", old.get("id").getAsString());
        }
        String id = store().randomHex(10);
        JsonObject c = Json.obj("id", id, "text", text.toString(), "purpose", purpose, "account", account);
        store().put("_captchas", id, c);
        store().put("_captcha_for", key(purpose, account), c);
        lastCaptchas.put(account, text.toString());
        System.out.println("[stand-in server] image captcha for " + account + " (" + purpose + "): " + text);
        return baseUrl + "/v2/captcha/" + id + ".png";
    }

    public String lastCode(String account) {
        return lastCodes.get(account);
    }

    public String lastCaptcha(String account) {
        return lastCaptchas.get(account);
    }

    /** GET /v2/captcha/{id}.png */
    Object image(Req req) throws IOException {
        String id = req.param("file").replace(".png", "");
        JsonObject c = store().need("_captchas", id, "captcha");
        return new Reply(200, "image/png", png(c.get("text").getAsString()));
    }

    static byte[] png(String text) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int w = 120;
        int h = 44;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xB0B8C4));
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.drawLine(i * 27, 0, w - i * 19, h);
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.setColor(new Color(0x1F3A5F));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), 10 + i * 26, 32 + (i % 2 == 0 ? -2 : 3));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
