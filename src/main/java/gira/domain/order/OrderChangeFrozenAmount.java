/*
 * A frozen amount held against an order change; its entity, business ID and text all read through
 * orderChange, which must be set before any of them is called.
 */
package gira.domain.order;

import gira.domain.FrozenAmount;
import gira.domain.GiraObject;

public class OrderChangeFrozenAmount extends FrozenAmount {

	private OrderChange orderChange;
	
	public OrderChange getOrderChange() {
		return orderChange;
	}

	public void setOrderChange(OrderChange orderChange) {
		this.orderChange = orderChange;
	}
	
	@Override
	public GiraObject getEntity() {
		return orderChange;
	}
	
	@Override
	public String toString() {
		return "订单变更(" + orderChange.getId() + "):" + orderChange.getComments();
	}
	
	@Override
	public String getOrderBusinessId() {
		return orderChange.getOrder().getBusinessID();
	}
	
}
