/*
 * Records a payout request for an order, tracking who applied for, confirmed or closed it and
 * when, the amount, and the provider organization receiving it. The status constants describe the
 * request's stage, and isReceived and isApplied group those stages. The type constants separate
 * system-generated settlements from provider-filed ones. Most getters reach through order and need
 * it set, and trip-only details fall back when the order is not a TripOrder. Equality is decided
 * by amount, id and status only.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.product.Product;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public class RequestPayout extends GiraObject{
	
	private static final long serialVersionUID = 1L;
	// 发起网上支付请求	
	public static final int STATUS_APPLY=0;

	// 收款
	public static final int STATUS_CONFIRMED=1;
	// 拒绝收款
	public static final int STATUS_DENIED=2;
	// 关闭流程
	public static final int STATUS_CLOSED=3;
	// Provider 主动取消订单
	public static final int STATUS_CANCEL=4;
	
	
	//系统自动结算
	public static final int TYPE_SYSTEM_AUTOMATIC_REQUEST = 1;
	//服务商主动申请
	public static final int TYPE_PROVIDER_REQUEST = 2;
	
	//对应的订单
	private Order order;
	//金额
	private double amount;
	
	//申请人
	private User creator;
	//确认人
	private User confirmer;
	//卖方单位
	private Organization providerOrganization;
	//关闭人
	private User closer;
	//归来日期
	private Date returnDate;
	//结算确认时间
	private Date confirmTime;
	//结算申请关闭时间
	private Date closeTime;
	
	@JSON(serialize=false)
	public User getCloser() {
		return closer;
	}
	public String getCloserName(){
		return closer==null?"":closer.getName();
	}

	public void setCloser(User closer) {
		this.closer = closer;
	}
	public Date getConfirmTime() {
		return confirmTime;
	}
	public void setConfirmTime(Date confirmTime) {
		this.confirmTime = confirmTime;
	}
	public Date getCloseTime() {
		return closeTime;
	}
	public void setCloseTime(Date closeTime) {
		this.closeTime = closeTime;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
			
	@JSON(serialize=false)
	public User getCreator() {
		return creator;
	}
	public void setCreator(User creator) {
		this.creator = creator;
		// The provider organization follows the creator, so creator must not be null;
		// setProviderOrganization can replace it afterwards.
		this.providerOrganization=creator.getOrganization();
	}
	@JSON(serialize=false)
	public User getConfirmer() {
		return confirmer;
	}
	public void setConfirmer(User confirmer) {
		this.confirmer = confirmer;
	}
	
	public String getUserName(){
		// Formats as the name, a hyphen, then the organization name, or an empty string when no
		// creator is set.
		return creator==null?"":creator.getName()+"-"+creator.getOrgName();
	}
	
	public String getConfirmName(){
		return confirmer==null?"":confirmer.getName()+"-"+confirmer.getOrgName();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RequestPayout other = (RequestPayout) obj;
		// Amounts are compared by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ; because
		// getClass is compared, objects of different classes never compare equal.
		if (Double.doubleToLongBits(amount) != Double
				.doubleToLongBits(other.amount))
			return false;
		if(getId() != other.getId())
			return false;
		if(getStatus() != other.getStatus()){
			return false;
		}
		return true;
	}
	
	/**
	 * Only the closed status counts as received; confirmed requests do not.
	 */
	public boolean isReceived(){
		return getStatus()==STATUS_CLOSED;
	}
	
	/**
	 * Open or confirmed requests count as applied, while denied, closed and cancelled ones do not.
	 */
	public boolean isApplied(){
		return getStatus()==STATUS_APPLY||getStatus()==STATUS_CONFIRMED;
	}
		
	public String getBusinessID(){
		return order.getBusinessID();
	}
	public String getBuyerName(){
		return order.getOrganization().getName();
	}
	public String getContractSerialNumber(){
		return order instanceof TripOrder?((TripOrder)order).getContractCode():"";
	}
	public String getCreateUser(){
		return order.getCreateUser();
	}
	@JSON(serialize=false)
	public String getOrderType(){
		return Product.TYPE_STRING_ZH[order.getType()];
	}
	public String getOrderName(){
		return order.getName();
	}
	public long getOrderId(){
		return order.getId();
	}
	@JSON(serialize=false)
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
	
	/**
	 * Returns the value stored through setReturnDate, not one computed from the order.
	 */
	public Date getReturnDate(){
		return returnDate;
	}
	@JSON(serialize=false)
	public int getDayNumber(){
		// Casts without checking, so this requires the order to be a TripOrder; any other order
		// throws ClassCastException.
		TripOrder torder=(TripOrder)order;
		return torder.getNumberOfDay();
	}
	public String getProviderName(){
		return order.getServiceProviderName();
	}
	public Date getTime() {
		return updateTimeStamp;
	}
	public double getOrderPrice(){
		return order.getPrice();
	}
	/**
	 * Payout requests carry no fees, so both fee getters report zero.
	 */
	public double getOperatingFee(){
		return 0;
	}
	public double getInsuranceFee(){
		return 0;
	}
	public String getAreaType(){
		return Product.AREA_TYPE_ZH[order.getAreaType()];
	}
	public void setReturnDate(Date returnDate){
		this.returnDate=returnDate;
	}
	@JSON(serialize=false)
	public Order getOrder() {
		return order;
	}
	@JSON(serialize=false)
	public Organization getProviderOrganization() {
		return providerOrganization;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public void setProviderOrganization(Organization providerOrganization) {
		this.providerOrganization = providerOrganization;
	}
	
	public String getCategory(){
		// Reads the order's CATEGORY property and maps a missing one to an empty string.
		String category=order.getProp("CATEGORY");
		return category==null?"":category;
	}
	
	
	
	
}
