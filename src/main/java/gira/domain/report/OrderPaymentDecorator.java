/*
 * Wraps one order payment, and optionally the order change behind it, so a report can read
 * payment, order and trip details as flat values. Most getters read from the payment's order.
 * Trip-specific values fall back to an empty string, zero or the current time when the order is
 * not a trip order. Equality and hashing use only the payment id. Sorting puts the latest update
 * first.
 */
package gira.domain.report;

import gira.domain.Organization;
import gira.domain.User;
import gira.domain.contract.Contract;
import gira.domain.order.Order;
import gira.domain.order.OrderChange;
import gira.domain.order.OrderPayment;
import gira.domain.order.TripOrder;
import gira.domain.product.Product;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderPaymentDecorator implements Comparable<OrderPaymentDecorator>{
	
	private OrderPayment orderPayment;	
	
	/**
	 * Read only by getTravelerNumber, and only for payment type 2.
	 */
	private OrderChange orderChange;
	
	public OrderPaymentDecorator(OrderPayment op, OrderChange oc) {
		super();
		this.orderPayment = op;
		this.orderChange = oc;
	}
	
	public String getTypeAsCH(){
		// The payment's type code is used directly as the index into the label array.
		return OrderPayment.TYPE_STRING_CH[orderPayment.getType()];
	}
	
	public User getUser(){
		return orderPayment.getUser();
	}
	
	public String getUserName(){
		return (getUser()==null)? "":getUser().getName();
	}
	
	public double getAmount(){
		return orderPayment.getAmount();
	}

	public Order getOrder(){
		return orderPayment.getOrder();
	}
	
	public Organization getBuyerOrganization(){
		return orderPayment.getBuyerOrganization();
	}

	public String getBusinessID(){
		return orderPayment.getOrder().getBusinessID();
	}
	
	public String getBuyerName(){
		return orderPayment.getOrder().getOrganization().getName();
	}
	
	public String getContractSerialNumber(){
		// Non-trip orders have no contract code here and yield an empty string.
		return (orderPayment.getOrder() instanceof TripOrder) ? ((TripOrder)orderPayment.getOrder()).getContractCode() : "";
	}
	
	public String getOrderType(){
		return Product.TYPE_STRING_ZH[orderPayment.getOrder().getType()];
	}
	
	public String getOrderName(){
		return orderPayment.getOrder().getName();
	}
	
	// 类型1取订单人数，类型2取变更人数
	public int getTravelerNumber(){
		// Type 1 takes the traveler count from the trip order, type 2 from the order change, and
		// any other type gives 0.
		return (orderPayment.getType()==1) ? (((TripOrder)orderPayment.getOrder()).getOrderTravelerNum())
				:((orderPayment.getType()==2) ? orderChange.getTravelerNumber():0);
	}
	
	public Date getTravelDate(){
		// Non-trip orders report the moment of the call rather than a stored date.
		return (orderPayment.getOrder() instanceof TripOrder) ? (((TripOrder)orderPayment.getOrder()).getTravelDate()):(new Date());
	}

	public Date getReturnDate(){
		// Stays at the current time unless the order is a trip order.
		Date returnDate = new Date();
		if(orderPayment.getOrder() instanceof TripOrder){
			Date date = ((TripOrder)orderPayment.getOrder()).getTravelDate();
			int numberOfDay = ((TripOrder)orderPayment.getOrder()).getNumberOfDay();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// The return date is the travel date plus numberOfDay calendar days, so day 10 plus 3
			// days gives day 13.
			cal.add(Calendar.DATE, numberOfDay);
			returnDate = cal.getTime();
		}
		
		return returnDate;
	}

	public int getDayNumber(){
		return (orderPayment.getOrder() instanceof TripOrder) ? (((TripOrder)orderPayment.getOrder()).getNumberOfDay()):0;
	}
	
	public String getProviderName(){
		return orderPayment.getOrder().getServiceProviderName();
	}

	
	public Date getTime(){
		return orderPayment.getUpdateTimeStamp();
	}
	
	public double getOperatingFee(){
		return orderPayment.getOperatingFee();
	}
	
	public double getInsuranceFee(){
		return orderPayment.getInsuranceFee();
	}
	
	public String getAreaType(){
		return Product.AREA_TYPE_ZH[orderPayment.getOrder().getAreaType()];
	}
	
	
	/**
	 * 合同编号，多个以换行分隔
	 */
	public String getContractNum(){
		
		String contractNum = "";

		// The contracts are copied into a list so they can be read by index, in the collection's
		// iteration order.
		List<Contract> contractList = new ArrayList<Contract>(orderPayment.getOrder().getContracts());
		for(int i=0;i<contractList.size();i++)
		{
			contractNum += contractList.get(i).getSerialNumber();
			// A newline goes only between serials, so two contracts give the first serial, a
			// newline and the second, with no trailing newline.
			if(i!=contractList.size()-1)
				contractNum += "\n";
		}
				
		return contractNum;	
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the payment id's string form feeds the hash, matching equals, which compares ids
		// alone.
		result = prime * result
				+ ((orderPayment== null) ? 0 : String.valueOf(orderPayment.getId()).hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrderPaymentDecorator other = (OrderPaymentDecorator) obj;
		if(orderPayment == null){
			if(other.orderPayment != null)
				return false;
		}
		else if(orderPayment.getId() != other.orderPayment.getId()){
			return false;
		}
		
		return true;
	}


	@Override
	public int compareTo(OrderPaymentDecorator o) {
		// Payments with the same id compare as 0 before their times are read.
		if(equals(o)){
			return 0;
		}
		
		// The arguments are reversed, so newer update times sort first, and equal times put the
		// higher id first.
		int byTime = o.getTime().compareTo(this.getTime());
		return byTime != 0 ? byTime : Long.compare(o.orderPayment.getId(), orderPayment.getId());
	}
	
}
