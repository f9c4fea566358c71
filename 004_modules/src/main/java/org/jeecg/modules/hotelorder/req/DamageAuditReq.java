/*
 * Request body pairing an audit code with the order being audited.
 */
package org.jeecg.modules.hotelorder.req;

import lombok.Data;
import org.jeecg.modules.hotelorder.entity.HotelOrder;

/** 损物费审核提交参数
 */
@Data
public class DamageAuditReq {

	private Integer audit;
	private HotelOrder hotelOrder;
}
