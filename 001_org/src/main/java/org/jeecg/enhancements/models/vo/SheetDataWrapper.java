/*
 * Pairs a sheet name with that sheet's rows. Lombok generates the accessors, and the setters
 * return this so calls can be chained.
 */
package org.jeecg.enhancements.models.vo;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SheetDataWrapper<T> {
    private String sheetName;
    private List<T> sheetData;
}
