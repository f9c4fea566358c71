/*
 * Exercises ObsBootUtil with the OBS SDK against an s3rver-backed bucket. Objects are uploaded
 * from multipart files, FileItemStream items and raw streams, read back byte for byte by key or
 * URL, and deleted. Because the client is held in the static field obsClient, one test clears it
 * to show that a delete can be the first operation. A separate test saves imported Excel images
 * under the local upload path through ImportFileServiceConfig.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.apache.commons.fileupload.FileItemHeaders;
import org.apache.commons.fileupload.FileItemStream;
import org.jeecg.AppTestBase;
import org.jeecg.common.util.ObsBootUtil;
import org.jeecg.config.ImportFileServiceConfig;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 对象存储（OBS SDK 对 s3rver 替身）与 Excel 导入图片的本地保存
 */
class ObjectStorageTest extends AppTestBase {

    @Autowired
    private ImportFileServiceConfig importFileService;
    @Value("${jeecg.path.upload}")
    private String uploadPath;

    /**
     * Random content per call, so a byte comparison cannot pass on an object left over from
     * another run.
     */
    private static byte[] content() {
        return ("content " + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    void uploadedFilesComeBackByteForByteUntilDeleted() throws Exception {
        byte[] bytes = content();
        String key = ObsBootUtil.upload(new MockMultipartFile("file", "report.txt", "text/plain", bytes), "docs");
        // The key is built from the folder, the base file name and an underscore followed by a
        // suffix.
        assertTrue(key.startsWith("docs/report_"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        ObsBootUtil.getObjectFromObs(key, response);
        assertArrayEquals(bytes, response.getContentAsByteArray());
        ObsBootUtil.delete(key);
        // After delete the object no longer exists in the bucket.
        assertFalse(ObsBootUtil.getObsClient().doesObjectExist(ObsBootUtil.getBucketName(), key));

        byte[] streamed = content();
        String url = ObsBootUtil.upload(item("photo.png", streamed), "images");
        // A FileItemStream upload returns a URL, and getOssFile reads that URL back as a stream.
        try (InputStream in = ObsBootUtil.getOssFile(url, null)) {
            assertArrayEquals(streamed, in.readAllBytes());
        }
        byte[] raw = content();
        // A raw stream is uploaded under a caller-chosen object name with a random part.
        String rawUrl = ObsBootUtil.upload(new ByteArrayInputStream(raw), "raw/" + UUID.randomUUID() + ".bin");
        try (InputStream in = ObsBootUtil.getOssFile(rawUrl, null)) {
            assertArrayEquals(raw, in.readAllBytes());
        }
        // deleteUrl removes only its own object; the other upload still reads back, while
        // getOssFile gives null for the deleted one.
        ObsBootUtil.deleteUrl(rawUrl);
        assertNotNull(ObsBootUtil.getOssFile(url, null));
        assertTrue(ObsBootUtil.getOssFile(rawUrl, null) == null);

        // A .jsp file name is refused with an exception.
        assertThrows(Exception.class, () -> ObsBootUtil.upload(new MockMultipartFile("file", "shell.jsp", "text/plain", bytes), "docs"));
    }

    /** 没有扩展名的文件流可上传；启动后第一个存储操作是删除时也能删除（客户端随用随建） */
    @Test
    void extensionlessStreamsUploadAndDeletesWorkAsTheFirstCall() throws Exception {
        String key = ObsBootUtil.upload(new MockMultipartFile("file", "a.txt", "text/plain", content()), "docs");
        String url = ObsBootUtil.upload(item("README", content()), "docs");
        assertNotNull(url);

        // Clearing the static client via reflection makes the following delete the first storage
        // call, so it has to build the client itself.
        ReflectionTestUtils.setField(ObsBootUtil.class, "obsClient", null);
        ObsBootUtil.delete(key);
        assertFalse(ObsBootUtil.getObsClient().doesObjectExist(ObsBootUtil.getBucketName(), key));
        // Cleared again so that deleteUrl is likewise checked as a first call.
        ReflectionTestUtils.setField(ObsBootUtil.class, "obsClient", null);
        ObsBootUtil.deleteUrl(url);
        assertTrue(ObsBootUtil.getOssFile(url, null) == null);
    }

    @Test
    void importedImagesAreStoredLocally() throws Exception {
        byte[] image = content();
        // doUpload returns a path relative to the upload root, and the bytes on disk must match
        // exactly.
        String path = importFileService.doUpload(image);
        assertArrayEquals(image, Files.readAllBytes(Path.of(uploadPath, path)));
    }

    /**
     * Minimal FileItemStream: every openStream returns a new stream over the same bytes, headers
     * are null and setting them does nothing.
     */
    private static FileItemStream item(String name, byte[] bytes) {
        return new FileItemStream() {
            @Override
            public InputStream openStream() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public String getContentType() {
                return "application/octet-stream";
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getFieldName() {
                return "file";
            }

            @Override
            public boolean isFormField() {
                return false;
            }

            @Override
            public FileItemHeaders getHeaders() {
                return null;
            }

            @Override
            public void setHeaders(FileItemHeaders headers) {
            }
        };
    }
}
