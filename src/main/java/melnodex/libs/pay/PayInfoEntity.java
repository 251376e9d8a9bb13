/*
 * The created order sits in data and is returned as is by getData.
 */
package melnodex.libs.pay;

import melnodex.thridpart.volley.BaseEntity;

/**
 * Server reply to charge: the created order.
 */
public class PayInfoEntity extends BaseEntity {

	private PayInfo data;

	public PayInfo getData() {
		return data;
	}

}
