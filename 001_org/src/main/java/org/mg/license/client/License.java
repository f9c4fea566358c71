/*
 * Verifies and installs a license kept as a Base64 text file in a directory named by a system
 * property. Loading decodes that text, checks a fixed header, and deserializes the license entity
 * through a class-filtering stream. It then reads a chain of separator-delimited fields
 * (not-before time, expiry, public key, CPU id, version, RSA-encrypted chunks) and compares each
 * with the entity and with the running machine. Each failed check throws Lll; wrapper methods pass
 * Lll through and wrap any other exception in a new Lll with the cause attached. An instance can
 * also start a daemon thread that calls its expiry handler when the license expires.
 */
package org.mg.license.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;

public class License {
    /**
     * Two ready-made expiry handlers: one only prints to standard error, the other throws Lll from
     * whatever thread calls expire().
     */
    private static final LlIl INVALID_LOGGER = () -> System.err.println("invalid license");
    private static final LlIl INVALID_THROWER = () -> {
        throw new Lll("invalid license");
    };
    /**
     * Used both for KeyFactory and, through keyFactory.getAlgorithm(), for the Cipher, so the
     * provider's default RSA mode and padding apply.
     */
    private static final String ALGORITHM = "RSA";
    /**
     * Called by the thread from scheduleExpiry once the expiry time is reached; by default it
     * throws rather than just logging.
     */
    private LlIl expiryHandler = INVALID_THROWER;


    /**
     * Decrypting with a public key recovers only data made with the matching private key, so this
     * both checks and unwraps each chunk. The key bytes must be an X.509 SubjectPublicKeyInfo
     * encoding. Any failure (bad key, bad padding, wrong length) becomes an Lll that keeps the
     * original exception as its cause.
     */
    private static byte[] decryptByPublicKey(byte[] data, byte[] publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
            PublicKey publicKey1 = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, publicKey1);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // The message is built one char at a time from the int table, keeping only the low 16
            // bits of each transformed value; the same scheme recurs with different tables and
            // steps throughout the class.
            String message = "";
            int[] encoded = {-84187, -84184, -84184, -84173, -84158, -84167, -84167, -84243, -84170, -84167,
                    -84168, -84168, -84151, -84155, -84174, -84146, -84145};
            int value = 0;
            for (int i = 0; i < 17; i++) {
                value = encoded[i];
                value -= i;
                value = i ^ value;
                value += 7933;
                value += 11797;
                value += 64557;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    /**
     * Lll is rethrown untouched so the specific message from decode reaches the caller. Any other
     * error, such as invalid Base64 or a deserialization failure, is wrapped with a generic
     * message.
     */
    private static LlI readLicense(String str) {
        try {
            return License.decode(str);
        } catch (Lll e) {
            throw e;
        } catch (Exception e) {
            String message = "";
            int[] encoded = {57590, 57590, 57593, 57595, 57526, 57593, 57581, 57536, 57591, 57531, 57579, 57582,
                    57518, 57524, 57572, 57528, 57583, 57529, 57532, 57578, 57577, 57575};
            int value = 0;
            for (int i = 0; i < 22; i++) {
                value = encoded[i];
                value = i + value;
                value ^= 0xe09a;
                value = -value;
                value -= i;
                value = -value;
                value = i ^ value;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    /**
     * Loads and fully verifies the installed license file. Every failure, including an Lll from
     * verification, is wrapped in a new Lll with this method's own message, so callers see one
     * message and must inspect the cause for details.
     */
    public static LlI I() {
        File file = licenseFileUrl();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            return readLicense(fileInputStream);
        } catch (Exception e) {
            String message = "";
            int[] encoded = {54826, 54825, 54823, 54818, 54886, 54826, 54831, 54821, 54819, 54824, 54837, 54819,
                    54886, 54819, 54846, 54821, 54819, 54838, 54834, 54831, 54825, 54824};
            int value = 0;
            for (int i = 0; i < 22; i++) {
                value = encoded[i];
                value ^= 0xd646;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message, e);
        } finally {
            // The stream is closed whether reading succeeded or failed; a failure to close is only
            // printed and does not replace the result or the exception.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                    fileInputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false without touching the disk when the cleaned string does not decode and verify.
     * A valid string is written only if it is not already one of the file's lines.
     */
    public static boolean install(String licenseStr) {
        // Strips every match of a pattern built at runtime before validation, so the stored text
        // is the cleaned form; a null input becomes the empty string, which then fails validation.
        licenseStr = replaceBlank(licenseStr);
        try {
            readLicense(licenseStr);
        } catch (Exception e) {
            return false;
        }
        File file = licenseFileUrl();
        if (file.exists()) {
            try {
                List<String> collect = Files.lines(Paths.get(file.getAbsolutePath())).collect(Collectors.toList());
                // The comparison is against whole lines, so a file already holding exactly this
                // license is left as is and the method still returns true.
                if (!collect.contains(licenseStr)) {
                    // FileOutputStream without an append flag truncates, so any previous license
                    // in the file is replaced, not added to.
                    saveLicense(licenseStr, file);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            saveLicense(licenseStr, file);
        }
        return true;
    }

    /**
     * The result of delete() is ignored, so a file that cannot be removed stays without any error.
     */
    public static void uninstall() {
        File licenseFile = licenseFileUrl();

        if (licenseFile.exists()) {
            licenseFile.delete();
        }
    }

    /**
     * Both the file name and the system property key are built from int tables; the file sits
     * directly inside the directory that property names.
     */
    private static File licenseFileUrl() {
        String fileName = "";
        int[] encodedFileName = {53539, 53542, 53548, 53546, 53537, 53564, 53546, 53601, 53539, 53542, 53548};
        int value = 0;
        for (int i = 0; i < 11; i++) {
            value = encodedFileName[i];
            value ^= 0xd14f;
            value = -value;
            value = -value;
            fileName = fileName + (char) (value & 0xffff);
        }
        String propertyKey = "";
        int[] encodedPropertyKey = {-11413, -11411, -11397, -11410, -11470, -11396, -11401, -11410};
        int keyValue = 0;
        for (int i = 0; i < 8; i++) {
            keyValue = encodedPropertyKey[i];
            keyValue = -keyValue;
            keyValue = i ^ keyValue;
            keyValue ^= i;
            keyValue ^= 0x2ce0;
            propertyKey = propertyKey + (char) (keyValue & 0xffff);
        }
        File file = new File(System.getProperty(propertyKey) + File.separator + fileName);
        return file;
    }

    /**
     * Returns the input with every match of the runtime-built regex removed, and "" for null.
     */
    private static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            String regEx = "";
            int[] encoded = {-115032, -115056, -114984, -115067, -114953, -115069, -114959, -115071, -114958};
            int value = 0;
            for (int i = 0; i < 9; i++) {
                value = encoded[i];
                value += i;
                value = -value;
                value -= 49580;
                value -= 65360;
                regEx = regEx + (char) (value & 0xffff);
            }
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    private static void saveLicense(String str, File licenseFile) {
        try (FileOutputStream outputStream = new FileOutputStream(licenseFile)) {
            // getBytes() uses the platform default charset, whereas decode(InputStream) reads the
            // file back as UTF-8.
            outputStream.write(str.getBytes());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Decodes and verifies the license from the stream, then takes the bytes returned by lll() as
     * a series of length-prefixed chunks, decrypts each with the given key and stores the joined
     * plaintext via lIII. A length byte is read as 0 to 255, which caps each chunk's size.
     */
    private LlI readLicense(InputStream inputStream, byte[] publicKey) {
        try {
            LlI licenseEntity = readLicense(inputStream);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream bi = new ByteArrayInputStream(licenseEntity.lll());
            // each chunk is prefixed by its length byte
            while (bi.available() > 0) {
                // read() returns the next byte as 0 to 255, and that value sizes the chunk array.
                byte[] split = new byte[bi.read()];
                bi.read(split);
                byte[] data = decryptByPublicKey(split, publicKey);
                out.write(data);
            }
            licenseEntity.lIII(out.toByteArray());
            return licenseEntity;
        } catch (Lll e) {
            throw e;
        } catch (Exception e) {
            String message = "";
            int[] encoded = {-53534, -53534, -53523, -53529, -53590, -53531, -53503, -53524, -53501, -53497,
                    -53737, -53502, -53566, -53496, -53736, -53500, -53733, -53491, -53496, -53738, -53739, -53709};
            int value = 0;
            for (int i = 0; i < 22; i++) {
                value = encoded[i];
                value ^= 0xffffffff;
                value += i;
                value ^= 0xd171;
                value -= i;
                value = i ^ value;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message, e);
        }
    }

    /**
     * Same wrapping rules as the String variant, but reading the Base64 text from a stream.
     */
    private static LlI readLicense(InputStream inputStream) {
        try {
            return License.decode(inputStream);
        } catch (Lll e) {
            throw e;
        } catch (Exception e) {
            String message = "";
            int[] encoded = {25806, 25807, 25791, 25792, 25722, 25796, 25791, 25783, 25783, 25790, 25793, 25777,
                    25706, 25773, 25790, 25767, 25767, 25776, 25778, 25765, 25769, 25766};
            int value = 0;
            for (int i = 0; i < 22; i++) {
                value = encoded[i];
                value -= 25698;
                value = i + value;
                value = i + value;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message, e);
        }
    }


    /**
     * The thread name is built at runtime; the thread is a daemon, so a pending expiry never keeps
     * the JVM alive.
     */
    private void scheduleExpiry(final LlI licenseEntity) {
        String threadName = "";
        int[] encoded = {-53058, -53064, -53071, -53070, -53060, -53090, -53073, -53098, -53065, -53065, -53073,
                -53093, -53069, -53097};
        int value = 0;
        for (int i = 0; i < 14; i++) {
            value = encoded[i];
            value = -value;
            value -= i;
            value ^= 0xcf2e;
            threadName = threadName + (char) (value & 0xffff);
        }
        Thread thread = new Thread(() -> {
            try {
                // The delay is the expiry time minus now in milliseconds, e.g. an expiry 60,000 ms
                // ahead sleeps 60,000 ms. If interrupted, the stack trace is printed and the
                // handler still runs early.
                Thread.sleep(licenseEntity.ll() - System.currentTimeMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reads the field when the timer fires, so a handler assigned after scheduling is the
            // one used.
            this.expiryHandler.expire();
        }, threadName);
        thread.setDaemon(true);
        thread.start();
    }


    private static LlI decode(String str) throws IOException, ClassNotFoundException {
        byte[] inBytes = Base64.getDecoder().decode(str);
        return decode(inBytes);
    }

    private static LlI decode(InputStream inputStream) throws IOException, ClassNotFoundException {
        // The whole stream is read as UTF-8 text and Base64-decoded at once, so the file must hold
        // one Base64 block with no extra characters.
        byte[] inBytes = Base64.getDecoder().decode(IOUtils.toString(inputStream, StandardCharsets.UTF_8));
        return decode(inBytes);
    }

    /**
     * Checks a fixed byte header, then reads the serialized entity and each field from one stream,
     * in the order the writer produced them: separator, not-before, expiry, separator, key,
     * separator, CPU id, separator, version, separator, chunks. Each check throws Lll on its first
     * mismatch, so later fields are never read.
     */
    private static LlI decode(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        byte[] header = new byte[LlI.llIIll.length];
        // The header is read from the raw stream before the ObjectInputStream is created, because
        // that constructor consumes its own stream header next.
        inputStream.read(header);

        checkBytes(header, LlI.llIIll);
        ObjectInputStream objectInputStream = newLicenseObjectInputStream(inputStream);
        // The cast fails with ClassCastException if the stream holds a different top-level object;
        // the wrappers turn that into an Lll.
        LlI licenseEntity = (LlI) objectInputStream.readObject();
        // Every field group is preceded by the entity's own separator bytes, which tie the
        // trailing fields to this particular entity.
        checkSplitBytes(objectInputStream, licenseEntity);

        long notBeforeTimeStamp = objectInputStream.readLong();
        // A license whose start time is still in the future is rejected.
        if (notBeforeTimeStamp > System.currentTimeMillis()) {
            String message = "";
            int[] encoded = {-36543, -36535, -36510, -36532, -36534, -36538, -36524, -36591, -36530, -36534,
                    -36523, -36520, -36524, -36504, -36517};
            int value = 0;
            for (int i = 0; i < 15; i++) {
                value = encoded[i];
                value -= i;
                value = -value;
                value = 0x8ed6 ^ value;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }

        long expiryTimeStamp = objectInputStream.readLong();
        // The expiry written after the object must match the entity's own value, and it must not
        // already be in the past.
        if (expiryTimeStamp != licenseEntity.ll()) {
            String message = "";
            int[] encoded = {-80597, -80602, -80610, -80589, -80600, -80597, -80592, -80524, -80600, -80597,
                    -80591, -80593, -80602, -80607, -80593};
            int value = 0;
            for (int i = 0; i < 15; i++) {
                value = encoded[i];
                value += 47192;
                value = -value;
                value += 5625;
                value -= 38925;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }
        if (expiryTimeStamp < System.currentTimeMillis()) {
            String message = "";
            int[] encoded = {-9337, -9343, -9338, -9333, -9343, -9325, -9336, -9276, -9338, -9334, -9327, -9353,
                    -9331, -9343};
            int value = 0;
            for (int i = 0; i < 14; i++) {
                value = encoded[i];
                value = i + value;
                value ^= 0x2414;
                value ^= 0xffffffff;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }

        checkSplitBytes(objectInputStream, licenseEntity);
        // Length-prefixed public key, which must equal the entity's key and is then used to
        // decrypt every chunk below.
        byte[] pubKeySplit = new byte[objectInputStream.read()];
        objectInputStream.read(pubKeySplit);
        checkBytes(pubKeySplit, licenseEntity.lII());

        checkSplitBytes(objectInputStream, licenseEntity);
        byte[] cpuIdSplit = new byte[objectInputStream.read()];
        objectInputStream.read(cpuIdSplit);
        checkBytes(cpuIdSplit, licenseEntity.lIIl());
        String cpuId = new String(cpuIdSplit);
        // The CPU id in the license must match both the entity and the id ClientInfoUtils reports
        // for this machine.
        if (!cpuId.equals(ClientInfoUtils.getCpuId())) {
            String message = "";
            int[] encoded = {220200961, 232783873, 243269633, 205520897, 218103809, 226492417, 205520897,
                    81788929, 224395265, 253755393, 266338305, 138412033, 218103809, 94371841, 205520897, 213909505,
                    241172481, 243269633, 260046849, 201326593, 236978177};
            int value = 0;
            for (int i = 0; i < 21; i++) {
                value = encoded[i];
                value = -value;
                value = value >>> 26 | value << 6;
                value ^= 0xffffffff;
                value = value << 5 | value >>> 27;
                value = i ^ value;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }

        checkSplitBytes(objectInputStream, licenseEntity);
        byte[] versionSplit = new byte[objectInputStream.read()];
        objectInputStream.read(versionSplit);
        checkBytes(versionSplit, licenseEntity.lIlI());
        String version = new String(versionSplit);
        // The version must likewise match the entity and ClientInfoUtils.getVersion().
        if (!version.equals(ClientInfoUtils.getVersion())) {
            String message = "";
            int[] encoded = {28427070, 28428094, 28440894, 28429630, 28426558, 28428606, 28429630, 28399422,
                    28435774, 28428606, 28434750, 28434750, 28433214, 28429630, 28430654, 28395326, 28436798, 28434750,
                    28439358, 28439870, 28433726, 28431678, 28438334};
            int value = 0;
            for (int i = 0; i < 23; i++) {
                value = encoded[i];
                value -= 15678;
                value = value << 23 | value >>> 9;
                value ^= 0xd8aa;
                value ^= i;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }


        checkSplitBytes(objectInputStream, licenseEntity);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int split;
        // encrypted chunks, each prefixed by its length; a zero length ends the list
        while ((split = objectInputStream.read()) != 0) {
            byte[] data = new byte[split];
            objectInputStream.read(data);
            byte[] decrypt = decryptByPublicKey(data, licenseEntity.lII());
            out.write(decrypt);

            // Each encrypted chunk is followed by a separator and a long check value.
            checkSplitBytes(objectInputStream, licenseEntity);

            long saltIdx = objectInputStream.readLong();
            // The check value is the expiry modulo the decrypted chunk length; e.g. expiry 1000
            // with a 117-byte chunk gives 1000 - 8*117 = 64, so the long must be 64.
            if (saltIdx != expiryTimeStamp % decrypt.length) {
                String message = "";
                int[] encoded = {55440, 55443, 55529, 55442, 55435, 55430, 55439, 57145, 55427, 55422, 55430,
                        55430, 55421, 55504, 55424};
                int value = 0;
                for (int i = 0; i < 15; i++) {
                    value = encoded[i];
                    value = i + value;
                    value = i + value;
                    value = 0x3ca8 ^ value;
                    value -= 58319;
                    message = message + (char) (value & 0xffff);
                }
                throw new Lll(message);
            }
        }
        byte[] originBytes = out.toByteArray();

        // The MD5 of all decrypted chunks joined in order must equal the digest held by the
        // entity, catching reordered, missing or altered chunks.
        String md5 = LlII.md5(originBytes);
        if (!md5.equals(licenseEntity.llI())) {
            String message = "";
            int[] encoded = {9614, 9608, 9615, 9603, 9607, 9609, 9597, 9664, 9603, 9605, 9594, 9591, 9597, 9607,
                    9588};
            int value = 0;
            for (int i = 0; i < 15; i++) {
                value = encoded[i];
                value += i;
                value ^= 0x25e7;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }
        // Only after every check passes does the entity receive the decrypted bytes.
        licenseEntity.lIII(originBytes);
        return licenseEntity;
    }


    /**
     * Restricts which classes the license stream may instantiate.
     */
    private static ObjectInputStream newLicenseObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                Class<?> cls = super.resolveClass(desc);
                Class<?> component = cls;
                // Arrays are unwrapped to their innermost component type, so int[][] is judged as
                // int and an LlI[] as LlI.
                while (component.isArray()) {
                    component = component.getComponentType();
                }
                // Allowed are primitives, LlI itself or any of its supertypes (isAssignableFrom
                // checks that direction), and any class named under java.lang.
                if (component.isPrimitive() || component.isAssignableFrom(LlI.class)
                        || component.getName().startsWith("java.lang.")) {
                    return cls;
                }
                // InvalidClassException is an IOException, so decode throws it and the readLicense
                // wrappers turn it into Lll.
                throw new InvalidClassException(desc.getName(), "class not allowed in license");
            }
        };
    }

    /**
     * Reads exactly as many bytes as the entity's separator and compares them one by one; any
     * difference throws Lll. An empty separator reads nothing and always passes.
     */
    private static void checkSplitBytes(InputStream objectInputStream, LlI licenseEntity)
            throws IOException {
        byte[] split = new byte[licenseEntity.lI().length];
        objectInputStream.read(split);
        for (int i = 0; i < split.length; i++) {
            if (split[i] != licenseEntity.lI()[i]) {
                String message = "";
                int[] encoded = {-64624, -64618, -64627, -64613, -64623, -64619, -64613, -64546, -64611, -64615,
                        -64624, -64617, -64613, -64633, -64622};
                int value = 0;
                for (int j = 0; j < 15; j++) {
                    value = encoded[j];
                    value ^= 0xffffffff;
                    value = 0xfc06 ^ value;
                    value ^= j;
                    message = message + (char) (value & 0xffff);
                }
                throw new Lll(message);
            }
        }
    }

    /**
     * A length mismatch and a content mismatch throw Lll with different messages; two empty arrays
     * are equal.
     */
    private static void checkBytes(byte[] bytes1, byte[] bytes2) {
        if (bytes1.length != bytes2.length) {
            String message = "";
            int[] encoded = {24275, 24277, 24270, 24280, 24274, 24278, 24280, 24221, 24286, 24282, 24275, 24276,
                    24280, 24260, 24273};
            int value = 0;
            for (int j = 0; j < 15; j++) {
                value = encoded[j];
                value ^= 0x5eba;
                value ^= j;
                message = message + (char) (value & 0xffff);
            }
            throw new Lll(message);
        }
        for (int i = 0; i < bytes1.length; i++) {
            if (bytes1[i] != bytes2[i]) {
                String message = "";
                int[] encoded = {-31094, -31099, -31111, -31092, -31097, -31104, -31089, -31029, -31113, -31096,
                        -31092, -31096, -31115, -31106, -31090};
                int value = 0;
                for (int j = 0; j < 15; j++) {
                    value = encoded[j];
                    value ^= j;
                    value = -value;
                    value -= 30989;
                    value -= j;
                    message = message + (char) (value & 0xffff);
                }
                throw new Lll(message);
            }
        }
    }
}
