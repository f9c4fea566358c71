/*
 * Holds a tenant value for each thread; getTenant returns null until setTenant runs on that
 * thread.
 */
package org.jeecg.common.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantContext {
   
    private static final Logger log = LoggerFactory.getLogger(TenantContext.class);
   
    private static ThreadLocal<String> tenantHolder = new ThreadLocal<>();

    /**
     * Without this call, a reused pooled thread keeps the previous tenant.
     */
    public static void clear(){
        tenantHolder.remove();
    }

    public static void setTenant(String tenant){
        log.debug(" setting tenant to " + tenant);
        tenantHolder.set(tenant);
    }

    public static String getTenant(){
        return tenantHolder.get();
    }


}
