/*
 * Merges images listed as comma-separated paths into one image stacked top to bottom, and saves it
 * as a new file. getExportImgUrl resolves each path under the upload root, but only when
 * uploadType is "local", and drops any path that normalizes outside that root. It then passes the
 * list to stitchImagesVertically, which reads each file twice: once to size the canvas and once to
 * draw. The merged file gets a random UUID name under relativePath, and its path is returned
 * without the root prefix. Any failure returns the input string unchanged.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.util.StrUtil;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.jeecg.config.mybatis.ChangeRecord;
import org.jeecg.enhancements.modules.sys_preference.PreferenceChangeDispatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ImageMergeUtils {
    private final static Logger log = LoggerFactory.getLogger(ImageMergeUtils.class);

    @Value(value = "${jeecg.uploadType}")
    private String uploadType;
    @Value(value = "${jeecg.path.upload}")
    private String uploadPath;


    /**
     * 纵向拼接多张图片
     *
     * @param files 包含待合并图片的 File 列表
     * @return 合并后的 BufferedImage
     * @throws IOException
     */
    public BufferedImage stitchImagesVertically(List<File> files) throws IOException {
        // Canvas size: heights are summed and the widest width wins, so 300x200 and 500x100 give a
        // 500x300 canvas.
        int totalHeight = 0;
        int maxWidth = 0;

        List<File> readableFiles =new ArrayList<>();

        // 1. 获取每张图的宽度和累计高度
        for (File file : files) {
            BufferedImage img;
            try {
                img = ImageIO.read(file);
            } catch (Exception e) {
                // A file that throws while being read is logged and skipped, so it does not fail
                // the whole merge.
                e.printStackTrace();
                log.error(ChangeRecord.core_m_m(""), e.getMessage());
                continue;
            }
            // 无法识别的图片格式，跳过
            if (img == null) {
                continue;
            }
            totalHeight += img.getHeight();
            if (img.getWidth() > maxWidth) {
                maxWidth = img.getWidth();
            }
            readableFiles.add(file);
        }

        // The caller's list is replaced in place by only the readable files, so both the drawing
        // loop and the caller see the filtered list; the list passed in must therefore be mutable.
        files.clear();
        files.addAll(readableFiles);
        readableFiles.clear();

        // 2. 创建新图像
        BufferedImage result = new BufferedImage(maxWidth, totalHeight, BufferedImage.TYPE_INT_RGB);
        // With no readable file both sizes stay 0, and the BufferedImage constructor just above
        // throws IllegalArgumentException. TYPE_INT_RGB has no alpha channel, so transparency in
        // the inputs is lost.
        Graphics2D g2d = result.createGraphics();

        int y = 0;
        for (File file : files) {
            // Files are decoded a second time here, so only one source image is held at once
            // alongside the canvas.
            BufferedImage img = ImageIO.read(file);
            int width = img.getWidth();
            int height = img.getHeight();

            // Narrower images are stretched horizontally to maxWidth and keep their own height, so
            // 300x200 becomes 500x200. Every row then fills the canvas width, and the heights
            // still add up to totalHeight.
            if (width != maxWidth) {
                // 需要缩放到最大宽度
                BufferedImage scaledImg = new BufferedImage(maxWidth, height, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = scaledImg.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.drawImage(img, 0, 0, maxWidth, height, null);
                g2.dispose();
                g2d.drawImage(scaledImg, 0, y, null);
            } else {
                g2d.drawImage(img, 0, y, null);
            }

            // The offset advances by the unscaled height, which equals the drawn height because
            // scaling changes only the width.
            y += img.getHeight();
        }

        g2d.dispose();
        return result;
    }

    /**
     * These setters let code that builds the object by hand override the values injected from
     * jeecg.uploadType and jeecg.path.upload.
     */
    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * Both paths are made absolute and normalized, so ".." segments are resolved before comparing.
     * With base /up, "../etc/a.png" becomes /etc/a.png and is rejected. Path.startsWith compares
     * whole name elements, so /upload2/x.png is not inside /up. A null base falls back to the
     * working directory.
     */
    private static boolean isInsideBase(String basePath, File file) {
        Path base = Paths.get(basePath == null ? "" : basePath).toAbsolutePath().normalize();
        Path target = file.toPath().toAbsolutePath().normalize();
        return target.startsWith(base);
    }

    public void setUploadpath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    /**
     * 获取导出图片url
     *
     * @param imgUrl       逗号分隔的图片地址
     * @param relativePath 合并后图片的保存路径前缀
     * @param absolutePath 上传根目录
     * @return 合并后图片的路径，失败时返回原地址
     */
    public String getExportImgUrl(String imgUrl, String relativePath, String absolutePath) throws IOException {
        // Null or empty input is returned unchanged.
        if (StrUtil.isEmpty(imgUrl)) {
            return imgUrl;
        }
        try {
            log.info("要转换的地址" + imgUrl);
            CountDownLatch countDownLatch;
            ArrayList<File> files = new ArrayList<>();
//按逗号拆分图片地址
            List<String> list = Arrays.asList(imgUrl.split(","));
            countDownLatch = new CountDownLatch(list.size());

//转换为本地绝对路径
            list.forEach(url -> {
                // Only the "local" type adds files. For any other type the list stays empty, the
                // canvas constructor throws, and the outer catch returns the original string.
                if ("local".equals(uploadType)) {
//本地模式直接按照本地绝对路径
                    String fileUrl = absolutePath + File.separator + url;
                    File localFile = new File(fileUrl);
                    if (isInsideBase(absolutePath, localFile)) {
                        files.add(localFile);
                    } else {
                        log.warn("图片路径不在上传目录内，已跳过: " + url);
                    }
                }
            });

            //保存的相对路径
            String fileSrc = relativePath + "new" + UUID.randomUUID() + ".jpg";
// 执行图片合并
            BufferedImage resultImage = null;
            try {
                resultImage = this.stitchImagesVertically(files);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The output name is relativePath plus "new", a random UUID and ".jpg". relativePath
            // is joined directly, so it needs its own trailing separator.
            File file = new File(fileSrc);
            try {
                ImageIO.write(resultImage, PreferenceChangeDispatcher.core_m_m(""), file);
            } catch (IOException e) {
                // 写不出合并后的图片：交给外层，返回原地址
                throw e;
            }
            // With relativePath "/up/merge/" and absolutePath "/up", the method returns
            // "merge/new<uuid>.jpg".
            return fileSrc.replace(absolutePath + "/", "");
        } catch (Exception e) {
            // Any exception ends here, including a write failure rethrown above, and the caller
            // gets the original comma-separated string back.
            e.printStackTrace();
            log.error("" + e.getMessage());
            return imgUrl;
        }
    }
}
