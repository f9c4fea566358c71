/*
 * Builds a CustomButtonBody from a multipart request for controller parameters marked
 * @RequestButtonBody. resolveArgument rejects non-multipart requests and takes the element type
 * from the parameter's first generic argument, falling back to Map. parseFields then reads each
 * part that has no content type as UTF-8 text, and parseField maps the known names selection,
 * record, formData and parentData onto the body using Hutool JSON. getFileList adds the uploaded
 * files ordered by the number after the last underscore in their field names. A field that fails
 * to parse is logged and left unset, and the rest of the request is still processed.
 */
package org.jeecg.enhancements.annotations.resolvers;

import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.Part;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jeecg.common.business.dto.CustomButtonBody;
import org.jeecg.enhancements.annotations.RequestButtonBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 用于解析带有@RequestButtonBody注解的参数
 * 该解析器适用于 multipart/form-data 请求格式，处理文件上传和表单数据混合的请求
 */
public class RequestButtonBodyArgumentResolver implements HandlerMethodArgumentResolver {

    private static final Logger log = LoggerFactory.getLogger(RequestButtonBodyArgumentResolver.class);

    /** FormData中的selection字段名 */
    private static final String FIELD_SELECTION = "selection";
    /** FormData中的record字段名 */
    private static final String FIELD_RECORD = "record";
    /** FormData中的formData字段名 */
    private static final String FIELD_FORM_DATA = "formData";
    /** FormData中的parentData字段名 */
    private static final String FIELD_PARENT_DATA = "parentData";

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Spring MVC asks this for each handler parameter; only annotated parameters reach
        // resolveArgument.
        return parameter.hasParameterAnnotation(RequestButtonBody.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter,
                                  ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) throws Exception {

        final HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        // The pattern match binds multipartRequest; a plain JSON or form-urlencoded request throws
        // IllegalArgumentException instead of producing an empty body.
        if (!(request instanceof MultipartHttpServletRequest multipartRequest)) {
            throw new IllegalArgumentException("Request must be MultipartHttpServletRequest");
        }

        // For a parameter declared as CustomButtonBody<Order>, this yields the type whose first
        // argument, Order, is used for selection and record.
        Type genericType = parameter.getGenericParameterType();
        CustomButtonBody<?> customButtonBody = createCustomButtonBody();

        // 解析FormData中的字段
        parseFields(multipartRequest, customButtonBody, genericType);

        // 获取排序后的文件列表
        List<MultipartFile> fileList = getFileList(multipartRequest);
        customButtonBody.setFileList(fileList);

        return customButtonBody;
    }

    /**
     * 创建CustomButtonBody对象
     */
    private <T> CustomButtonBody<T> createCustomButtonBody() {
        return new CustomButtonBody<>();
    }

    /**
     * 解析multipart请求中的所有字段
     *
     * @param multipartRequest  multipart请求对象
     * @param customButtonBody  要填充的CustomButtonBody对象
     * @param genericType      泛型类型信息
     */
    private <T> void parseFields(MultipartHttpServletRequest multipartRequest,
                                 CustomButtonBody<T> customButtonBody,
                                 Type genericType) throws ServletException, IOException {

        Class<T> genericClass = (Class<T>) getGenericClass(genericType);
        final Collection<Part> parts = multipartRequest.getParts();

        for (Part part : parts) {
            // 跳过文件字段
            if (part.getContentType() != null) {
                continue;
            }

            String partContent = readPartContent(part);
            // Empty fields are skipped, so the matching property keeps whatever default
            // CustomButtonBody gives it.
            if (partContent != null && !partContent.isEmpty()) {
                parseField(part.getName(), partContent, customButtonBody, genericClass);
            }
        }
    }

    /**
     * 根据字段名解析具体的字段值
     */
    private <T> void parseField(String fieldName, String content,
                                CustomButtonBody<T> customButtonBody,
                                Class<T> genericClass) {
        try {
            switch (fieldName) {
                case FIELD_SELECTION:
                    JSONArray selectionArray = JSONUtil.parseArray(content);
                    // For example, content [{"id":"1"}] with genericClass Map becomes a
                    // one-element list of maps.
                    List<T> selection = selectionArray.toList(genericClass);
                    customButtonBody.setSelection(selection);
                    break;

                case FIELD_RECORD:
                    JSONObject recordObject = JSONUtil.parseObj(content);
                    T record = recordObject.toBean(genericClass);
                    customButtonBody.setRecord(record);
                    break;

                case FIELD_FORM_DATA:
                    JSONObject formDataObject = JSONUtil.parseObj(content);
                    // formData and parentData always become a Map, whatever the generic type is.
                    Map<String, Object> formData = formDataObject.toBean(Map.class);
                    customButtonBody.setFormData(formData);
                    break;

                case FIELD_PARENT_DATA:
                    JSONObject parentDataObject = JSONUtil.parseObj(content);
                    Map<String, Object> parentData = parentDataObject.toBean(Map.class);
                    customButtonBody.setParentData(parentData);
                    break;

                default:
                    // 忽略其他字段
                    log.debug("忽略未知字段: {}", fieldName);
                    break;
            }
        } catch (Exception e) {
            // Only the message is logged; this field stays unset and the remaining parts are still
            // parsed.
            log.warn("解析字段 {} 失败: {}", fieldName, e.getMessage());
        }
    }

    /**
     * 读取Part的内容
     */
    private String readPartContent(Part part) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(part.getInputStream(), StandardCharsets.UTF_8))) {
            // Lines are joined with no separator, so line breaks are dropped; for example, "{",
            // "\"a\":1" and "}" on three lines become {"a":1}.
            return reader.lines().collect(Collectors.joining());
        }
    }

    /**
     * 获取泛型参数的实际类型
     *
     * @param type 可能包含泛型信息的类型
     * @return 实际的Class对象
     */
    private Class<?> getGenericClass(Type type) {
        if (type instanceof ParameterizedType paramType) {
            Type[] typeArguments = paramType.getActualTypeArguments();
            // Only a plain Class argument is used; a wildcard, a type variable or a nested generic
            // such as List<X> falls back to Map, as does a raw parameter type.
            if (typeArguments.length > 0 && typeArguments[0] instanceof Class) {
                return (Class<?>) typeArguments[0];
            }
        }
        // 默认返回Map类型
        return Map.class;
    }

    /**
     * 获取排序后的文件列表
     *
     * @param multipartRequest multipart请求对象
     * @return 排序后的文件列表
     */
    private List<MultipartFile> getFileList(MultipartHttpServletRequest multipartRequest) {
        // The file map holds one file per field name, so the result has at most one file per name.
        Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();

        // 按文件字段名中的数字序号排序
        List<String> fieldNames = new ArrayList<>(fileMap.keySet());
        // Sorting is numeric rather than lexical: file_10, file_2 and file_0 come out as file_0,
        // file_2, file_10. List.sort is stable, so names that all yield 0 keep the map's iteration
        // order.
        fieldNames.sort((a, b) -> {
            int numA = extractNumberFromFieldName(a);
            int numB = extractNumberFromFieldName(b);
            return Integer.compare(numA, numB);
        });

        List<MultipartFile> fileList = new ArrayList<>();
        for (String fieldName : fieldNames) {
            fileList.add(fileMap.get(fieldName));
        }

        return fileList;
    }

    /**
     * 从文件字段名中提取数字序号
     * 例如：file_1 -> 1, file_0 -> 0
     *
     * @param fieldName 文件字段名
     * @return 提取的数字，如果无法提取则返回0
     */
    private int extractNumberFromFieldName(String fieldName) {
        try {
            int underscoreIndex = fieldName.lastIndexOf('_');
            // No underscore, as in "file", or a trailing one, as in "file_", gives 0, which sorts
            // the file alongside index 0.
            if (underscoreIndex < 0 || underscoreIndex >= fieldName.length() - 1) {
                return 0;
            }

            String numberStr = fieldName.substring(underscoreIndex + 1);
            // "file_x" throws NumberFormatException and gives 0, while "file_-1" parses to -1 and
            // sorts before file_0.
            return Integer.parseInt(numberStr);
        } catch (NumberFormatException e) {
            log.debug("无法从字段名 {} 提取数字: {}", fieldName, e.getMessage());
            return 0;
        }
    }
}
