/*
 * A frozen amount held against a whole order; its entity, text and business ID all read the order,
 * which must be set first.
 */
package gira.domain.order;

import gira.domain.FrozenAmount;
import gira.domain.GiraObject;

public class OrderFrozenAmount extends FrozenAmount {
	
	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	@Override
	public GiraObject getEntity() {
		return order;
	}
	
	@Override
	public String toString() {
		return "订单(" + order.getBusinessID() + "):" + order.getName();
	}

	@Override
	public String getOrderBusinessId() {
		return order.getBusinessID();
	}
}
