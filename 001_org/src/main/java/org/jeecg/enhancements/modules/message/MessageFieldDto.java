/*
 * Holds one message field's key, display label and position, with Lombok-generated accessors and
 * an all-arguments constructor.
 */
package org.jeecg.enhancements.modules.message;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MessageFieldDto {
    String key;
    String label;
    Integer order;
}
