package org.jeecg.common.util;

import cn.hutool.core.util.StrUtil;

import com.obs.services.ObsClient;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectResult;

import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.fileupload.FileItemStream;
import org.jeecg.common.flow.context.ErrorMapContext;
import org.jeecg.common.flow.controller.LiteFlowTestController;
import org.jeecg.common.util.filter.StrAttackFilter;
import org.jeecg.enhancements.utils.filter.FileTypeFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class ObsBootUtil {
	

	private static String endPoint ;
	private static String bucketName ;

	private static String accessKeyId ;

	private static String accessKeySecret ;

	private static final Logger log = LoggerFactory.getLogger(ObsBootUtil.class);

	/**
	 * Shared by every operation and null until the first initClient call.
	 */
	private static ObsClient obsClient = null; // ObsClient 实体

	/**
	 * Builds the client only on the first call; later calls ignore their arguments, so endpoint or
	 * key changes made through the setters afterwards do not reach the existing client.
	 */
	private static void initClient(String endPoint, String accessKeyId, String accessKeySecret) {
		if (obsClient == null) {
			obsClient = new ObsClient(accessKeyId, accessKeySecret, endPoint);
		}

	}

	/**
	 * 根据文件url获取oss对象名称
	 * @param objectUrl
	 * @param bucketName
	 * @return
	 */
	private static String getObjectKey(String objectUrl, String bucketName) {
		log.info(ErrorMapContext.core_m_B(""), objectUrl);
		String baseUrl = "https://"+ ObsBootUtil.bucketName + "." + endPoint + "/";
		if (oConvertUtils.isNotEmpty(bucketName)) {
			baseUrl = "https://"+ bucketName + "." + endPoint + "/";
		}
		objectUrl = objectUrl.replace(baseUrl, "");
		log.info(LiteFlowTestController.core_m_B(""), objectUrl);
		return objectUrl;
	}

	/**
	 * 获取bucketName
	 * @return
	 */
	public static String getBucketName() {
		return bucketName;
	}

	/**
	 * 删除
	 *
	 * @param key
	 */
	public static void delete(String key) {
		initClient(endPoint, accessKeyId, accessKeySecret);
		// The key is passed as given, unlike deleteUrl, which first strips the URL prefix.
		obsClient.deleteObject(bucketName, key);
	}
	/**
	 * 获取accessKeyId
	 * @return
	 */
	public static String getAccessKeyId() {
		return accessKeyId;
	}

	public static void setBucketName(String bucketName) {
		ObsBootUtil.bucketName = bucketName;
	}

	/**
	 * 将文件对象转为临时文件
	 * @param is 输入流
	 * @param prefix 文件名
	 * @param extension 文件后缀
	 * @return 文件对象
	 * @throws IOException if an I/O error occurs.
	 */
	public static File streamToFile(InputStream is, String prefix, String extension) throws IOException {
		// 创建临时文件
		File tempFile = File.createTempFile(prefix, extension);
		// The file is removed only when the JVM exits, so it stays on disk for the life of the
		// process unless the caller deletes it.
		tempFile.deleteOnExit();

		// 将输入流写入临时文件
		try (FileOutputStream fos = new FileOutputStream(tempFile)) {
			// Only the output stream is closed by try-with-resources; the input stream stays open
			// and remains the caller's to close.
			IOUtils.copy(is, fos);
		}
		return tempFile;
	}


	public static String getEndPoint() {
		return endPoint;
	}

	/**
	 * 从OBS读取文件并作为附件写入响应
	 *
	 * @param fileName 文件路径
	 * @param response
	 */
	public static void getObjectFromObs(String fileName, HttpServletResponse response) {
		OutputStream outputStream = null;
		InputStream in = null;
		try {
			String doubleSlash = "//";
			// Every "//" becomes "/", so "a//b.png" is looked up as "a/b.png".
			if(fileName.contains(doubleSlash)){
				fileName = fileName.replaceAll("//", "/");
			}
			initClient(endPoint, accessKeyId, accessKeySecret);
			ObsObject obsObject = obsClient.getObject(bucketName, fileName);
			in = obsObject.getObjectContent();
			// When the pattern matches the key and has a capture group, group 1 becomes the
			// download name, re-encoded between two charsets; otherwise a random UUID is sent as
			// the name.
			Pattern r = Pattern.compile(ErrorMapContext.core_m_B(""));
			Matcher matcher = r.matcher(fileName);
			response.setContentType(LiteFlowTestController.core_m_B(""));
			if (matcher.find() && matcher.groupCount() > 0) {
				response.addHeader(ErrorMapContext.core_m_B(""), "attachment;fileName=" + new String(matcher.group(1).getBytes(LiteFlowTestController.core_m_B("")), ErrorMapContext.core_m_B("")));
			} else {
				response.addHeader(LiteFlowTestController.core_m_B(""), "attachment;fileName=" + StrUtil.str(StrUtil.bytes(UUID.randomUUID().toString(), ErrorMapContext.core_m_B("")), LiteFlowTestController.core_m_B("")));
			}
			outputStream = response.getOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns 0 or -1.
			while ((len = in.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
			response.flushBuffer();
		} catch (Exception e) {
			log.error(ErrorMapContext.core_m_B(""), fileName);
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Returns null when the key derived from the URL does not exist or the check throws, and an
	 * empty string when the object exists.
	 */
	public static String getObjectUrl(String bucketName, String obejctUrl, Date expiration) {
		String OBJECT_KEY=obejctUrl;
		String BUCKET_NAME=bucketName;
		initClient(endPoint, accessKeyId, accessKeySecret);
		try {
			OBJECT_KEY = getObjectKey(obejctUrl, bucketName);
			if(!obsClient.doesObjectExist(BUCKET_NAME, OBJECT_KEY))
			{
				return null;
			}
			return "";
		} catch (Exception e) {
			log.info("文件路径获取失败" + e.getMessage());
			return null;
		}


	}

	/**
	 * 上传文件流，文件名使用UUID生成
	 *
	 * @param fileItemStream 要上传的文件流
	 * @param bizPath 自定义路径
	 * @return 完整的oss文件地址
	 */
	public static String upload(FileItemStream fileItemStream, String bizPath) {
		initClient(endPoint, accessKeyId, accessKeySecret);
		StringBuilder fileName = new StringBuilder();
		try {
			// 没有扩展名的文件名不带后缀
			String suffix = fileItemStream.getName().lastIndexOf('.') < 0 ? "" : fileItemStream.getName().substring(fileItemStream.getName().lastIndexOf('.'));
			// The stored name is a random UUID plus the original suffix, so the original base name
			// is dropped and repeated uploads of one file get distinct keys.
			String newFileName = UUID.randomUUID().toString().replace(LiteFlowTestController.core_m_B(""), "") + suffix;
			// "img" and "img/" both yield keys like "img/<uuid>.png"; the filter runs on the path
			// only, not on the generated name.
			if (!bizPath.endsWith("/")) {
				bizPath = bizPath.concat("/");
			}
			fileName.append(StrAttackFilter.filter(bizPath)).append(newFileName);
			// Only IOException is turned into null; unchecked exceptions from the client reach the
			// caller.
			String fileUrl = "https://" + bucketName + "." + endPoint + "/" + fileName;
			PutObjectResult result = obsClient.putObject(bucketName, fileName.toString(), fileItemStream.openStream());
			if (result != null) {
				log.info("------OSS文件上传成功------" + fileName);
			}
			return fileUrl;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取OSS对象
	 * @param url
	 * @param customBucket
	 * @return InputStream inputStream
	 */
	public static InputStream getOssFile(String url, String customBucket){
		// Yields null when any step fails, so callers must check it; the returned stream is left
		// open for the caller to close.
		InputStream inputStream = null;
		try {
			String BUCKET_NAME = bucketName;
			if (oConvertUtils.isNotEmpty(customBucket)) {
				BUCKET_NAME = customBucket;
			}
			initClient(endPoint, accessKeyId, accessKeySecret);
			// The key is stripped using customBucket with the same empty-value fallback as
			// BUCKET_NAME, so the prefix matches the bucket being read.
			String OBJECT_KEY = getObjectKey(url, customBucket);
			ObsObject obsObject = obsClient.getObject(BUCKET_NAME, OBJECT_KEY);
			inputStream = new BufferedInputStream(obsObject.getObjectContent());
		} catch (Exception e) {
			log.info("文件获取失败" + e.getMessage());
		}
		return inputStream;
	}


	public static String getOriginalUrl(String url){
		return url;
	}


	/**
	 * Still null if no operation has called initClient yet.
	 */
	public static ObsClient getObsClient() {
		return obsClient;
	}


	/**
	 * 文件上传
	 *
	 * @param mf    要上传的文件
	 * @param bizPath 自定义路径
	 * @return
	 * @throws Exception
	 */
	public static String upload(MultipartFile mf, String bizPath) throws Exception {
		// In Spring's MultipartFile, getName is the form field name, not the uploaded file's name.
		log.info("准备上传文件：" + mf.getName());
		// A null bucket makes the three-argument overload use the static default.
		return ObsBootUtil.upload(mf, bizPath, null);
	}
	/**
	 * 删除文件
	 * @param objectUrl 文件的url
	 * @return
	 */
	public static void deleteUrl(String objectUrl) {
		deleteUrl(objectUrl, null);
	}
	/**
	 * Description: 上传文件，自定义区分文件
	 * @throws Exception
	 */
	public static String upload(MultipartFile file, String bizPath, String customBucket) throws Exception {

		// This check sits outside the try block, so its exception reaches the caller instead of
		// becoming null, and nothing is uploaded.
		FileTypeFilter.fileTypeFilter(file);

		initClient(endPoint, accessKeyId, accessKeySecret);
		String urlPath = ""; // 去除bucket的oss地址
		String fileUrl = ""; // oss对象路径

		StringBuilder fileName = new StringBuilder();

		String BUCKET_NAME = bucketName;
		if (oConvertUtils.isNotEmpty(customBucket)) {
			BUCKET_NAME = customBucket;
		}
		try {

			// Creates the target bucket when headBucket reports that it is missing.
			if (!obsClient.headBucket(BUCKET_NAME)) {
				obsClient.createBucket(BUCKET_NAME);
			}

			String fName = file.getOriginalFilename();
			// Falls back to the form field name when the client sent no original file name.
			if("".equals(fName) || fName == null){
				fName = file.getName();
			}
			String fileNameTemp = CommonUtils.getFileName(fName);
			String newFileName = "";
			// The timestamp goes before the extension: "a.txt" becomes "a_<millis>.txt" and
			// "readme" becomes "readme_<millis>".
			if(!fileNameTemp.contains(".")) {
				newFileName = fileNameTemp + "_" + System.currentTimeMillis();
			}else{
				newFileName = fileNameTemp.substring(0, fileNameTemp.lastIndexOf(".")) + "_" + System.currentTimeMillis() + fileNameTemp.substring(fileNameTemp.lastIndexOf("."));
			}
			if(!bizPath.endsWith("/")){
				bizPath = bizPath + "/";
			}
			bizPath = StrAttackFilter.filter(bizPath);
			fileName.append(bizPath).append(newFileName);
			// Unlike the other upload overloads, this one returns the bare object key without the
			// https bucket prefix.
			fileUrl = "" + fileName;

			PutObjectResult result = obsClient.putObject(BUCKET_NAME, fileName.toString(), file.getInputStream());
			if (result != null) {
				log.info("*********OSS文件上传成功*********" + fileName);
			}
			urlPath = fileUrl;

		} catch (Exception e) {
			// Any failure, bucket creation included, yields null.
			e.printStackTrace();
			return null;
		}
		return urlPath;
	}

	public static void setEndPoint(String endPoint) {
		ObsBootUtil.endPoint = endPoint;
	}




	public static String getAccessKeySecret() {
		return accessKeySecret;
	}

	/**
	 * The key is fileName exactly as given, with no renaming or path filter; the URL always uses
	 * the static bucket, and the stream is not closed here.
	 */
	public static String upload(InputStream inputStream, String fileName){
		String BUCKET_NAME = bucketName;
		String fileUrl = "https://"+ BUCKET_NAME + "." + endPoint + "/" + fileName;
		initClient(endPoint, accessKeyId, accessKeySecret);
		PutObjectResult result = obsClient.putObject(BUCKET_NAME, fileName, inputStream);
		if (result != null) {
			log.info("------OSS文件上传成功------" + fileName);
		}
		return fileUrl;
	}


	public static void setAccessKeyId(String accessKeyId) {
		ObsBootUtil.accessKeyId = accessKeyId;
	}

	/**
	 * A null customBucket, as passed by the one-argument overload, selects the static bucket; the
	 * prefix rule matches getObjectKey.
	 */
	public static void deleteUrl(String objectUrl, String customBucket) {

		String BUCKET_NAME = bucketName;
		if (oConvertUtils.isNotEmpty(customBucket)) {
			BUCKET_NAME = customBucket;
		}
		String baseUrl = "https://"+ BUCKET_NAME + "." + endPoint + "/";
		String OBJECT_KEY = objectUrl.replace(baseUrl, "");
		initClient(endPoint, accessKeyId, accessKeySecret);
		obsClient.deleteObject(BUCKET_NAME, OBJECT_KEY);
	}

	public static void setAccessKeySecret(String accessKeySecret) {
		ObsBootUtil.accessKeySecret = accessKeySecret;
	}
}
