/*
 * Abstract base for contract records: serial number, price, service, check and expiry dates, the
 * holding, checking and creating users, an organization and a linked order. Status and type codes
 * are shown as Chinese labels by indexing fixed arrays. Name getters return "" when a relation is
 * missing, while @JSON(serialize=false) keeps the related objects themselves out of Struts JSON
 * output.
 */
package gira.domain.contract;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.order.Order;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public abstract class Contract extends GiraObject {

	/**
	 * Codes 1-5 index STATUS_STRING_ZH; index 0 ("未知") covers an unset status.
	 */
	public static final int STATUS_UNUSED = 1;// 未使用
	public static final int STATUS_USING = 2;// 使用中
	public static final int STATUS_RETURNED = 3;// 已退回
	public static final int STATUS_DISCARDED = 4;// 已废弃
	public static final int STATUS_CONFIRMED = 5;// 已核销
	
	/**
	 * Type codes index TYPE_STRING_ZH. Only 0, 1 and 2 have labels, so any other type makes
	 * getTypeAsZH throw.
	 */
	public static final int TYPE_DOMESTIC_TRIP = 1;// 国内旅游
	public static final int TYPE_INTERNATIONAL_TRIP = 2;// 出国出境游

	public static final String[] STATUS_STRING_ZH = new String[] { "未知",
			"未使用", "使用中", "已退回", "已废弃", "已核销" };
	public static final String[] TYPE_STRING_ZH = new String[] { "未知", "国内",
			"出境" };
	private static final long serialVersionUID = 1L;
	private User user;
	private User checker;
	private User creator;
	private Organization organization;
	private Order order;
	private double price;
	private String serialNumber;
	private Date serviceTime;
	private Date checkTime;
	private Date expirationDate;

	/**
	 * getStatus() must lie in 0-5, e.g. 5 gives "已核销". Larger values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getStatusAsZH() {
		return STATUS_STRING_ZH[this.getStatus()];
	}

	public String getTypeAsZH() {
		return TYPE_STRING_ZH[this.getType()];
	}

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	@JSON(serialize = false)
	public User getCreator() {
		return creator;
	}
	
	public String getCreatorName(){
		return creator==null?"":creator.getName();     
	}	

	public void setCreator(User creator) {
		this.creator = creator;
	}

	@JSON(serialize = false)
	public User getUser() {
		return user;
	}
	
	public String getUserName(){
		return user==null?"":user.getName();	 
	}
	
	/**
	 * Uses the contract organization's short name, not anything from the user, and "" when no
	 * organization is set.
	 */
	public String getUserOrg(){
		return organization==null?"":organization.getShortName();	 
	}

	public void setUser(User user) {
		this.user = user;
	}

	@JSON(serialize = false)
	public User getChecker() {
		return checker;
	}

	public String getCheckerName() {
		return checker == null ? "" : checker.getName();
	}

	public void setChecker(User checker) {
		this.checker = checker;
	}
	
	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	@JSON(serialize = false)
	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

}
