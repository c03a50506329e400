// Stand-in for the Adad ad server (an ad service, not rebuilt). It serves the pages it holds by path: the
// JavaScript client at the client URL the manifest's AdadClientUrl names, a plain page that answers the bridge's
// onClientReady and logs the notices it is sent. A path it doesn't hold answers 404.
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdadServer {
    public static final int PORT = 18081;
    public static final String CLIENT = "<html><body><script>\n"
            + "function onAdadNotification(name, data) { AdadClient.log('', 'debug', name + ' ' + data); }\n"
            + "AdadClient.onClientReady();\n"
            + "</script></body></html>";
    /** The pages it holds, by path. */
    public static final Map<String, String> PAGES = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        PAGES.put("/client.html", CLIENT);
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            String page = PAGES.get(exchange.getRequestURI().getPath());
            byte[] body = (page != null ? page : "no such page").getBytes(StandardCharsets.UTF_8);
            System.out.println("AdadServer " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (page != null ? 200 : 404));
            exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }
}
