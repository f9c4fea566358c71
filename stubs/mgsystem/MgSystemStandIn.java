// Stand-in for the mg-system service that org.jeecg.enhancements.ICoreSysBaseAPI (@FeignClient "mg-system") calls at
// spring.cloud.openfeign.client.config.mg-system.url:
//   /sys/api/pushMsg, /sys/api/pushGlobalMsg   keeps each pushed message (the JSON body) and answers how many it holds
//                                              (declared GET with a body; Feign's client sends such a call as POST);
//   GET /sys/api/getJoinConfigList?configName= answers the map kept for that name in join-configs.json beside this file
//                                              (read at each call, returned as it stands); an unknown name gets 404.
// Run alone (with the test class path of 004_modules): java mgsystem.MgSystemStandIn [port]  (port 18081 by default);
// the tests start it in-process before the application (AppTestBase).
package mgsystem;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * mg-system 服务替身：记录推送的消息，按配置名返回关联配置
 */
public final class MgSystemStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static MgSystemStandIn shared;

    private final HttpServer server;

    private final Path joinConfigs;

    private final List<Map.Entry<String, JsonNode>> messages = new CopyOnWriteArrayList<>();

    private MgSystemStandIn(int port) throws IOException {
        joinConfigs = dataFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sys/api/pushMsg", exchange -> push("pushMsg", exchange));
        server.createContext("/sys/api/pushGlobalMsg", exchange -> push("pushGlobalMsg", exchange));
        server.createContext("/sys/api/getJoinConfigList", this::joinConfig);
        server.start();
    }

    /** The one stand-in of this JVM, started on a free port at first use. */
    public static synchronized MgSystemStandIn shared() {
        if (shared == null) {
            try {
                shared = new MgSystemStandIn(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Messages received, in order: (pushMsg | pushGlobalMsg, body). */
    public List<Map.Entry<String, JsonNode>> messages() {
        return messages;
    }

    private void push(String kind, HttpExchange exchange) throws IOException {
        JsonNode body = JSON.readTree(exchange.getRequestBody());
        if (body == null || !body.isObject()) {
            answer(exchange, 400, Map.of("success", false, "code", 400, "message", "a message is a JSON object"));
            return;
        }
        messages.add(Map.entry(kind, body));
        answer(exchange, 200, Map.of("success", true, "code", 200, "result", messages.size()));
    }

    private void joinConfig(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("configName=")) {
                name = URLDecoder.decode(pair.substring("configName=".length()), StandardCharsets.UTF_8);
            }
        }
        JsonNode config = name == null ? null : JSON.readTree(joinConfigs.toFile()).get(name);
        if (config == null) {
            answer(exchange, 404, Map.of("success", false, "code", 404, "message", "no join config named " + name));
            return;
        }
        answer(exchange, 200, config);
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** join-configs.json, looked for from the working folder upwards (the repository root or a part of it). */
    private static Path dataFile() {
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/mgsystem/join-configs.json");
            if (Files.isRegularFile(file)) {
                return file;
            }
        }
        throw new IllegalStateException("stubs/mgsystem/join-configs.json not found");
    }

    public static void main(String[] args) throws IOException {
        MgSystemStandIn mg = new MgSystemStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18081);
        System.out.println("mg-system stand-in on " + mg.url());
    }
}
