/*
 * Stores a package part's content in a temporary file on disk instead of in memory. Writing
 * through getOutputStreamImpl or load fills a fresh file, reads stream that file back, and getSize
 * reports its length. A static set shared by every instance records each file created, so
 * cleanupAll can delete them all at once, while clear deletes only this part's file.
 */
package org.apache.poi.openxml4j.opc.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.openxml4j.opc.PackagePartName;
import org.apache.poi.openxml4j.opc.internal.marshallers.ZipPartMarshaller;
import org.apache.poi.util.IOUtils;

/**
 * Package part whose content is kept in a temporary file.
 */
public final class MemoryPackagePart extends PackagePart {
    /**
     * Shared by all instances; being concurrent, it lets parts add and remove entries without
     * outside locking.
     */
    private static final Set<File> TEMP_FILES = ConcurrentHashMap.newKeySet();
    /**
     * Null until content is written or loaded, and null again after clear.
     */
    private File tempFile;

    public MemoryPackagePart(OPCPackage pack, PackagePartName partName, String contentType)
            throws InvalidFormatException {
        this(pack, partName, contentType, true);
    }

    public MemoryPackagePart(OPCPackage pack, PackagePartName partName, String contentType, boolean loadRelationships)
            throws InvalidFormatException {
        super(pack, partName, new ContentType(contentType), loadRelationships);
    }

    @Override
    protected InputStream getInputStreamImpl() throws IOException {
        // A missing or deleted file reads as empty content, for example after cleanupAll has
        // removed it.
        if (tempFile != null && tempFile.exists()) {
            return new BufferedInputStream(new FileInputStream(tempFile));
        }

        return new ByteArrayInputStream(new byte[0]);
    }

    @Override
    protected OutputStream getOutputStreamImpl() {
        try {
            // Each call replaces the backing file, so earlier content is dropped rather than
            // appended to.
            if (tempFile != null) {
                tempFile.delete();
                TEMP_FILES.remove(tempFile);
            }

            tempFile = Files.createTempFile("poi-part-", ".tmp").toFile();
            TEMP_FILES.add(tempFile);
            return new BufferedOutputStream(new FileOutputStream(tempFile));
        } catch (IOException e) {
            // Wrapped because the overridden method declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public long getSize() {
        return (tempFile != null && tempFile.exists()) ? tempFile.length() : 0;
    }

    /**
     * Explicitly remove the temporary backing file.
     */
    public void clear() {
        if (tempFile != null) {
            tempFile.delete();
            TEMP_FILES.remove(tempFile);
            // Nulling the field makes later reads return an empty stream and getSize return 0.
            tempFile = null;
        }
    }

    @Override
    public boolean save(OutputStream os) throws OpenXML4JException {
        return new ZipPartMarshaller().marshall(this, os);
    }

    @Override
    public boolean load(InputStream is) throws InvalidFormatException {
        // Copy directly from input stream to a temporary file
        try {
            tempFile = Files.createTempFile("poi-part-", ".tmp").toFile();
            TEMP_FILES.add(tempFile);
            try (OutputStream out = new FileOutputStream(tempFile)) {
                IOUtils.copy(is, out);
            }
            return true;
        } catch (IOException e) {
            // Only the message is kept; the IOException is not attached as a cause.
            throw new InvalidFormatException(e.getMessage());
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    public static void cleanupAll() {
        // Files still referenced by live parts are deleted too, so those parts then read as empty.
        for (File f : TEMP_FILES) {
            f.delete();
        }
        TEMP_FILES.clear();
    }
}
