/*
 * Holds a deposit reservation placed against a TravelPlan. It keeps the price, status code,
 * paying, refunding and settling users with their times, the organizations involved and sets of
 * travelers, logs, comments and attachments. Status, area and product-type codes are turned into
 * Chinese labels by indexing fixed arrays. getReservedDeadline derives the payment deadline from
 * payTime plus reserveDuration minutes. updateStorage and releaseAdvanceReserve move the plan's
 * reserve counters up and down in step. Getters marked @JSON(serialize=false) keep related objects
 * out of Struts JSON output, and the name getters return "" in their place when a relation is
 * null.
 */
package gira.domain.advance;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.exception.LackOfNumberAvailableException;
import gira.domain.product.Product;
import gira.domain.product.TravelPlan;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class AdvanceOrder extends GiraObject  {
	public static final int LIMITED_HOUR = 72;
	/**保留定金支付时间*/
	public static final int LIMITED_MIN = 45;
	
	/**
	 * Status codes double as indexes into STATUS_STRING_CH, so STATUS_PAID (6) reads as "已付款".
	 * Index 0 ("未知") covers an unset status.
	 */
	public static final int STATUS_UNCONFIRMED = 1;
	public static final int STATUS_CONFIRMED = 2;
	public static final int STATUS_CANCELED = 3;
	public static final int STATUS_DENIED = 4;
	public static final int STATUS_CLOSED = 5;
	public static final int STATUS_PAID=6;
	/**申请退款*/
	public static final int STATUS_REFUNDING= 7;
	/**已退款*/
	public static final int STATUS_REFUNDED = 8;
	/**仲裁中*/
	public static final int STATUS_ARBITRATING=9;
	
	public static final int STATUS_SETTLED = 10;
	/**支付宝退款*/
	public static final int STATUS_ALI_REFUNDED = 11;
	
	/**
	 * Twelve labels for indexes 0-11. A new status code needs its label appended at the matching
	 * index, or getStatusAsCH throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] STATUS_STRING_CH = new String[] { "未知", "未确认", "确认", "取消",
		"拒绝",  "关闭","已付款","申请退款","已退款", "待仲裁" , "已清算","支付宝退款"};
	

	
	private static final String BUSINESS_ID_PREFIX = "R";
	/**
	 * Ten matches the "%010d" width in getBusinessID, but that format string does not read this
	 * constant, so changing it alone leaves the ID width as is.
	 */
	private static final int BUSINESS_ID_LENGTH = 10;
	/**
	 * 支付时间
	 */
	private Date payTime;
	
	private User payer;
	
	private Date refundTime;
	
	private User refunder;
	
	private Date settleTime;
	
	private User settler;
	/**
	 * 保留时间
	 */
	private int reserveDuration;
	private double price;
	private String serviceProviderName;
	private TravelPlan travelPlan;
	private Organization provider;
	private Organization organization;
	private String alipayTransactionId;
	
	/**
	 * The collections start empty so a new order can add to them at once. Their setters can
	 * replace them with any set, including null, which is why getAdvanceOrderTravelerNum checks
	 * for null.
	 */
	private Set<AdvanceOrderTraveler> advanceOrderTravelers = new HashSet<AdvanceOrderTraveler>();
	private Set<AdvanceOrderLog> advanceOrderLogs = new HashSet<AdvanceOrderLog>();
	private Set<AdvanceOrderComment> advanceOrderComments = new HashSet<AdvanceOrderComment>();
	private Set<AdvanceOrderAttachment> advanceOrderAttachments = new HashSet<AdvanceOrderAttachment>();

	private Date processTime;
	private User creator;
	private User processor;
	private Date refundingTime;
	/**区域类别*/
	private int areaType;

	/**
	 * Related users are left out of JSON; getProcessorName, getUserName and similar getters expose
	 * plain names instead.
	 */
	@JSON(serialize=false)
	public User getProcessor() {
		return processor;
	}

	public void setProcessor(User processor) {
		this.processor = processor;
	}

	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	@JSON(serialize=false)
	public User getPayer() {
		return payer;
	}

	public void setPayer(User payer) {
		this.payer = payer;
	}

	public Date getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(Date refundTime) {
		this.refundTime = refundTime;
	}

	@JSON(serialize=false)
	public User getRefunder() {
		return refunder;
	}

	public void setRefunder(User refunder) {
		this.refunder = refunder;
	}

	public Date getSettleTime() {
		return settleTime;
	}

	public void setSettleTime(Date settleTime) {
		this.settleTime = settleTime;
	}
	@JSON(serialize=false)
	public User getSettler() {
		return settler;
	}

	public void setSettler(User settler) {
		this.settler = settler;
	}

	/**
	 * The value is in minutes: getReservedDeadline adds it to payTime with Calendar.MINUTE.
	 */
	public int getReserveDuration() {
		return reserveDuration;
	}

	public void setReserveDuration(int reserveDuration) {
		this.reserveDuration = reserveDuration;
	}
	
	

	
	@JSON(serialize=false)
	public Set<AdvanceOrderTraveler> getAdvanceOrderTravelers() {
		return advanceOrderTravelers;
	}

	public void setAdvanceOrderTravelers(
			Set<AdvanceOrderTraveler> advanceOrderTravelers) {
		this.advanceOrderTravelers = advanceOrderTravelers;
	}
    
	
	
	
	/**
	 * areaType indexes Product.AREA_TYPE_ZH, so the default 0 picks the first label, and a value
	 * past the array's end throws.
	 */
	public String getAreaTypeAsZH() {
		
		return Product.AREA_TYPE_ZH[areaType];
		
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


	/**
	 * Only price feeds the hash. equals also requires equal price bits, so equal orders always
	 * hash alike. Changing price while the order sits in a HashSet leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(price);
		// XOR of the high and low 32 bits folds the 64-bit pattern of price into an int.
		result = prime * result + (int) (temp ^ (temp >>> 32));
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
		AdvanceOrder other = (AdvanceOrder) obj;
		// Comparing bit patterns treats NaN as equal to NaN and 0.0 as different from -0.0.
		if (Double.doubleToLongBits(price) != Double
				.doubleToLongBits(other.price))
			return false;
		// Id and status must match as well, so two orders with the same price but different ids
		// are unequal.
		if (getId() != other.getId())
			return false;
		if (getStatus() != other.getStatus())
			return false;
		return true;
	}
	@JSON(serialize=false)
	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}
	@JSON(serialize=false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	
	/**
	 * Joins the organization's short name with its parent's, e.g. "A" under parent "B" gives
	 * "A-B". Without a parent it gives "A", and without an organization it gives "".
	 */
	public String getCreateUser() {
		String  info ="";
		if(getOrganization()!=null){
			info =getOrganization().getShortName();
			if(getOrganization().getParent()!=null){
				info=info+ "-" + getOrganization().getParent().getShortName();
			}
		}
		return info;
	}
	
	

	public String getServiceProviderName() {
		return serviceProviderName;
	}

	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	


	/**
	 * The inherited status field indexes STATUS_STRING_CH, e.g. 9 gives "待仲裁".
	 */
	public String getStatusAsCH() {
		return STATUS_STRING_CH[status];
	}

	public Date getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}
	
	@JSON(serialize=false)
	public Organization getProvider() {
		return provider;
	}
	
	@JSON(serialize=false)
	public TravelPlan getTravelPlan() {
		return travelPlan;
	}

	


	public Date getRefundingTime() {
		return refundingTime;
	}

	public void setRefundingTime(Date refundingTime) {
		this.refundingTime = refundingTime;
	}

	public void setTravelPlan(TravelPlan travelPlan) {
		this.travelPlan = travelPlan;
	}

	public String getProviderName() {
		return provider==null?"":provider.getName();
	}
	
	public void setProvider(Organization provider) {
		this.provider = provider;
	}

	/**
	 * The inherited type code indexes Product.TYPE_STRING_ZH.
	 */
	public String getProductTypeAsCH() {
		
		return Product.TYPE_STRING_ZH[this.getType()];
	}

	public String getBusinessID() {
		// Zero-pads the id to ten digits, so id 123 becomes "R0000000123". An id with more than
		// ten digits prints at full length.
		String numberString = String.format("%010d", id);
		return AdvanceOrder.BUSINESS_ID_PREFIX + numberString;

	}
	/**
	 * Returns the parent organization when there is one, otherwise the order's own. organization
	 * must be set, because getParent() is called on it before any null check.
	 */
	@JSON(serialize=false)
	public Organization getBuyerCompany(){
		return getOrganization().getParent()==null? this.organization : getOrganization().getParent();
	}

	
	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	@JSON(serialize=false)
	public Set<AdvanceOrderComment> getAdvanceOrderComments() {
		return advanceOrderComments;
	}

	public void setAdvanceOrderComments(
			Set<AdvanceOrderComment> advanceOrderComments) {
		this.advanceOrderComments = advanceOrderComments;
	}
	
	@JSON(serialize=false)
	public Set<AdvanceOrderLog> getAdvanceOrderLogs() {
		return advanceOrderLogs;
	}

	public void setAdvanceOrderLogs(Set<AdvanceOrderLog> advanceOrderLogs) {
		this.advanceOrderLogs = advanceOrderLogs;
	}

	public String getUserName() {
		
		// Gives the creator's name, not the payer's or processor's, and "" when there is no
		// creator.
		return creator==null?"":creator.getName();
	}
	
	public String getProcessorName() {
		
		
		return processor==null?"":processor.getName();
	}

	public String getAlipayTransactionId() {
		return alipayTransactionId;
	}

	public void setAlipayTransactionId(String alipayTransactionId) {
		this.alipayTransactionId = alipayTransactionId;
	}
/**
 * 获得类别下的出行人数量
 * */	
	public int getAdvanceOrderTravelerNum(){
		// Sums each traveler entry's number rather than counting entries. Entries with numbers 2
		// and 3 give 5; a null or empty set gives 0.
		int num=0;
		
		if(this.advanceOrderTravelers!=null){
			for (AdvanceOrderTraveler advanceOrderTraveler : this.advanceOrderTravelers) {
				num+=advanceOrderTraveler.getNumber();
			}
			return num;
		}else{
			return num;
		}
	}
    public Date getTravelDate(){
    	// travelPlan must be set; this only delegates to it.
    	return this.travelPlan.getTravelDate();
    } 
    /**
     * 保留截至时间
     * @return
     */
    public Date getReservedDeadline(){
    	 Calendar cal;
    	 // Null until the order has a payTime. After that the deadline is payTime plus
    	 // reserveDuration minutes, e.g. paid at 10:00 with 45 gives 10:45, computed in the
    	 // default time zone.
    	 Date payTime=getPayTime();
    	 Date time=null;
    	 if(payTime!=null){
    		 cal = Calendar.getInstance();
    		 cal.setTime(payTime);
    		 cal.add(Calendar.MINUTE,this.reserveDuration);
    		 time=cal.getTime();
    	 }
    	 
    	 return time;
    }
    
    public String getOrganizationName() {
		String  info ="";
		if(getOrganization()!=null){
			info =getOrganization().getShortName();
			if(getOrganization().getParent()!=null){
				info=info+ "-" + getOrganization().getParent().getShortName();
			}
		}
		return info;
	}
/**
 * 更新定金库存
 * @param quantity
 * @throws LackOfNumberAvailableException
 */
    public void  updateStorage(int quantity) throws LackOfNumberAvailableException{  	
    	// Rejects a quantity that would push total reservations past planNumber. With plan 30 and
    	// 28 reserved, 3 throws (31 > 30) but 2 is allowed. The check runs before any change, so a
    	// rejected call leaves both counters untouched.
    	if(travelPlan.getReserveNumber()+quantity>travelPlan.getPlanNumber()){
    		throw new  LackOfNumberAvailableException(id);
    	}
       // The total reserve count and the deposit-specific count rise together, and
       // releaseAdvanceReserve lowers both by the same amount.
       travelPlan.setReserveNumber(travelPlan.getReserveNumber()+quantity);
       travelPlan.setAdvanceReserveNumber(travelPlan.getAdvanceReserveNumber()+quantity);
      
    	
    }  
    
    /**
     * Reverses updateStorage. It subtracts from both counters with no bound check, so it should be
     * given the quantity that was reserved earlier.
     */
    public void releaseAdvanceReserve(int quantity){
          travelPlan.setReserveNumber(travelPlan.getReserveNumber()-quantity);
          travelPlan.setAdvanceReserveNumber(travelPlan.getAdvanceReserveNumber()-quantity);
    }

	public Set<AdvanceOrderAttachment> getAdvanceOrderAttachments() {
		return advanceOrderAttachments;
	}

	public void setAdvanceOrderAttachments(
			Set<AdvanceOrderAttachment> advanceOrderAttachments) {
		this.advanceOrderAttachments = advanceOrderAttachments;
	}
	
	
	
}
