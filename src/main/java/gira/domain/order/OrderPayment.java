/*
 * Represents one payment against an order, holding the amount, fees, paying user and buying
 * organization. It also exposes flat read-only views of the linked order for listing and JSON
 * output. Most order-derived getters dereference order directly, so the order must be set before
 * they are read. Getters that need trip details check for TripOrder and fall back to empty, zero
 * or current-time values for other orders. Entity references are marked to be skipped by the
 * Struts2 JSON serializer, while the name and date getters are serialized.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.product.Product;

import java.util.Calendar;
import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public class OrderPayment extends GiraObject{

	/**
	 * Kind of payment, kept in the inherited type field; each value is also the index of its label
	 * in TYPE_STRING_CH.
	 */
	public static final int TYPE_BOOK=1;//预订
	public static final int TYPE_CHANGE=2;//变更
	public static final int TYPE_CANCEL=3;//取消	
	
	public static final String[] TYPE_STRING_CH=new String[]{"未知","预订","变更","取消"};

	private static final long serialVersionUID = 1L;
	//付费金额
	private double amount;
	
	//买方用户
	private User user;
	
	//买方单位
	private Organization buyerOrganization;
	
	//对应的订单
	private Order order;
	
	private double operatingFee;
	
	private double insuranceFee;
	


	public double getOperatingFee() {
		return operatingFee;
	}

	public double getInsuranceFee() {
		return insuranceFee;
	}
	
	public void setInsuranceFee(double insuranceFee) {
		this.insuranceFee = insuranceFee;
	}

	public void setOperatingFee(double operatingFee) {
		this.operatingFee = operatingFee;
	}

	/**
	 * Uses the inherited type as an array index: type 2 yields the second label after the
	 * placeholder at index 0, and a type outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public String getTypeAsCH(){
		return TYPE_STRING_CH[this.getType()];
	}
	
	@JSON(serialize=false)
	public User getUser() {
		return user;
	}
	
	public String getUserName(){
		return user==null?"":user.getName();
	}
	public void setUser(User user) {
		this.user = user;
		// Copies the user's organization as the buyer, so the user must not be null; a later
		// setBuyerOrganization call can still override it.
		this.buyerOrganization = user.getOrganization();
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	@JSON(serialize=false)
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	
	@JSON(serialize=false)
	public Organization getBuyerOrganization() {
		return buyerOrganization;
	}
	public void setBuyerOrganization(Organization buyerOrganization) {
		this.buyerOrganization = buyerOrganization;
	}
	public String getBusinessID(){
		return order.getBusinessID();
	}
	public String getBuyerName(){
		return order.getOrganization().getName();
	}
	public String getContractSerialNumber(){
		if(order instanceof TripOrder){
			TripOrder torder=(TripOrder)order;
			return torder.getContractCode();
		}else
			return "";
	}
	public String getOrderType(){
		return Product.TYPE_STRING_ZH[order.getType()];
	}
	public String getOrderName(){
		return order.getName();
	}
	public int getTravelerNumber(){
		if(order instanceof TripOrder){
			TripOrder torder=(TripOrder)order;
			return torder.getOrderTravelerNum();
		}else
			return 0;
	}
	public Date getTravelDate(){
		Date travelDate=null;
		if(order instanceof TripOrder){
			TripOrder torder=(TripOrder)order;
			travelDate=torder.getTravelDate();
		}else
			travelDate=new Date();
		return travelDate;
	}
	
	public Date getReturnDate(){
		Date returnDate=null;
		if(order instanceof TripOrder){
			TripOrder torder=(TripOrder)order;
			Date travelDate=torder.getTravelDate();
			int dayNumber = torder.getNumberOfDay();
			// The return date is the travel date plus numberOfDay calendar days, e.g. a trip
			// starting on the 10th with 3 days returns on the 13th; Calendar rolls over month
			// ends.
			Calendar cal=Calendar.getInstance();
			cal.setTime(travelDate);
			cal.add(Calendar.DATE, dayNumber);
			returnDate=cal.getTime();
		}else
			returnDate=new Date();
		return returnDate;
	}
	public int getDayNumber(){
		if(order instanceof TripOrder){
			TripOrder torder=(TripOrder)order;
			return torder.getNumberOfDay();
		}else
			return 0;
	}
	public String getProviderName(){
		return order.getServiceProviderName();
	}
	public Date getTime() {
		// The inherited update timestamp doubles as the payment time.
		return updateTimeStamp;
	}
	public String getAreaType(){
		return Product.AREA_TYPE_ZH[order.getAreaType()];
	}

}
