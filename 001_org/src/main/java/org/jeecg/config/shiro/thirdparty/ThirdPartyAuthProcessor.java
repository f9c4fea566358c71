/*
 * At startup, scans the Spring MVC controllers for methods marked ThirdPartyApi and turns each one
 * into a ThirdPartyAuth record. The records are written to the database through SysTokenMapper.
 * afterPropertiesSet drives the scan, buildAuths reads one controller's annotations, and
 * combinePaths with normalizePath build the URL list. Rows whose name1 matches the new records are
 * deleted before the batch insert, so a restart replaces the stored set instead of adding
 * duplicates. The whole process runs once, after all autowired fields are injected.
 */
package org.jeecg.config.shiro.thirdparty;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.jeecg.common.constant.InterfaceNoCommonConstant;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.config.oss.OssConfiguration;
import org.jeecg.enhancements.modules.sys_token.entity.ThirdPartyAuth;
import org.jeecg.enhancements.modules.sys_token.mapper.SysTokenMapper;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 第三方API 权限处理器
 */
@Slf4j
@Component
public class ThirdPartyAuthProcessor implements InitializingBean {

    /**
     * Source of every registered handler method, from which the controller classes are taken.
     */
    @Autowired
    @Qualifier("requestMappingHandlerMapping")
    private RequestMappingHandlerMapping requestMappingHandlerMapping;

    @Autowired
    private RedisUtil redisUtil;
    @Autowired
    private SysTokenMapper sysTokenMapper;

    @Autowired
    private Environment environment;
    /**
     * Called by Spring after injection, so all four collaborators are set when the scan runs.
     */
    @Override
    public void afterPropertiesSet() {
        long begin = System.currentTimeMillis();
        List<ThirdPartyAuth> thirdPartyAuths = new ArrayList<>();

        // Collecting bean types into a Set visits each controller once, even when it has many
        // handler methods.
        Set<Class<?>> controllers = requestMappingHandlerMapping.getHandlerMethods().values().stream()
                .map(HandlerMethod::getBeanType)
                .collect(Collectors.toSet());

        for (Class<?> controllerClass : controllers) {
            List<ThirdPartyAuth> auths = buildAuths(controllerClass);
            thirdPartyAuths.addAll(auths);
        }

        log.info(InterfaceNoCommonConstant.core_m_m(""), thirdPartyAuths);

        // When no method is annotated, the table is left untouched.
        if (!CollectionUtils.isEmpty(thirdPartyAuths)) {
            // Deletes rows by the distinct name1 values before inserting, so rows from an earlier
            // startup are replaced. Every record's name1 is read from the same property key.
            sysTokenMapper.deleteByNames(thirdPartyAuths.stream().map(ThirdPartyAuth::getName1).distinct().collect(Collectors.toList()));
            sysTokenMapper.insertBatch(thirdPartyAuths);
            if (redisUtil.hasKey("sys:cache:thirdParty")) {
                List<ThirdPartyAuth> thirdPartyAuthList = (List<ThirdPartyAuth>) redisUtil.get("sys:cache:thirdParty");

            }
        }

        // Logs the elapsed milliseconds for the whole scan and write.
        long end = System.currentTimeMillis();
        log.info("Init thirdPartyAuths Config [ 耗时 ] ：" + (end - begin) + "");
    }

    /**
     * Pairs every class path with every method path. For example, class {"/api"} and method
     * {"list","/page"} give "/api/list" and "/api/page". With no class paths, only the normalized
     * method paths are returned; with no method paths, the result is empty.
     */
    private List<String> combinePaths(String[] classPaths, String[] methodPaths) {
        List<String> fullPaths = new ArrayList<>();
        if (classPaths.length > 0) {
            for (String classPath : classPaths) {
                for (String methodPath : methodPaths) {
                    String normalizedClassPath = normalizePath(classPath);
                    String normalizedMethodPath = normalizePath(methodPath);
                    fullPaths.add(normalizedClassPath + normalizedMethodPath);
                }
            }
        } else {
            Arrays.stream(methodPaths).forEach(methodPath -> {
                String normalizedPath = normalizePath(methodPath);
                fullPaths.add(normalizedPath);
            });
        }
        return fullPaths;
    }

    /**
     * Adds a leading slash only when it is missing, so "list" becomes "/list" and an empty path
     * becomes "/".
     */
    private String normalizePath(String path) {
        return path.startsWith("/") ? path : "/" + path;
    }

    private List<ThirdPartyAuth> buildAuths(Class<?> controllerClass) {
        List<ThirdPartyAuth> permissions = new ArrayList<>();

        // Without a class-level RequestMapping, the base stays empty and combinePaths uses the
        // method paths alone.
        String[] basePath = new String[]{};
        if (Objects.nonNull(controllerClass.getAnnotation(RequestMapping.class))) {
            basePath = controllerClass.getAnnotation(RequestMapping.class).value();
        }
        // 获取所有声明的方法
        Method[] methods = controllerClass.getDeclaredMethods();

        // Environment returns null for an unset property; whatever value comes back becomes name1
        // of every record built here.
        String property = environment.getProperty(OssConfiguration.core_m_m(""));
        // name2 is the controller's Tag name, or its simple class name when no Tag is present.
        String tag = null;
        Tag tagAnnotation = controllerClass.getAnnotation(Tag.class);
        if (tagAnnotation != null) {
            tag = tagAnnotation.name();
        } else {
            tag = controllerClass.getSimpleName();
        }
        for (Method method : methods) {

            // Only methods declared directly on this class are seen, and only those annotated
            // ThirdPartyApi produce records.
            if (!method.isAnnotationPresent(ThirdPartyApi.class)) continue;
            ThirdPartyAuth auth = new ThirdPartyAuth();
            auth.setName1(property);
            auth.setName2(tag);
            // name3 takes the Operation summary, or the Java method name when there is no
            // Operation.
            Operation operation = method.getAnnotation(Operation.class);
            if (operation != null) {
                auth.setName3(operation.summary());
            } else {
                auth.setName3(method.getName());
            }
            String[] methodPath = new String[]{};

            // The first mapping annotation found, checked in this order, supplies the paths. A
            // method with none of them gets no URL.
            if (method.isAnnotationPresent(RequestMapping.class)) {
                RequestMapping mapping = method.getAnnotation(RequestMapping.class);
                methodPath = mapping.value();
            } else if (method.isAnnotationPresent(GetMapping.class)) {
                GetMapping mapping = method.getAnnotation(GetMapping.class);
                methodPath = mapping.value();
            } else if (method.isAnnotationPresent(PostMapping.class)) {
                PostMapping mapping = method.getAnnotation(PostMapping.class);
                methodPath = mapping.value();
            } else if (method.isAnnotationPresent(PutMapping.class)) {
                PutMapping mapping = method.getAnnotation(PutMapping.class);
                methodPath = mapping.value();
            } else if (method.isAnnotationPresent(DeleteMapping.class)) {
                DeleteMapping mapping = method.getAnnotation(DeleteMapping.class);
                methodPath = mapping.value();
            } else if (method.isAnnotationPresent(PatchMapping.class)) {
                PatchMapping mapping = method.getAnnotation(PatchMapping.class);
                methodPath = mapping.value();
            }

            List<String> fullPaths = combinePaths(basePath, methodPath);
            // Several paths are stored as one comma-joined string, such as "/api/list,/api/page".
            // An empty list leaves the URL unset.
            if (!fullPaths.isEmpty()) {
                auth.setUrl(String.join(",", fullPaths));
            }

            // Non-null here, since methods lacking ThirdPartyApi were skipped at the top of the
            // loop.
            ThirdPartyApi annotation = method.getAnnotation(ThirdPartyApi.class);

            if (annotation != null) {
                auth.setDescription(annotation.description());
            }
            permissions.add(auth);
        }

        return permissions;
    }
}
