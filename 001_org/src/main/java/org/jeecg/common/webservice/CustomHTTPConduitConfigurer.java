/*
 * Registers this object with the default CXF bus as its HTTP conduit configurer, so CXF calls
 * configure for each conduit it sets up on that bus. For addresses that start with the prefix
 * taken from WebsocketConst, it makes sure the conduit has TLS client parameters, installs a trust
 * manager whose check methods do nothing, and turns off the certificate common-name check. Any
 * other address, including a null one, leaves the conduit as it was.
 */
package org.jeecg.common.webservice;

import jakarta.annotation.PostConstruct;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transport.http.HTTPConduitConfigurer;
import org.jeecg.common.constant.WebsocketConst;
import org.springframework.context.annotation.Configuration;

/**
 * 用于过滤验证证书，忽略Hostname
 */
@Configuration
public class CustomHTTPConduitConfigurer implements HTTPConduitConfigurer {
    @Override
    public void configure(String name, String address, HTTPConduit c) {
        if (address != null && address.startsWith(WebsocketConst.core_m_m(""))) {
            TLSClientParameters tlsClientParameters = c.getTlsClientParameters();
            // Existing parameters are reused so TLS settings already on the conduit are kept; new
            // ones are created and attached only when the conduit has none.
            if (tlsClientParameters == null) {
                tlsClientParameters = new TLSClientParameters();
                c.setTlsClientParameters(tlsClientParameters);
            }
            tlsClientParameters.setTrustManagers(new X509TrustManager[] { new X509TrustManager() {
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType)
                        throws java.security.cert.CertificateException {
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            } });
            // 忽略HostName
            tlsClientParameters.setDisableCNCheck(true);
        }
    }

    /**
     * 配置注册
     */
    @PostConstruct
    public void register() {
        // Spring calls this once after building the bean, which puts the configurer on the default
        // bus before later clients create conduits on it.
        Bus bus = BusFactory.getDefaultBus();
        bus.setExtension(this, HTTPConduitConfigurer.class);
    }
}
