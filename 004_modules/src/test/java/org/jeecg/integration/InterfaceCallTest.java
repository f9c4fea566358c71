/*
 * Exercises configured interface calls from start to finish. SysInterface rows are saved through
 * ISysInterfaceService, and IInterfaceRequest looks each one up by its interface number. It checks
 * whether the row is enabled and calls the SOAP service of SoapStandIn through the CXF client in
 * WebServiceClient, and the SysTheinterfaceLog entries are read back by that same number.
 * MgRestUtil and sendDataToUrl are checked against the echo server of HttpEchoStandIn, and
 * captured console output is searched for a header value. Each test puts a random UUID into its
 * interface numbers, so one test's log queries never see another test's rows.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.cxf.BusFactory;
import org.apache.cxf.transport.http.HTTPConduitConfigurer;
import org.jeecg.AppTestBase;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.util.IInterfaceRequest;
import org.jeecg.common.util.MgRestUtil;
import org.jeecg.common.webservice.CustomHTTPConduitConfigurer;
import org.jeecg.common.webservice.WebServiceClient;
import org.jeecg.enhancements.models.base.HttpResultData;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;
import org.jeecg.enhancements.modules.sys_interface.service.ISysInterfaceService;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import httpecho.HttpEchoStandIn;
import soap.SoapStandIn;

/**
 * 配置化接口调用：WebService 行（CXF 动态客户端）、HTTP 请求工具、按接口编号推送数据，以及调用日志
 */
@ExtendWith(OutputCaptureExtension.class)
class InterfaceCallTest extends AppTestBase {

    @Autowired
    private IInterfaceRequest interfaceRequest;
    @Autowired
    private ISysInterfaceService sysInterfaceService;
    @Autowired
    private ISysTheinterfaceLogService logService;
    /**
     * Checked by identity against the extension on the CXF default bus, which proves that CXF uses
     * the application's conduit configurer for its HTTP calls.
     */
    @Autowired
    private CustomHTTPConduitConfigurer conduitConfigurer;

    /** 接口类型、启用标记与 cust2 的键在代码中是隐藏串（此处为空串），只有这样的行能走通 */
    private SysInterface webServiceRow(String requiredParameter) {
        // Saves a WebService row that points at the shared SOAP service; every call gets a fresh
        // UUID number, so logs() returns only the entries written for this row.
        SysInterface row = new SysInterface();
        row.setInterfaceNo("ws-" + UUID.randomUUID());
        row.setInterfaceName("transmit");
        // The address is the WSDL URL, from which the dynamic CXF client builds its proxy at call
        // time.
        row.setInterfaceAddress(SoapStandIn.shared().wsdl());
        row.setInterfaceType("");
        row.setIsEnable("");
        row.setCust2("{\"\":\"" + SoapStandIn.NAME + "\"}");
        // Stored as the row's required parameters; null gives a row with no defaults.
        row.setRequiredRarameter(requiredParameter);
        sysInterfaceService.save(row);
        return row;
    }

    /**
     * Matches on the interface number kept in the log itself, so entries for numbers that have no
     * row are found too.
     */
    private List<SysTheinterfaceLog> logs(String interfaceNo) {
        return logService.list(new LambdaQueryWrapper<SysTheinterfaceLog>().eq(SysTheinterfaceLog::getTheInterfacelogNo, interfaceNo));
    }

    @Test
    void webServiceRowIsCalledWithItsDefaultParametersAndLogged() {
        login("integ");
        assertSame(conduitConfigurer, BusFactory.getDefaultBus().getExtension(HTTPConduitConfigurer.class));
        SysInterface row = webServiceRow("{\"source\":\"mes\"}");

        // The caller sends only orderNo, yet the answer also carries source "mes", which shows
        // that the row's required parameters are merged into the request.
        JSONObject answer = interfaceRequest.sendInterface(row.getInterfaceNo(), new JSONObject(Map.of("orderNo", "A1")), null);

        assertEquals("A1", answer.getString("orderNo"));
        assertEquals("mes", answer.getString("source"));
        assertTrue(answer.getBooleanValue("accepted"));
        List<SysTheinterfaceLog> logs = logs(row.getInterfaceNo());
        // One call writes exactly one log, whose request text holds the sent A1 and whose reply
        // text holds the receiptNo added by the service.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).getRequiredRarameter().contains("A1"));
        assertTrue(logs.get(0).getReturnRarameters().contains("receiptNo"));
    }

    /** 记录数组放在隐藏键下单独发送（接口统一调用会先按同一隐藏键删去路径变量，故直接调用客户端） */
    @Test
    void webServiceClientSendsRecordArrays() {
        SysInterface row = webServiceRow(null);
        JSONObject records = new JSONObject();
        // Two records are sent; the answer keeps one element per record in the same order, so
        // index 1 is the A2 record.
        records.put("", List.of(Map.of("orderNo", "A1"), Map.of("orderNo", "A2")));

        JSONArray answer = WebServiceClient.callWebServiceArr(row, records);

        assertEquals(2, answer.size());
        assertEquals("A2", answer.getJSONObject(1).getString("orderNo"));
        assertTrue(answer.getJSONObject(1).getBooleanValue("accepted"));
    }

    @Test
    void unknownDisabledAndUnsupportedInterfacesAreRefused() {
        // An unknown number is not enabled, sendInterface returns a fixed one-entry map instead of
        // throwing, and a log entry is still written under that number.
        String unknown = "none-" + UUID.randomUUID();
        assertFalse(interfaceRequest.isEnableInterface(unknown));
        assertEquals(Map.of("", ""), interfaceRequest.sendInterface(unknown, new JSONObject(), null));
        assertFalse(logs(unknown).isEmpty());

        SysInterface disabled = webServiceRow(null);
        // Setting isEnable to "0" disables the row; sendInterfaceRArr then returns a one-element
        // array with $isEnable "0" instead of calling the service.
        disabled.setIsEnable("0");
        sysInterfaceService.updateById(disabled);
        assertFalse(interfaceRequest.isEnableInterface(disabled.getInterfaceNo()));
        JSONArray stub = interfaceRequest.sendInterfaceRArr(disabled.getInterfaceNo(), new JSONObject());
        assertEquals("0", stub.getJSONObject(0).getString("$isEnable"));

        SysInterface http = webServiceRow(null);
        // Type "http" leaves the row enabled, but sendInterface refuses it with a
        // JeecgBootException.
        http.setInterfaceType("http");
        sysInterfaceService.updateById(http);
        assertTrue(interfaceRequest.isEnableInterface(http.getInterfaceNo()));
        assertThrows(JeecgBootException.class, () -> interfaceRequest.sendInterface(http.getInterfaceNo(), new JSONObject(), null));
    }

    @Test
    void restUtilSendsJsonFormAndQueryRequests() {
        // The echo server reports the method, the JSON body, the form fields, the query and the
        // headers with lowercased names.
        String url = HttpEchoStandIn.shared().url() + "/orders";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("X-Trace", "t1");
        JSONObject params = new JSONObject(Map.of("orderNo", "A1", "lines", List.of("L1", "L2")));

        JSONObject json = MgRestUtil.post(url, params, headers, 30000, 60000);
        assertEquals("POST", json.getString("method"));
        assertEquals("A1", json.getJSONObject("json").getString("orderNo"));
        assertEquals("t1", json.getJSONObject("headers").getString("x-trace"));

        // As a form post the list becomes a repeated field, which the echo returns as the array
        // L1, L2.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        JSONObject form = MgRestUtil.postFrom(url, params, headers);
        assertEquals(List.of("L1", "L2"), form.getJSONObject("form").getJSONArray("lines").toJavaList(String.class));

        // For GET the parameters go into the query string, and the list again expands to a
        // repeated parameter.
        JSONObject get = MgRestUtil.get(url, params, new HttpHeaders());
        assertEquals("GET", get.getString("method"));
        assertEquals(List.of("L1", "L2"), get.getJSONObject("query").getJSONArray("lines").toJavaList(String.class));

        // The /list path answers with an array, whose first element carries the sent orderNo under
        // value.
        JSONArray list = MgRestUtil.getArr(url + "/list", new JSONObject(Map.of("orderNo", "A1")), new HttpHeaders());
        assertEquals("A1", list.getJSONObject(0).getString("value"));
    }

    @Test
    void sendDataToUrlPostsToTheConfiguredAddress(CapturedOutput output) {
        // A plain row with only an address, so sendDataToUrl posts to the configured URL.
        SysInterface row = new SysInterface();
        row.setInterfaceNo("http-" + UUID.randomUUID());
        row.setInterfaceName("orders");
        row.setInterfaceAddress(HttpEchoStandIn.shared().url() + "/orders");
        sysInterfaceService.save(row);

        // The "add" argument ends up as the log's operation module; the token value holds the
        // unique interface number, so searching the output for it cannot match another test.
        HttpResultData result = sysInterfaceService.sendDataToUrl(row.getInterfaceNo(), Map.of("orderNo", "A1"), "add", null,
                Map.of("X-Trace", "t1", "X-Access-Token", "token-" + row.getInterfaceNo()));

        assertTrue(result.isSuccess());
        assertEquals(200, result.getCode());
        // The echoed response body comes back parsed into a Map.
        Map<?, ?> echo = (Map<?, ?>) result.getReturnData();
        assertEquals("POST", echo.get("method"));
        assertEquals(Map.of("orderNo", "A1"), echo.get("json"));
        assertEquals("t1", ((Map<?, ?>) echo.get("headers")).get("x-trace"));
        assertEquals("200", result.getTheinterfaceLog().getStatusCode());
        assertEquals("add", result.getTheinterfaceLog().getOperationModule());
        // 请求头里的令牌不写进日志
        assertFalse(output.getAll().contains("token-" + row.getInterfaceNo()));

        // 没有该编号的接口：失败结果
        HttpResultData unknown = sysInterfaceService.sendDataToUrl("none-" + UUID.randomUUID(), Map.of("orderNo", "A1"), "add", null, Map.of());
        assertFalse(unknown.isSuccess());
    }
}
