// Stand-in for the xxl-job admin (the scheduler that commands executors) that the executor started by
// org.jeecg.config.xxljob.MgXxlJobConfiguration reports to at jeecg.xxljob.admin-addresses. It speaks the admin's
// executor API, each call checked against the access token in the XXL-JOB-ACCESS-TOKEN header:
//   POST /api/registry        {"registryGroup", "registryKey" (app name), "registryValue" (executor address)}: keeps it;
//   POST /api/registryRemove  forgets it;   POST /api/callback  takes job results;
// answers {"code":200} or, for a wrong token or body, {"code":500,"msg":...}. beat(app) calls /beat on the
// registered executors of an app, as the admin does before it triggers a job.
// Run alone (with the test class path of 004_modules): java xxljob.XxlJobAdminStandIn [port] [token]
// (port 18082 by default); the tests start it in-process before the application (AppTestBase).
package xxljob;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * xxl-job 调度中心替身：执行器注册、注销、回调，并可向执行器发心跳
 */
public final class XxlJobAdminStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private static final String TOKEN_HEADER = "XXL-JOB-ACCESS-TOKEN";

    private static XxlJobAdminStandIn shared;

    private final HttpServer server;

    private final String accessToken;

    /** app name → executor addresses */
    private final Map<String, Set<String>> registry = new ConcurrentHashMap<>();

    private XxlJobAdminStandIn(int port, String accessToken) throws IOException {
        this.accessToken = accessToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/registry", exchange -> call(exchange, body -> registry
                .computeIfAbsent(body.path("registryKey").asText(), k -> ConcurrentHashMap.newKeySet())
                .add(body.path("registryValue").asText())));
        server.createContext("/api/registryRemove", exchange -> call(exchange, body -> registry
                .getOrDefault(body.path("registryKey").asText(), Set.of()).remove(body.path("registryValue").asText())));
        server.createContext("/api/callback", exchange -> call(exchange, body -> { }));
        server.start();
    }

    /** The one stand-in of this JVM, started on a free port at first use with this access token. */
    public static synchronized XxlJobAdminStandIn shared(String accessToken) {
        if (shared == null) {
            try {
                shared = new XxlJobAdminStandIn(0, accessToken);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Executor addresses registered for an app name. */
    public Set<String> executors(String appName) {
        return registry.getOrDefault(appName, Set.of());
    }

    /** Sends a beat to each registered executor of the app; the answers' codes, in order. */
    public List<Integer> beat(String appName) throws IOException, InterruptedException {
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
        List<Integer> codes = new ArrayList<>();
        for (String address : executors(appName)) {
            HttpRequest request = HttpRequest.newBuilder(URI.create(address + (address.endsWith("/") ? "" : "/") + "beat"))
                    .timeout(Duration.ofSeconds(3)).header(TOKEN_HEADER, accessToken)
                    .POST(HttpRequest.BodyPublishers.noBody()).build();
            String answer = client.send(request, HttpResponse.BodyHandlers.ofString()).body();
            codes.add(JSON.readTree(answer).path("code").asInt());
        }
        return codes;
    }

    private void call(HttpExchange exchange, Consumer<JsonNode> handler) throws IOException {
        Map<String, Object> answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = Map.of("code", 500, "msg", "invalid request, HttpMethod not support.");
        } else if (accessToken != null && !accessToken.isEmpty() && !accessToken.equals(exchange.getRequestHeaders().getFirst(TOKEN_HEADER))) {
            answer = Map.of("code", 500, "msg", "The access token is wrong.");
        } else {
            JsonNode body;
            try {
                body = JSON.readTree(exchange.getRequestBody());
            } catch (IOException e) {
                body = null;
            }
            if (body == null) {
                answer = Map.of("code", 500, "msg", "invalid request body");
            } else {
                handler.accept(body);
                answer = Map.of("code", 200);
            }
        }
        byte[] bytes = JSON.writeValueAsString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        XxlJobAdminStandIn admin = new XxlJobAdminStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18082,
                args.length > 1 ? args[1] : "");
        System.out.println("xxl-job admin stand-in on " + admin.url());
    }
}
