// Stand-in for the outside SOAP web services that web-service rows of sys_interface reach through
// org.jeecg.common.webservice.WebServiceClient (CXF dynamic client: WSDL at the row's address, one JSON-text argument,
// a JSON-text answer). Apache CXF does the SOAP work (WSDL at /transmit?wsdl, SOAP 1.1 envelopes), served by an
// embedded Tomcat on 127.0.0.1; the service receives records: a JSON object, or an array of objects, and answers
// each record with its fields plus "accepted": true and a receipt number counted by this stand-in.
// Its operation and target namespace share the name "transmit": WebServiceClient takes both from one cust2 key.
// Run alone (with the test class path of 004_modules): java soap.SoapStandIn [port]  (port 18084 by default);
// the tests start it in-process on a free port.
package soap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebService;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;

/**
 * WebService 接口替身：接收 JSON 记录并逐条回执
 */
public final class SoapStandIn {

    /** Target namespace and operation name of the service. */
    public static final String NAME = "transmit";

    private static SoapStandIn shared;

    private final Tomcat tomcat;

    private SoapStandIn(int port) throws Exception {
        tomcat = new Tomcat();
        tomcat.setBaseDir(Files.createTempDirectory("soap-stand-in").toString());
        Connector connector = new Connector();
        connector.setPort(port);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);
        Context context = tomcat.addContext("", null);
        // a bus of its own, without taking the caller's default bus
        Bus previous = BusFactory.getThreadDefaultBus(false);
        Bus bus = BusFactory.newInstance().createBus();
        BusFactory.setThreadDefaultBus(previous);
        CXFNonSpringServlet servlet = new CXFNonSpringServlet();
        servlet.setBus(bus);
        Tomcat.addServlet(context, "cxf", servlet).setLoadOnStartup(1);
        context.addServletMappingDecoded("/*", "cxf");
        tomcat.start();
        JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setBus(bus);
        factory.setServiceBean(new TransmitService());
        factory.setAddress("/" + NAME);
        factory.create();
    }

    /** The one stand-in of this JVM, started on a free port at first use. */
    public static synchronized SoapStandIn shared() {
        if (shared == null) {
            try {
                shared = new SoapStandIn(0);
            } catch (Exception e) {
                throw new IllegalStateException("SOAP stand-in did not start", e);
            }
        }
        return shared;
    }

    /** Address of the WSDL. */
    public String wsdl() {
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/" + NAME + "?wsdl";
    }

    /** The service: one operation taking and answering JSON text. */
    @WebService(targetNamespace = NAME, serviceName = "TransmitService", portName = "TransmitPort")
    public static class TransmitService {

        private static final ObjectMapper JSON = new ObjectMapper();

        private final AtomicLong receipts = new AtomicLong();

        @WebMethod(operationName = NAME)
        public String transmit(@WebParam(name = "data") String data) throws Exception {
            JsonNode records = JSON.readTree(data);
            if (records.isArray()) {
                ArrayNode answer = JSON.createArrayNode();
                records.forEach(record -> answer.add(receipt(record)));
                return JSON.writeValueAsString(answer);
            }
            return JSON.writeValueAsString(receipt(records));
        }

        private ObjectNode receipt(JsonNode record) {
            ObjectNode answer = record.isObject() ? ((ObjectNode) record).deepCopy() : JSON.createObjectNode().set("value", record);
            answer.put("accepted", true);
            answer.put("receiptNo", receipts.incrementAndGet());
            return answer;
        }
    }

    public static void main(String[] args) throws Exception {
        SoapStandIn soap = new SoapStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18084);
        System.out.println("SOAP stand-in, WSDL at " + soap.wsdl());
    }
}
