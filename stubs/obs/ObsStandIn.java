// Starts the object storage stand-in of this folder (server.js: the npm package s3rver serving the S3 API that the
// Huawei OBS SDK of org.jeecg.common.util.ObsBootUtil speaks) for the tests: installs its npm packages when
// node_modules is missing (npm ci, from package-lock.json), runs node server.js on a free port of 127.0.0.1 and
// ends it with the JVM. Needs Node.js and npm on the PATH.
package obs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * 对象存储替身（s3rver）的启动器
 */
public final class ObsStandIn {

    /** Key pair that s3rver accepts. */
    public static final String ACCESS_KEY = "S3RVER";
    public static final String SECRET_KEY = "S3RVER";

    private static ObsStandIn shared;

    private final Process node;

    private final String url;

    private ObsStandIn(Path dir) throws IOException, InterruptedException {
        if (!Files.isDirectory(dir.resolve("node_modules"))) {
            Process npm = new ProcessBuilder("npm", "ci", "--no-audit", "--no-fund").directory(dir.toFile())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (!npm.waitFor(5, TimeUnit.MINUTES) || npm.exitValue() != 0) {
                npm.destroyForcibly();
                throw new IllegalStateException("npm ci failed in " + dir);
            }
        }
        node = new ProcessBuilder("node", "server.js", "0").directory(dir.toFile())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(node.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.contains("http://")) {
            node.destroy();
            throw new IllegalStateException("object storage stand-in did not start: " + line);
        }
        url = line.substring(line.indexOf("http://")).trim();
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println), "obs-stand-in-out");
        drain.setDaemon(true);
        drain.start();
    }

    /** The one stand-in of this JVM, started at first use. */
    public static synchronized ObsStandIn shared() {
        if (shared == null) {
            try {
                shared = new ObsStandIn(folder());
            } catch (IOException e) {
                throw new IllegalStateException("object storage stand-in did not start", e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    /** Endpoint for the OBS SDK: http://127.0.0.1:port */
    public String url() {
        return url;
    }

    private static Path folder() {
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path folder = dir.resolve("stubs" + File.separator + "obs");
            if (Files.isRegularFile(folder.resolve("server.js"))) {
                return folder;
            }
        }
        throw new IllegalStateException("stubs/obs/server.js not found");
    }
}
