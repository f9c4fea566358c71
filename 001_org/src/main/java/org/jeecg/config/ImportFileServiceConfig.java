/*
 * Provides the Excel import library with its image upload hook. Each picture found during an
 * import is passed as bytes to CommonUtils.uploadOnlineImage, which stores it under the "import"
 * folder using the configured upload type and base path. The returned string goes back to the
 * library.
 */
package org.jeecg.config;

import org.jeecg.common.util.CommonUtils;
import org.jeecgframework.poi.excel.imports.base.ImportFileServiceI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description: 导入导出图片上传服务
 */
@Service
public class ImportFileServiceConfig implements ImportFileServiceI {

    private static final Logger LOG = LoggerFactory.getLogger(ImportFileServiceConfig.class);

    /**
     * Falls back to "local" when the property is not set.
     */
    @Value("${jeecg.uploadType:local}")
    private String uploadType;

    @Value("${jeecg.path.upload:./upload}")
    private String uploadPath;

    @Override
    public String doUpload(byte[] byteBuffer, String cutFiy) {
        // The second argument is ignored, so both overloads behave the same.
        return CommonUtils.uploadOnlineImage(byteBuffer, uploadPath, "import", uploadType);
    }

    @Override
    public String doUpload(byte[] bytes) {
        return CommonUtils.uploadOnlineImage(bytes, uploadPath, "import", uploadType);
    }

}
