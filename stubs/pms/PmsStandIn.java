// Stand-in for the licence server (PMS) that org.jeecg.config.t.Verify talks to at PmsUtil.getBasicUrl() (jeecg.pms.url):
//   POST /license_main/licenseMain/addLicenseServiceMonitor  takes the start-up report (JSON) and keeps it;
//   POST /license_main/licenseMain/loadLicense               answers false: this stand-in never approves a licence.
// Run alone: java stubs/pms/PmsStandIn.java [port]   (listens on 127.0.0.1, port 18090 by default);
// the tests start it in-process before the application (AppTestBase) and read what it received.
package pms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 授权服务（PMS）替身：记录启动上报，授权校验一律拒绝
 */
public final class PmsStandIn {

    private static PmsStandIn shared;

    private final HttpServer server;

    private final List<String> reports = new CopyOnWriteArrayList<>();

    private PmsStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/license_main/licenseMain/addLicenseServiceMonitor", exchange -> {
            if (post(exchange)) {
                reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                System.out.println("PMS stand-in: start-up report " + reports.size() + " received");
                answer(exchange, 200, "true");
            }
        });
        server.createContext("/license_main/licenseMain/loadLicense", exchange -> {
            if (post(exchange)) {
                answer(exchange, 200, "false");
            }
        });
        server.start();
    }

    /** The one stand-in of this JVM, started on a free port at first use. */
    public static synchronized PmsStandIn shared() {
        if (shared == null) {
            try {
                shared = new PmsStandIn(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Start-up reports received, as sent. */
    public List<String> reports() {
        return reports;
    }

    private static boolean post(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            return true;
        }
        answer(exchange, 405, "");
        return false;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PmsStandIn pms = new PmsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("PMS stand-in on " + pms.url());
    }
}
