/*
 * Stand-in for the WeChat official-account sign-in server (https://api.weixin.qq.com), as used by
 * ApiLoginServiceImpl.officialLogin: GET /sns/oauth2/access_token and GET /sns/userinfo.
 */
package wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * WeChat sign-in stand-in, started in-process by a test: {@link #start()}.
 * <p>
 * The program keeps its URL {@code https://api.weixin.qq.com/...}. The stand-in reaches it like this:
 * <ul>
 * <li>an HTTPS server on 127.0.0.1 (free port) with a self-signed certificate for api.weixin.qq.com,
 * made at run time with the JDK's keytool;</li>
 * <li>a small HTTP proxy on 127.0.0.1 that tunnels {@code CONNECT api.weixin.qq.com:443} to that server,
 * and a JVM-wide {@link ProxySelector} that sends only api.weixin.qq.com to it (every other host goes
 * the way it went before); HttpURLConnection, under the program's RestTemplate, asks this selector on
 * every connection, so it can be started at any time, also after the application context;</li>
 * <li>the JVM's default SSL context trusts the stand-in's certificate besides the usual ones.</li>
 * </ul>
 * Answers are made from the request: the openid is derived from appid and code (the same code always
 * gives the same openid), the access token is issued for that openid, and user info is given only for
 * a token issued for the openid asked for.
 */
public final class WechatStub {

    public static final String HOST = "api.weixin.qq.com";

    private static WechatStub running;

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final ProxySelector previousSelector;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Starts the stand-in once per JVM and returns it. */
    public static synchronized WechatStub start() throws Exception {
        if (running == null) {
            running = new WechatStub();
        }
        return running;
    }

    private WechatStub() throws Exception {
        char[] password = UUID.randomUUID().toString().toCharArray();
        KeyStore keyStore = selfSignedKeyStore(password);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/sns/oauth2/access_token", this::accessToken);
        server.createContext("/sns/userinfo", this::userInfo);
        server.start();

        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptTunnels, "wechat-stub-proxy");
        acceptor.setDaemon(true);
        acceptor.start();

        previousSelector = ProxySelector.getDefault();
        SocketAddress proxyAddress = proxy.getLocalSocketAddress();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (HOST.equalsIgnoreCase(uri.getHost())) {
                    return List.of(new Proxy(Proxy.Type.HTTP, proxyAddress));
                }
                return previousSelector == null ? List.of(Proxy.NO_PROXY) : previousSelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (previousSelector != null) {
                    previousSelector.connectFailed(uri, sa, e);
                }
            }
        });

        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, new TrustManager[]{trustAlso(keyStore)}, null);
        SSLContext.setDefault(clientContext);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    /** GET /sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code */
    private void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String appid = q.get("appid");
        String code = q.get("code");
        if (isBlank(appid)) {
            error(exchange, 41002, "appid missing");
        } else if (isBlank(q.get("secret"))) {
            error(exchange, 41004, "appsecret missing");
        } else if (isBlank(code)) {
            error(exchange, 41008, "missing code");
        } else if (!"authorization_code".equals(q.get("grant_type"))) {
            error(exchange, 40002, "invalid grant_type");
        } else {
            // Any non-blank code is accepted, and the same appid and code always give the same
            // openid, so one code can be used again and again; WeChat instead rejects a code that
            // is invalid, already used or expired. The secret is only checked for being present,
            // whereas WeChat also checks that it matches the appid.
            String openid = "o" + digest(appid + ":" + code).substring(0, 27);
            String token = digest(UUID.randomUUID().toString());
            // Tokens stay in this map for the life of the JVM, so a token keeps working after the
            // 7200 seconds that expires_in announces; WeChat stops accepting an access token once
            // it has expired.
            tokens.put(token, openid);
            send(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"refresh_token\":\""
                    + digest(token) + "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\",\"unionid\":\""
                    + unionid(openid) + "\"}");
        }
    }

    /** GET /sns/userinfo?access_token=&openid=&lang=zh_CN */
    private void userInfo(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String openid = q.get("openid");
        String issuedFor = tokens.get(String.valueOf(q.get("access_token")));
        if (issuedFor == null) {
            error(exchange, 40001, "invalid credential, access_token is invalid or not latest");
        } else if (!issuedFor.equals(openid)) {
            error(exchange, 40003, "invalid openid");
        } else {
            // The nickname is the fixed prefix plus the last four characters of the openid, and
            // the other profile fields are fixed or empty, whereas WeChat returns the profile of
            // the user who signed in.
            send(exchange, "{\"openid\":\"" + openid + "\",\"nickname\":\"微信用户" + openid.substring(openid.length() - 4)
                    + "\",\"sex\":0,\"language\":\"\",\"city\":\"\",\"province\":\"\",\"country\":\"\","
                    + "\"headimgurl\":\"https://thirdwx.qlogo.cn/mmopen/" + openid + "/132\",\"privilege\":[],"
                    + "\"unionid\":\"" + unionid(openid) + "\"}");
        }
    }

    /** Tunnels CONNECT api.weixin.qq.com:443 to the HTTPS server; refuses any other target. */
    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client), "wechat-stub-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String requestLine = head.split("\r\n", 2)[0];
            OutputStream out = client.getOutputStream();
            if (!requestLine.toLowerCase().startsWith("connect " + HOST + ":443 ")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread back = new Thread(() -> pipe(upstream, client), "wechat-stub-pipe");
                back.setDaemon(true);
                back.start();
                pipe(client, upstream);
                back.join(TimeUnit.SECONDS.toMillis(5));
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // one side closed
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (sb.length() >= 4 && sb.lastIndexOf("\r\n\r\n") == sb.length() - 4) {
                break;
            }
        }
        return sb.toString();
    }

    private static KeyStore selfSignedKeyStore(char[] password) throws Exception {
        Path dir = Files.createTempDirectory("wechat-stub");
        Path file = dir.resolve("api.weixin.qq.com.p12");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", HOST, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "2", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keyStore.load(in, password);
        }
        Files.delete(file);
        Files.delete(dir);
        return keyStore;
    }

    /** Trusts what the JVM trusts by default, and the stand-in's certificate. */
    private static X509TrustManager trustAlso(KeyStore keyStore) throws Exception {
        X509TrustManager usual = trustManager(null);
        X509TrustManager stub = trustManager(keyStore);
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                usual.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    usual.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    stub.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return usual.getAcceptedIssuers();
            }
        };
    }

    private static X509TrustManager trustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void error(HttpExchange exchange, int errcode, String errmsg) throws IOException {
        send(exchange, "{\"errcode\":" + errcode + ",\"errmsg\":\"" + errmsg + "\"}");
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; encoding=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String unionid(String openid) {
        return "u" + digest("union:" + openid).substring(0, 27);
    }

    private static String digest(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }
}
