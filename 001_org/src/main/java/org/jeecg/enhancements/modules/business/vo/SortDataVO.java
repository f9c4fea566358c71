/*
 * Holds eight maps from string keys to integer values, one each for the query, field, import,
 * export and form areas and three button groups; Lombok @Data generates accessors, equals,
 * hashCode and toString.
 */
package org.jeecg.enhancements.modules.business.vo;

import java.util.Map;

import lombok.Data;

@Data
public class SortDataVO {
    private Map<String,Integer> querySort;
    private Map<String,Integer> fieldSort;
    private Map<String,Integer> importSort;
    private Map<String,Integer> exportSort;
    private Map<String,Integer> formSort;

    private Map<String,Integer> businessButtonSort;
    private Map<String,Integer> actionButtonSort;

    private Map<String,Integer> moreButtonSort;

}
