// Stand-in for the outside HTTP systems that configured interface calls reach (sys_interface rows: MgRestUtil,
// HttpCelient through SysInterfaceServiceImpl.sendDataToUrl). It answers every request with what it received:
//   {"method", "path", "query": {name: [values]}, "headers": {lower-case name: value}, "form": {name: [values]},
//    "json": <JSON body>, "text": <other body>}
// and, for a path ending in /list, the query and form fields as an array [{"name", "value"}, ...]
// (for callers that read a JSON array).
// Run alone: java stubs/httpecho/HttpEchoStandIn.java [port]  (127.0.0.1, port 18083 by default);
// the tests start it in-process on a free port.
package httpecho;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 接口替身：把收到的请求原样回给调用方
 */
public final class HttpEchoStandIn {

    private static HttpEchoStandIn shared;

    private final HttpServer server;

    private HttpEchoStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The one stand-in of this JVM, started on a free port at first use. */
    public static synchronized HttpEchoStandIn shared() {
        if (shared == null) {
            try {
                shared = new HttpEchoStandIn(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, List<String>> query = fields(exchange.getRequestURI().getRawQuery());
        Map<String, List<String>> form = contentType.startsWith("application/x-www-form-urlencoded") ? fields(body) : Map.of();
        String json;
        if (path.endsWith("/list")) {
            List<String> items = new ArrayList<>();
            for (Map<String, List<String>> source : List.of(query, form)) {
                source.forEach((name, values) -> values.forEach(v -> items.add("{\"name\":" + quote(name) + ",\"value\":" + quote(v) + "}")));
            }
            json = "[" + String.join(",", items) + "]";
        } else {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), String.join(",", values)));
            StringBuilder out = new StringBuilder("{\"method\":").append(quote(exchange.getRequestMethod()))
                    .append(",\"path\":").append(quote(path))
                    .append(",\"query\":").append(object(query))
                    .append(",\"form\":").append(object(form))
                    .append(",\"headers\":{");
            headers.forEach((name, value) -> out.append(quote(name)).append(':').append(quote(value)).append(','));
            if (!headers.isEmpty()) {
                out.setLength(out.length() - 1);
            }
            out.append('}');
            String trimmed = body.trim();
            if (contentType.contains("json") && (trimmed.startsWith("{") || trimmed.startsWith("["))) {
                out.append(",\"json\":").append(trimmed);
            } else if (form.isEmpty() && !body.isEmpty()) {
                out.append(",\"text\":").append(quote(body));
            }
            json = out.append('}').toString();
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, List<String>> fields(String encoded) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static String object(Map<String, List<String>> fields) {
        List<String> entries = new ArrayList<>();
        fields.forEach((name, values) -> {
            List<String> quoted = new ArrayList<>();
            values.forEach(v -> quoted.add(quote(v)));
            entries.add(quote(name) + ":[" + String.join(",", quoted) + "]");
        });
        return "{" + String.join(",", entries) + "}";
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> out.append("\\\"");
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\r' -> out.append("\\r");
                case '\t' -> out.append("\\t");
                default -> {
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        HttpEchoStandIn echo = new HttpEchoStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
        System.out.println("HTTP stand-in on " + echo.url());
    }
}
