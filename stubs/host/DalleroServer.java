// Stand-in for the Dallero ad server (an ad service, not rebuilt): an HTTP server on 127.0.0.1:18080 that answers
// the SDK's JSON posts from the data it holds: apps (token -> enabled, close delays), ad units (enabled or not, with
// their ads) and the ad tokens it issues at load (app, issue time, shown or not). It serves the ads' files itself:
// the image ad's page, a few placeholder bytes for the video ad (no real video: the tests give Robolectric's media
// player its length) and the app bar's icon and market icon, small solid PNGs it draws. Answers are {"code", "status"}:
// 2000 SUCCESS; 4001 unknown app or ad token; 4003 unit with no ad; 4008 unknown unit; 4000 with the status for
// AD_UNIT_DISABLED, TOKEN_NOT_USED, TOKEN_EXPIRED. Paths: /init /ad /verify /shown (POST), /files/... (GET).
// Native ads: /native {token, unitId, count} answers "ads", up to count of the unit's native ads, each with its own
// token and an ad token issued for this load; /click {token, ad} records the click on the ad of that token and
// answers its targetUrl. Their images and targets are the advertisers' (example.com), never fetched here.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DalleroServer {
    private static final String BASE = "http://127.0.0.1:18080";
    public static final String APP = "dallero-demo-app";
    public static final long TOKEN_LIFETIME = 60 * 60 * 1000;
    private static DalleroServer running;

    private final HttpServer http;
    private final Map<String, App> apps = new HashMap<>();
    private final Map<String, Unit> units = new HashMap<>();
    private final Map<String, Issued> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    static class App {
        final boolean enabled;
        final int imageCloseDelay, videoCloseDelay;

        App(boolean enabled, int imageCloseDelay, int videoCloseDelay) {
            this.enabled = enabled;
            this.imageCloseDelay = imageCloseDelay;
            this.videoCloseDelay = videoCloseDelay;
        }
    }

    static class Unit {
        final boolean enabled;
        final JSONObject[] ads;

        Unit(boolean enabled, JSONObject... ads) {
            this.enabled = enabled;
            this.ads = ads;
        }
    }

    static class Issued {
        final String app;
        long issuedAt = System.currentTimeMillis();
        boolean used;

        Issued(String app) {
            this.app = app;
        }
    }

    /** Starts the server with its demo data, unless it runs already. */
    public static synchronized DalleroServer start() throws Exception {
        if (running == null) {
            running = new DalleroServer();
            running.http.start();
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private DalleroServer() throws Exception {
        apps.put(APP, new App(true, 5000, 10000));
        apps.put("dallero-closed-app", new App(false, 5000, 10000));
        files.put("/files/image-ad.html", ("<html><body style=\"margin:0;background:#1565c0\">"
                + "<a href=\"https://example.com/volley-cup\">Volley Cup</a></body></html>").getBytes(StandardCharsets.UTF_8));
        files.put("/files/video-ad.mp4", "placeholder video".getBytes(StandardCharsets.UTF_8));
        files.put("/files/icon.png", png(0x1565c0));
        files.put("/files/market-icon.png", png(0x2e7d32));
        units.put("image-unit", new Unit(true, ad(0, "/files/image-ad.html", "Volley Cup")));
        units.put("video-unit", new Unit(true, ad(1, "/files/video-ad.mp4", "Beach Stars")));
        units.put("paused-unit", new Unit(false, ad(0, "/files/image-ad.html", "Volley Cup")));
        units.put("empty-unit", new Unit(true));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        http.createContext("/", this::handle);
    }

    private static JSONObject ad(int type, String file, String title) throws JSONException {
        return new JSONObject().put("type", type).put("contentUrl", BASE + file)
                .put("targetUrl", "https://example.com/" + title.toLowerCase().replace(' ', '-'))
                .put("title", title).put("actionText", "Install")
                .put("iconUrl", BASE + "/files/icon.png").put("marketIconUrl", BASE + "/files/market-icon.png");
    }

    /** A 48 x 48 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Makes an issued ad token older by ms. */
    public synchronized void age(String adToken, long ms) {
        tokens.get(adToken).issuedAt -= ms;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = files.get(path);
        String type = URLConnection.guessContentTypeFromName(path);
        if (bytes == null && "POST".equals(exchange.getRequestMethod())) {
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                bytes = answer(path, new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String appToken = request.optString("token");
        App app = apps.get(appToken);
        if (app == null || !app.enabled) {
            return result(4001, "APPLICATION_NOT_FOUND");
        }
        switch (path) {
            case "/init":
                return result(2000, "SUCCESS").put("imageCloseDelay", app.imageCloseDelay)
                        .put("videoCloseDelay", app.videoCloseDelay);
            case "/ad":
                return load(appToken, units.get(request.optString("unitId")));
            case "/native":
                return nativeAds(appToken, nativeUnits.get(request.optString("unitId")), request.optInt("count"));
            case "/click":
                return click(appToken, request.optString("ad"));
            case "/verify":
            case "/shown":
                Issued issued = tokens.get(request.optString("adToken"));
                if (issued == null || !issued.app.equals(appToken)) {
                    return result(4001, "TOKEN NOT FOUND");
                }
                if (System.currentTimeMillis() - issued.issuedAt > TOKEN_LIFETIME) {
                    return result(4000, "TOKEN_EXPIRED");
                }
                issued.used |= path.equals("/shown");
                return issued.used ? result(2000, "SUCCESS") : result(4000, "TOKEN_NOT_USED");
            default:
                return result(3002, "BAD REQUEST");
        }
    }

    private JSONObject load(String appToken, Unit unit) throws JSONException {
        if (unit == null) {
            return result(4008, "AD_UNIT_NOT_FOUND");
        }
        if (!unit.enabled) {
            return result(4000, "AD_UNIT_DISABLED");
        }
        if (unit.ads.length == 0) {
            return result(4003, "NO Ad READY");
        }
        String adToken = UUID.randomUUID().toString();
        tokens.put(adToken, new Issued(appToken));
        JSONObject ad = new JSONObject(unit.ads[tokens.size() % unit.ads.length].toString());
        return result(2000, "SUCCESS").put("ad", ad.put("adToken", adToken));
    }

    // Native ads: the units' ads, and the clicks recorded as "<app token> <ad token>".
    private final Map<String, JSONObject[]> nativeUnits = new HashMap<>();
    private final List<String> clicks = new ArrayList<>();

    {
        nativeUnits.put("native-unit", new JSONObject[] {nativeAd("volley-cup", "Volley Cup", "Spike your way to the cup"),
                nativeAd("beach-stars", "Beach Stars", "Two on two in the sand"), nativeAd("net-kings", "Net Kings", "Block them all")});
        nativeUnits.put("empty-native-unit", new JSONObject[0]);
    }

    private static JSONObject nativeAd(String token, String title, String description) throws JSONException {
        String site = "https://example.com/" + token;
        return new JSONObject().put("token", token).put("title", title).put("description", description)
                .put("buttonText", "Install").put("icon", site + "/icon.png").put("marketIcon", site + "/market.png")
                .put("banners", new JSONObject().put("AR16x9", site + "/16x9.png").put("AR1x1", site + "/1x1.png"))
                .put("targetUrl", site);
    }

    private JSONObject nativeAds(String appToken, JSONObject[] ads, int count) throws JSONException {
        if (ads == null) {
            return result(4008, "AD_UNIT_NOT_FOUND");
        }
        JSONArray served = new JSONArray();
        for (int i = 0; i < Math.min(count, ads.length); i++) {
            String adToken = UUID.randomUUID().toString();
            tokens.put(adToken, new Issued(appToken));
            served.put(new JSONObject(ads[i].toString()).put("adToken", adToken));
        }
        return served.length() == 0 ? result(4003, "NO Ad READY") : result(2000, "SUCCESS").put("ads", served);
    }

    private JSONObject click(String appToken, String token) throws JSONException {
        for (JSONObject[] ads : nativeUnits.values()) {
            for (JSONObject ad : ads) {
                if (ad.getString("token").equals(token)) {
                    clicks.add(appToken + " " + token);
                    System.out.println("DalleroServer click " + appToken + " " + token);
                    return result(2000, "SUCCESS").put("targetUrl", ad.getString("targetUrl"));
                }
            }
        }
        return result(4001, "TOKEN NOT FOUND");
    }

    /** The clicks recorded so far. */
    public synchronized List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    private static JSONObject result(int code, String status) throws JSONException {
        return new JSONObject().put("code", code).put("status", status);
    }
}
