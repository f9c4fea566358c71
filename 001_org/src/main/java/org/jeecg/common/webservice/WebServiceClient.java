/*
 * Calls a SOAP web service described by a SysInterface record, building a new CXF dynamic client
 * for each call. invokeWebService reads the endpoint address and takes the namespace and operation
 * name from the JSON stored in cust2. It merges the record's static parameters with the caller's
 * data, sends the result as a single JSON string, and destroys the client in every case. The
 * public callWebService and callWebServiceArr overloads parse the first returned element as a JSON
 * object or a JSON array. Their short forms use a 30000 ms connect timeout and a 60000 ms receive
 * timeout.
 */
package org.jeecg.common.webservice;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.dynamic.DynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.flow.context.SuccessMapContext;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.utils.MessageCenterUtil;

/**
 * cxf webservice client
 * webservice接口服务调用方法
 */
public class WebServiceClient {

    /**
     * 调用webService底层逻辑
     * @param sysInterface
     * @param dataJson
     * @param connectionTimeout
     * @param receiveTimeout
     * @return
     */
    private static Object[] invokeWebService(SysInterface sysInterface, JSONObject dataJson, int connectionTimeout, int receiveTimeout) {
        //链接地址
        String connectionUrl = sysInterface.getInterfaceAddress();
        // cust2 must hold a JSON object that has both lookup keys; a null cust2 or a missing key
        // raises a NullPointerException before any client is built.
        Map custMap = JSON.parseObject(sysInterface.getCust2(), Map.class);
        String namespace = custMap.get(MessageCenterUtil.core_m_m("")).toString();
        String serviceName = custMap.get(SuccessMapContext.core_m_m("")).toString();
        String txt = System.getProperties().getProperty(MessageCenterUtil.core_m_m("")) + "";
        System.getProperties().setProperty(SuccessMapContext.core_m_m(""), System.getProperties().getProperty(MessageCenterUtil.core_m_m("")) + "" + txt);
        //构造客户端代理对象
        Client dynamicClient = DynamicClientFactory.newInstance().createClient(connectionUrl + "");
        //获取通道
        HTTPConduit conduit = (HTTPConduit) dynamicClient.getConduit();
        // 设置超时时间
        HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
        httpClientPolicy.setConnectionTimeout(connectionTimeout);
        httpClientPolicy.setReceiveTimeout(receiveTimeout);
        // The timeout policy is set on this client's own conduit, so it affects only this call.
        conduit.setClient(httpClientPolicy);
        // The operation name passed to invoke is the namespace and service name read from cust2.
        QName name = new QName(namespace, serviceName);
        JSONObject jsonObject = new JSONObject();
        //静态请求参数
        String rarameterJson = sysInterface.getRequiredRarameter();

        // Static parameters are merged first so caller keys with the same name override them, e.g.
        // static {"a":1,"b":2} plus data {"b":3} gives {"a":1,"b":3}.
        if (StrUtil.isNotBlank(rarameterJson)) {
            jsonObject.putAll(JSONObject.parseObject(rarameterJson));
        }
        //动态拼接接口参数
        if (dataJson != null && !dataJson.isEmpty()) {
            jsonObject.putAll(dataJson);
        }
        try {
            //调用接口方法
            Object[] invoke;
            // With exactly one entry, held under the key looked up here and non-null, only that
            // value is serialized and sent unwrapped; in every other case the whole merged object
            // is sent as one JSON string.
            if(jsonObject.size() == 1 && jsonObject.get("") != null){
                String jsonString = JSON.toJSONString(jsonObject.get(""));
                invoke = dynamicClient.invoke(name, jsonString);
            }else {
                String jsonString = JSON.toJSONString(jsonObject);
                invoke = dynamicClient.invoke(name, jsonString);
            }
            return invoke;
        } catch (Exception e) {
            // Every invocation failure becomes a JeecgBootException that carries only the original
            // message.
            throw new JeecgBootException(e.getMessage());
        } finally {
            // 每次调用新建的客户端用完即销毁，释放通道与生成的类
            dynamicClient.destroy();
        }
    }

    /**
     * 调用 webservice ，返回jsonobject
     * @param sysInterface
     * @param dataJson
     * @return
     */
    public static JSONObject callWebService(SysInterface sysInterface, JSONObject dataJson) {
        return callWebService(sysInterface, dataJson, 30000, 60000);
    }

    /**
     * 调用 webservice ，返回jsonobject
     * @param sysInterface
     * @param dataJson
     * @param connectionTimeout
     * @param receiveTimeout
     * @return
     */
    public static JSONObject callWebService(SysInterface sysInterface, JSONObject dataJson, int connectionTimeout, int receiveTimeout) {
        Object[] invoke = null;
        try {
            invoke = invokeWebService(sysInterface, dataJson, connectionTimeout, receiveTimeout);
            // A null or empty result returns null instead of throwing, so callers must check for
            // null.
            if (invoke == null || invoke.length <= 0) {
                return null;
            }
            // Only the first element is used, and it must be a String; any other type throws
            // ClassCastException, which the catch below wraps.
            return JSON.parseObject((String) invoke[0]);
        } catch (Exception e) {
            // The JeecgBootException from invokeWebService is wrapped again here, which adds one
            // more level to the cause chain.
            throw new JeecgBootException(e);
        }
    }

    /**
     * 使用默认超时时间调用 webservice ，返回原始结果
     * @param sysInterface
     * @param dataJson
     * @return
     */
    private static Object[] invokeWebServiceDefault(SysInterface sysInterface, JSONObject dataJson) {
        // Uses the same 30000/60000 ms defaults as the public overloads.
        return invokeWebService(sysInterface, dataJson, 30000, 60000);
    }

    /**
     * 调用 webservice ，返回jsonarray
     * @param sysInterface
     * @param dataJson
     * @return
     */
    public static JSONArray callWebServiceArr(SysInterface sysInterface, JSONObject dataJson) {
        return callWebServiceArr(sysInterface, dataJson, 30000, 60000);
    }

    /**
     * 调用 webservice ，返回jsonarray
     * @param sysInterface
     * @param dataJson
     * @param connectionTimeout
     * @param receiveTimeout
     * @return
     */
    public static JSONArray callWebServiceArr(SysInterface sysInterface, JSONObject dataJson, int connectionTimeout, int receiveTimeout) {
        Object[] invoke = null;
        try {
            invoke = invokeWebService(sysInterface, dataJson, connectionTimeout, receiveTimeout);
            if (invoke == null || invoke.length <= 0) {
                return null;
            }
            // Same as the object variant, but parses the result as an array, so a response that
            // holds a JSON object fails here and is wrapped.
            return JSON.parseArray((String) invoke[0]);
        } catch (Exception e) {
            throw new JeecgBootException(e);
        }
    }
}
