// Server stand-in for the app's backend, which can't be had: answers the cloud-code task handler
// (POST /api/v2/infohub_task_handler, dispatched on the request's "task") and the Retrofit endpoints
// (keywords, keyword news, comments, similar news) from the state in ServerState, seeded from seed.json.
// It also serves the plain pictures and pages the seed's links point at. Listens on 127.0.0.1 only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class InfohubServer {

    public static final int DEFAULT_PORT = 8710;
    /** The seed file; the system property infohub.server.data names another. */
    public static final String DEFAULT_DATA = "stubs/stubserver/seed.json";

    private final HttpServer http;
    private final ServerState state;
    private final String base;

    private InfohubServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on the port (0: a free one), seeded from the data file. */
    public static InfohubServer start(int port) throws IOException {
        Path data = Paths.get(System.getProperty("infohub.server.data", DEFAULT_DATA));
        ServerState state = new ServerState(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InfohubServer server = new InfohubServer(http, state);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "InfohubServer");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return server;
    }

    /** The address to give the app, ending in "/". */
    public String url() {
        return base + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** What was stored for a kind of upload, by task name (e.g. "upload-user-feedback"). */
    public List<JsonObject> stored(String task) {
        return state.stored(task);
    }

    /** Starts the server alone on the port given (default 8710) and serves until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        InfohubServer server = start(port);
        System.out.println("InfoHub server stand-in listening on " + server.url());
        System.out.println("(the app reads this address from -Dinfohub.server.url, default http://127.0.0.1:8710/)");
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (path.equals("/api/v2/infohub_task_handler") && method.equals("POST")) {
                JsonElement body = new JsonParser().parse(read(exchange));
                JsonObject answer = body.isJsonObject() ? state.handleTask(body.getAsJsonObject()) : null;
                if (answer == null) {
                    sendJson(exchange, 404, error("unknown task"));
                } else {
                    sendJson(exchange, 200, answer);
                }
            } else if (path.equals("/api/v2/keywords")) {
                sendJson(exchange, 200, result(state.keywords(query.get("query"), query.get("locale"))));
            } else if (path.equals("/api/v2/keyword_news")) {
                sendJson(exchange, 200, result(state.keywordNews(query.get("language"), query.get("keyword"),
                        number(query.get("offset")), number(query.get("count")))));
            } else if (path.equals("/api/v2/comments") && method.equals("POST")) {
                JsonObject answer = new JsonObject();
                answer.addProperty("result", state.postComment(form(read(exchange))));
                sendJson(exchange, 200, answer);
            } else if (path.equals("/api/v2/comments")) {
                sendJson(exchange, 200, result(state.comments(list(query.get("news_ids")))));
            } else if (path.equals("/api/v2/similar_news")) {
                sendJson(exchange, 200, result(state.newsByIds(list(query.get("ids")))));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", picture(path));
            } else if (path.startsWith("/page/")) {
                send(exchange, 200, "text/html; charset=utf-8", page(path.substring("/page/".length())));
            } else {
                sendJson(exchange, 404, error("no such path " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(e.toString()));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject result(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("result", items);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        return answer;
    }

    private void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        String text = answer.toString().replace("{server}", base);
        send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static List<String> list(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A plain square in a colour taken from the picture's name, as wide as the app shows a news picture (100 px and up). */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        graphics.fillRect(0, 0, 160, 160);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private byte[] page(String id) {
        JsonArray found = state.newsByIds(List.of(id));
        String title = found.size() > 0 ? ServerState.str(found.get(0).getAsJsonObject(), "title") : id;
        String description = found.size() > 0 ? ServerState.str(found.get(0).getAsJsonObject(), "description") : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(description) + "</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
