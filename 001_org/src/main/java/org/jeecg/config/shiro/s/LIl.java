/*
 * Reads, validates, installs and removes a license file whose location comes from a system
 * property and Ll.getVersion(). I() opens that file, Base64-decodes it and passes the bytes to
 * parseLicense. parseLicense checks a fixed header, deserializes an LlI object and walks a
 * sequence of marker-separated fields, throwing Lll at the first mismatch. install validates a
 * string the same way before writing it. I(boolean) walks the same layout in decodeLicenseMap but
 * records each check as a report line instead of stopping, and returns the results as an ordered
 * map.
 */
package org.jeecg.config.shiro.s;

import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.StrUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;
import org.jeecg.common.constant.WebsocketConst;
import org.jeecg.common.system.util.JeecgDataAutorUtils;
import org.jeecg.common.util.DateUtils;
import org.mg.license.client.LlI;

public class LIl {

    /**
     * Per-instance callback; scheduleExpiry calls its expire method once the wait ends, and by
     * default that throws Lll.
     */
    private LlIl expiry = DEFAULT_EXPIRY;

    /**
     * Default callback that throws Lll as soon as it is invoked.
     */
    private static final LlIl DEFAULT_EXPIRY = () -> {
        throw new Lll(WebsocketConst.core_m_m(""));
    };

    private static final String ALGORITHM = "RSA";

    /**
     * Alternative callback that only writes a line to standard error.
     */
    private static final LlIl PRINTER = () -> System.err.println(JeecgDataAutorUtils.core_m_m(""));

    /**
     * Loads the installed license. A failure caught as Exception while opening or parsing the file
     * is rethrown as a new Lll with the original as its cause.
     */
    public static LlI I() {

        File file = licenseFile();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return readLicense(inputStream);

        }
        catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 22; i++) {
                message = message + (char) ((data[i] ^ 0xd646) & 0xffff);
            }
            throw new Lll(message, e);
        }
        finally {
            // The stream is closed in finally on both success and failure; an error while closing
            // is only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lll from validation passes through unchanged, so its message is kept. Any other exception,
     * such as invalid Base64 or a failed deserialization, is wrapped in a new Lll.
     */
    private static LlI readLicense(InputStream inputStream) {
        try {
            return readLicenseText(inputStream);
        }
        catch (Lll e) {
            throw e;
        }
        catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 22; i++) {
                message = message + (char) ((i + (i + (data[i] - 25698))) & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    /**
     * Reads a license, then decrypts license.lll() chunk by chunk with the given key and stores
     * the result on the license through lIII.
     */
    private LlI readLicenseStream(InputStream inputStream, byte[] key) {
        try {
            LlI license = readLicense(inputStream);

            // 使用 ByteArrayOutputStream 来累积解密后的字节
            ByteArrayOutputStream decryptedStream = new ByteArrayOutputStream();
            ByteArrayInputStream bytes = new ByteArrayInputStream(license.lll());
            while (bytes.available() > 0) {
                // Each chunk starts with one unsigned length byte (0 to 255) followed by that many
                // encrypted bytes, e.g. 0x80 and then 128 bytes.
                byte[] bs = new byte[bytes.read()];
                bytes.read(bs);
                // Decrypted chunks are appended in order, so the output is the plaintext of every
                // chunk joined together.
                decryptedStream.write(decryptRsa(bs, key));
            }

            license.lIII(decryptedStream.toByteArray());
            return license;
        }
        catch (Lll e) {
            throw e;
        }
        catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 22; i++) {
                message = message + (char) ((i ^ (((~data[i] + i) ^ 0xd171) - i)) & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    // Starts a daemon thread that fires the expiry callback once the license end time is reached
    private void scheduleExpiry(LlI license) {
        String threadName = "";
        int[] data = {};
        for (int i = 0; i < 14; i++) {
            threadName = threadName + (char) (((-data[i] - i) ^ 0xcf2e) & 0xffff);
        }
        Thread thread = new Thread(() -> {
            try {
                // Sleeps for the gap in milliseconds between license.ll() and the current time. An
                // interrupt ends the wait early, and the callback still runs afterwards.
                Thread.sleep(license.ll() - System.currentTimeMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            expiry.expire();
        }, threadName);
        // A daemon thread, so this waiting thread does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Decrypts with a public key built from X.509-encoded bytes. The cipher is requested by
     * algorithm name alone, so the provider's default RSA mode and padding apply. Any failure
     * becomes an Lll carrying the cause.
     */
    private static byte[] decryptRsa(byte[] encryptedBytes, byte[] key) {
        try {
            // Decrypt with public key
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 17; i++) {
                int value = (i ^ (data[i] - i)) + 7933 + 11797;
                message = message + (char) ((value + 64557) & 0xffff);
            }
            throw new Lll(message, e);
        }
    }


    /**
     * The whole stream is read as UTF-8 text and Base64-decoded. The basic decoder rejects line
     * breaks or other characters outside the Base64 alphabet.
     */
    private static LlI readLicenseText(InputStream inputStream) throws IOException, ClassNotFoundException {
        String base64Encoded = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        byte[] bytes = Base64.getDecoder().decode(base64Encoded);
        return parseLicense(bytes);
    }

    /**
     * The path is the directory named by a system property, then the platform separator, then
     * Ll.getVersion() plus a fixed suffix. Both the property name and the suffix are assembled
     * from character tables at run time.
     */
    private static File licenseFile() {
        String suffix = "";
        int[] suffixData = {};
        for (int i = 0; i < 4; i++) {
            suffix = suffix + (char) ((i + ~(~suffixData[i] - 48789)) & 0xffff);
        }
        String fileName = Ll.getVersion() + suffix;
        String property = "";
        int[] propertyData = {};
        for (int i = 0; i < 9; i++) {
            int rotated = propertyData[i] << 5 | propertyData[i] >>> 27;
            property = property + (char) ((-(-(rotated - i) + i)) & 0xffff);
        }
        // If the property is unset, System.getProperty yields null, and string concatenation makes
        // the path begin with the text "null".
        File file = new File(System.getProperty(property) + File.separator + fileName);
        return file;
    }

    private static LlI parseLicense(byte[] licenseBytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream input = new ByteArrayInputStream(licenseBytes);
        // The leading bytes must match LlI.llIIll exactly. They are read from the raw stream
        // before ObjectInputStream is created, because its constructor consumes a serialization
        // stream header.
        byte[] delimiterBytes = new byte[LlI.llIIll.length];
        input.read(delimiterBytes);
        verifyBytes(delimiterBytes, LlI.llIIll);

        ObjectInputStream objectInputStream = new ObjectInputStream(input);
        // The deserialized LlI supplies the reference values (lI, lII, lIIl, lIlI, ll, llI) that
        // the later fields are compared against.
        LlI license = (LlI) objectInputStream.readObject();

        // The marker license.lI() separates the fields: verifyLicenseMarker requests exactly that
        // many bytes and compares them position by position.
        verifyLicenseMarker(objectInputStream, license);

        // The first long must not be later than the current time. Only then is a second long read,
        // which must equal license.ll() and must not be earlier than the current time.
        long issuedTime = objectInputStream.readLong(), expiryTime;
        if (issuedTime > System.currentTimeMillis()) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 15; i++) {
                message = message + (char) ((0x8ed6 ^ -(data[i] - i)) & 0xffff);
            }
            throw new Lll(message);
        }
        else if ((expiryTime = objectInputStream.readLong()) != license.ll()) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 15; i++) {
                message = message + (char) ((-(data[i] + 47192) + 5625 - 38925) & 0xffff);
            }
            throw new Lll(message);
        }
        else if (expiryTime < System.currentTimeMillis()) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 14; i++) {
                message = message + (char) (~((i + data[i]) ^ 0x2414) & 0xffff);
            }
            throw new Lll(message);
        }

        verifyLicenseMarker(objectInputStream, license);
        // Variable fields are prefixed by one unsigned length byte read through
        // ObjectInputStream.read(), so each field holds at most 255 bytes.
        byte[] keyBytes = new byte[objectInputStream.read()];
        objectInputStream.read(keyBytes);
        // The key bytes must equal license.lII(); the same bytes later serve as the public key for
        // every chunk.
        verifyBytes(keyBytes, license.lII());

        verifyLicenseMarker(objectInputStream, license);
        byte[] nonce = new byte[objectInputStream.read()];
        objectInputStream.read(nonce);
        // These bytes must match license.lIIl() and, decoded as a string in the platform charset,
        // must also equal Ll.getCpuId().
        verifyBytes(nonce, license.lIIl());

        if (!new String(nonce).equals(Ll.getCpuId())) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 21; i++) {
                int negated = -data[i];
                int rotated = ~(negated >>> 26 | negated << 6);
                message = message + (char) ((i ^ (rotated << 5 | rotated >>> 27)) & 0xffff);
            }
            throw new Lll(message);
        }

        verifyLicenseMarker(objectInputStream, license);
        byte[] version = new byte[objectInputStream.read()];
        objectInputStream.read(version);
        // The version bytes must match license.lIlI() and also Ll.getVersion(), the same value
        // that names the license file.
        verifyBytes(version, license.lIlI());

        if (!new String(version).equals(Ll.getVersion())) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 23; i++) {
                int shifted = data[i] - 15678;
                int rotated = shifted << 23 | shifted >>> 9;
                message = message + (char) (((rotated ^ 0xd8aa) ^ i) & 0xffff);
            }
            throw new Lll(message);
        }

        verifyLicenseMarker(objectInputStream, license);

        // 使用 ByteArrayOutputStream 来累积解密后的字节
        ByteArrayOutputStream decryptedStream = new ByteArrayOutputStream();
        // Reads chunks until a zero length byte. Each chunk is RSA-decrypted with the key bytes
        // and followed by a marker and a check long.
        while (true) {
            int length;
            if ((length = objectInputStream.read()) == 0) {
                byte[] originalBytes = decryptedStream.toByteArray();
                // After the terminator, LlII.md5 of the joined plaintext must equal license.llI()
                // before lIII stores the plaintext on the license.
                if (!LlII.md5(originalBytes).equals(license.llI())) {
                    String message = "";
                    int[] data = {};
                    for (int i = 0; i < 15; i++) {
                        message = message + (char) (((data[i] + i) ^ 0x25e7) & 0xffff);
                    }
                    throw new Lll(message);
                }
                license.lIII(originalBytes);
                return license;
            }
            else {
                byte[] encryptedBytes = new byte[length];
                objectInputStream.read(encryptedBytes);
                byte[] plainBytes = decryptRsa(encryptedBytes, license.lII());
                decryptedStream.write(plainBytes);

                verifyLicenseMarker(objectInputStream, license);
                long marker;
                // The check long must equal the second long modulo this chunk's plaintext length,
                // e.g. 1000000007 with a 117-byte plaintext requires 71.
                if ((marker = objectInputStream.readLong()) != expiryTime % plainBytes.length) {
                    String message = "";
                    int[] data = {};
                    for (int i = 0; i < 15; i++) {
                        message = message + (char) (((0x3ca8 ^ (i + (i + data[i]))) - 58319) & 0xffff);
                    }
                    throw new Lll(message);
                }
            }
        }
    }

    /**
     * Throws if the lengths differ, otherwise at the first differing byte; equal arrays pass
     * silently.
     */
    private static void verifyBytes(byte[] byteArray, byte[] correctArray) {
        if (byteArray.length != correctArray.length) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 15; i++) {
                message = message + (char) (((data[i] ^ 0x5eba) ^ i) & 0xffff);
            }
            throw new Lll(message);
        }
        for (int index = 0; index < byteArray.length; index++) {
            if (byteArray[index] != correctArray[index]) {
                String message = "";
                int[] data = {};
                for (int i = 0; i < 15; i++) {
                    message = message + (char) ((-(data[i] ^ i) - 30989 - i) & 0xffff);
                }
                throw new Lll(message);
            }
        }
    }

    /**
     * Exactly lI().length bytes are requested from the stream, and a mismatch at any position
     * throws Lll.
     */
    private static void verifyLicenseMarker(InputStream inputStream, LlI license) throws IOException {
        byte[] marker = new byte[license.lI().length];
        inputStream.read(marker);
        for (int index = 0; index < marker.length; index++) {
            if (marker[index] != license.lI()[index]) {
                String message = "";
                int[] data = {};
                for (int i = 0; i < 15; i++) {
                    message = message + (char) (((0xfc06 ^ ~data[i]) ^ i) & 0xffff);
                }
                throw new Lll(message);
            }
        }
    }

    /**
     * Returns false without touching the file when the cleaned string fails to parse. Otherwise it
     * writes the cleaned string, unless the existing file already holds it as a line, and returns
     * true.
     */
    public static boolean install(String license) {

        String cleanLicense = cleanLicenseString(license);
        try {
            // Parsing runs every check in parseLicense, including the time, Ll.getCpuId() and
            // Ll.getVersion() comparisons, so a string that fails any of them is not written.
            parseLicenseString(cleanLicense);
        }
        catch (Exception e) {
            return false;
        }

        File file = licenseFile();
        if (file.exists()) {
            try {
                // An unreadable existing file is rethrown as a RuntimeException instead of
                // returning false.
                List<String> lines = Files.lines(Paths.get(file.getAbsolutePath())).collect(Collectors.toList());
                // Only a differing license rewrites the file, and writeFile replaces the whole
                // contents rather than appending.
                if (!lines.contains(cleanLicense)) {
                    writeFile(cleanLicense, file);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        else {
            writeFile(cleanLicense, file);
        }

        return true;
    }

    /**
     * Same wrapping rule as readLicense: Lll passes through, and anything else caught as Exception
     * becomes a new Lll.
     */
    private static LlI parseLicenseString(String licenseString) {
        try {
            LlI license = decodeLicense(licenseString);
            return license;
        } catch (Lll e) {
            throw e;
        }catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 22; i++) {
                message = message + (char) ((i ^ -(-((i + data[i]) ^ 0xe09a) - i)) & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    private static LlI decodeLicense(String licenseString) throws IOException, ClassNotFoundException {
        // Decodes text that arrives as a string, then applies the same byte-level checks as the
        // file path.
        byte[] licenseBytes = Base64.getDecoder().decode(licenseString);
        LlI license = parseLicense(licenseBytes);
        return license;
    }


    /**
     * Null becomes an empty string; otherwise every match of a pattern assembled at run time is
     * removed.
     */
    private static String cleanLicenseString(String license) {
        if (license == null) {
            return "";
        }
        String regex = "";
        int[] data = {};
        for (int i = 0; i < 9; i++) {
            regex = regex + (char) ((-(data[i] + i) - 49580 - 65360) & 0xffff);
        }
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(license).replaceAll("");
    }

    private static void writeFile(String content, File file) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // getBytes() uses the platform default charset; for Base64 text, any ASCII-compatible
            // default gives the same bytes.
            outputStream.write(content.getBytes());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same decoding as readLicenseText, but returns the report map built by decodeLicenseMap.
     */
    private static LinkedHashMap<String, Object> readLicenseMap(InputStream inputStream,  boolean debug) throws IOException, ClassNotFoundException {
        String base64Encoded = IOUtils.toString(inputStream, StandardCharsets.UTF_8);
        byte[] bytes = java.util.Base64.getDecoder().decode(base64Encoded);

        return decodeLicenseMap(bytes, debug);
    }
    /**
     * Wraps like readLicense: Lll is rethrown, and other exceptions are wrapped in a new Lll with
     * the cause.
     */
    private static LinkedHashMap<String, Object> readLicenseMapSafe(InputStream inputStream, boolean debug) {
        try {
            return readLicenseMap(inputStream, debug);
        } catch (Lll e) {
            throw e;
        } catch (Exception e) {
            String message = "";
            int[] data = {};
            for (int i = 0; i < 22; i++) {
                message = message + (char) ((i + (i + (data[i] - 25698))) & 0xffff);
            }
            throw new Lll(message, e);
        }
    }
    /**
     * Walks the same layout as parseLicense, but most checks are caught and appended to lines as
     * formatted text with a stack trace, so reading continues past a mismatch. Deserialization,
     * RSA decryption and malformed input still throw.
     */
    private static LinkedHashMap<String, Object> decodeLicenseMap(byte[] licenseBytes, boolean debug) throws IOException, ClassNotFoundException {
        List<String> lines = new ArrayList<>();
        ByteArrayInputStream input = new ByteArrayInputStream(licenseBytes);
        byte[] delimiterBytes = new byte[LlI.llIIll.length];
        input.read(delimiterBytes);
        try {
            verifyBytes(delimiterBytes, LlI.llIIll);
        } catch (Exception e) {
            lines.add(StrUtil.format(WebsocketConst.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        ObjectInputStream objectInputStream = new ObjectInputStream(input);
        LlI license = (LlI) objectInputStream.readObject();
        try {
            verifyLicenseMarker(objectInputStream, license);
        } catch (Exception e) {
            lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        long issuedTime = objectInputStream.readLong();
        long currentTime = System.currentTimeMillis();
        // Each comparison line records both values and the boolean result, with format templates
        // taken from core_m_m calls.
        lines.add(StrUtil.format(WebsocketConst.core_m_m(""), issuedTime, currentTime, issuedTime < currentTime));

        long expiryTime = objectInputStream.readLong();
        lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), expiryTime, license.ll(), expiryTime == license.ll()));

        // Passes the second long twice and reports whether it lies in the future, a case where
        // parseLicense would throw instead.
        lines.add(StrUtil.format(WebsocketConst.core_m_m(""), expiryTime, expiryTime, expiryTime > currentTime));

        try {
            verifyLicenseMarker(objectInputStream, license);
        } catch (Exception e) {
            lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        byte[] keyBytes = new byte[objectInputStream.read()];
        objectInputStream.read(keyBytes);
        try {
            verifyBytes(keyBytes, license.lII());
        } catch (Exception e) {
            lines.add(StrUtil.format(WebsocketConst.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        try {
            verifyLicenseMarker(objectInputStream, license);
        } catch (Exception e) {
            lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        byte[] nonce = new byte[objectInputStream.read()];
        objectInputStream.read(nonce);
        try {
            verifyBytes(nonce, license.lIIl());
        } catch (Exception e) {
            lines.add(StrUtil.format(WebsocketConst.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }
        lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), new String(nonce), Ll.getCpuId(), new String(nonce).equals(Ll.getCpuId())));

        try {
            verifyLicenseMarker(objectInputStream, license);
        } catch (Exception e) {
            lines.add(StrUtil.format(WebsocketConst.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        byte[] version = new byte[objectInputStream.read()];
        objectInputStream.read(version);
        try {
            verifyBytes(version, license.lIlI());
        } catch (Exception e) {
            lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }
        lines.add(StrUtil.format(WebsocketConst.core_m_m(""), new String(version), Ll.getVersion(), new String(version).equals(Ll.getVersion())));

        try {
            verifyLicenseMarker(objectInputStream, license);
        } catch (Exception e) {
            lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
        }

        // 使用 ByteArrayOutputStream 来累积解密后的字节
        ByteArrayOutputStream decryptedStream = new ByteArrayOutputStream();

        while (true) {
            int length;
            // Same zero-length terminator as parseLicense. Here the digest comparison is only
            // recorded, and lIII stores the plaintext even when it does not match.
            if ((length = objectInputStream.read()) == 0) {
                byte[] originalBytes = decryptedStream.toByteArray();
                lines.add(StrUtil.format(WebsocketConst.core_m_m(""), LlII.md5(originalBytes), license.llI() , LlII.md5(originalBytes).equals(license.llI())));
                license.lIII(originalBytes);
                break;
            }
            else {
                byte[] encryptedBytes = new byte[length];
                objectInputStream.read(encryptedBytes);
                byte[] plainBytes = decryptRsa(encryptedBytes, license.lII());
                decryptedStream.write(plainBytes);

                try {
                    verifyLicenseMarker(objectInputStream, license);
                } catch (Exception e) {
                    lines.add(StrUtil.format(WebsocketConst.core_m_m(""), ExceptionUtil.stacktraceToString(e)));
                }

                long marker = objectInputStream.readLong();
                lines.add(StrUtil.format(JeecgDataAutorUtils.core_m_m(""), marker, expiryTime % plainBytes.length, marker == expiryTime % plainBytes.length));
            }
        }
        // Insertion order keeps the first long, license.ll(), their yyyy-MM-dd forms,
        // Ll.getCpuId() and Ll.getVersion() in sequence; the lines list is added only when debug
        // is true.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(JeecgDataAutorUtils.core_m_m(""), issuedTime);
        map.put(WebsocketConst.core_m_m(""), DateUtils.formatDate(issuedTime));
        map.put(JeecgDataAutorUtils.core_m_m(""), license.ll());
        map.put(WebsocketConst.core_m_m(""), DateUtils.formatDate(license.ll()));
        map.put(JeecgDataAutorUtils.core_m_m(""), Ll.getCpuId());
        map.put(WebsocketConst.core_m_m(""), Ll.getVersion());

        if(debug){
            map.put(JeecgDataAutorUtils.core_m_m(""), lines);
        }
        return map;
    }

    /**
     * Builds a report without failing on a missing or unreadable file. The license path and this
     * package's implementation version go in first, followed by either the decoded fields or the
     * stack trace of the failure.
     */
    public static LinkedHashMap<String, Object> I(boolean debug){
        File file = licenseFile();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put(JeecgDataAutorUtils.core_m_m(""), file.getAbsolutePath());
        // getImplementationVersion reads the jar manifest and is null when the class is not loaded
        // from a jar with that entry.
        map.put(WebsocketConst.core_m_m(""), LIl.class.getPackage().getImplementationVersion());

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            map.putAll(readLicenseMapSafe(inputStream, debug));
        } catch (Exception e) {
            map.put(JeecgDataAutorUtils.core_m_m(""), ExceptionUtil.stacktraceToString(e));
        }

        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return map;
    }

    /**
     * Removes the license file when it exists; nothing happens otherwise.
     */
    public static void uninstall() {
        File file = licenseFile();
        if (file.exists()) {
            file.delete();
        }
    }

}
