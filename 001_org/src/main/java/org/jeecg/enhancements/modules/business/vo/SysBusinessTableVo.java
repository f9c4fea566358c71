/*
 * Serializable data holder for a business table's settings, with most flags and sizes kept as
 * strings; Lombok generates its accessors and toString.
 */
package org.jeecg.enhancements.modules.business.vo;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.jeecg.common.log.Base;

/**
 * With callSuper = true, equals and hashCode also include the state inherited from Base, so two
 * instances with matching own fields can still be unequal.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class SysBusinessTableVo extends Base implements Serializable {
    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;

    private String title;

    private String configName;

    private String entityClass;


    private String tableName;

    private String viewBase;

    private String businessDesc;
    private String idStrategy;
    private String selectType;
    private String actionColumnShow;
    /**
     * Boxed Integer, so the width can be null when it is not set.
     */
    private Integer actionColumnWidth;
    private String indexColumnShow;
    private String paging;
    private String defaultPageSize;


    private String pageSizes;

    private String joinConfig;

    private String menuUrl;

    private String businessBaseUrl;
    private String businessListUrl;

    private String formType;
    private String defaultLoadData;
    private String tenantId;

    private String treeTable;

    private String parentIdField;

    private String treeExpandAll;

    private String parentDisplayField;

    private String parentTenantFlag;

    private String importMustSucceed;
}
