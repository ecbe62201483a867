package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.contract.Contract;
import gira.domain.exception.LackOfAmountPaidException;
import gira.domain.invoice.Invoice;
import gira.domain.product.Product;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

/**
 * For order.
 *
 */
public abstract class Order extends GiraObject
{
	/**
	 * Status codes start at 1 because index 0 of STATUS_STRING_CH is the unknown label; for
	 * example 6 maps to the cancel-request label.
	 */
	public static final int STATUS_UNCONFIRMED = 1;
	public static final int STATUS_CONFIRMED = 2;
	public static final int STATUS_CANCELED = 3;
	public static final int STATUS_DENIED = 4;
	public static final int STATUS_CLOSED = 5;
	public static final int STATUS_CANCELING = 6;

	public static final int MODIFY_STATE_UNCHANGED = 0;
	public static final int MODIFY_STATE_CHANGING = 1;

	/**
	 * Settle state codes 0 to 3 index SETTLE_STATE_STRING_CH in order.
	 */
	public static final int SETTLE_STATE_OPEN = 0;
	public static final int SETTLE_STATE_CLOSED = 1;
	public static final int SETTLE_STATE_PAYOUTING = 2;
	public static final int SETTLE_STATE_PARTIAL_CLOSED = 3;

	public static final String STATUS_STRING_CH[] = new String[] { "未知", "未确认", "确认", "取消", "拒绝", "关闭", "申请取消" };
	public static final String MODIFY_STATE_STRING_CH[] = new String[] { "未变更", "变更中", "已变更" };
	public static final String SETTLE_STATE_STRING_CH[] = new String[] { "未结算", "已结算", "请求结算", "部分结算" };

	private static final String BUSINESS_ID_PREFIX = "D";
	private static final int BUSINESS_ID_LENGTH = 10;

	// price
	private double price;
	private int areaType;

	private Organization provider;
	private String serviceProviderName;

	private User creator;
	private Organization organization;
	private Date processTime;

	// states
	private int modifyState;
	private int settleState;

	// changes, payout, etc.
	private Set<OrderChange> orderChanges = new HashSet<OrderChange>();
	private Set<OrderLog> orderLogs = new HashSet<OrderLog>();
	private Set<OrderPayment> orderPayments = new HashSet<OrderPayment>();
	private Set<OrderComment> orderComments = new HashSet<OrderComment>();
	private Set<RequestPayout> requestPayouts = new HashSet<RequestPayout>();

	// contracts and invoices.
	private Set<Contract> contracts = new HashSet<Contract>();
	private Set<Invoice> invoices = new HashSet<Invoice>();

	public Order() {
		super();
	}

	public String getAreaTypeAsZH() {
		return Product.AREA_TYPE_ZH[areaType];
	}

	/**
	 * Get price for order.
	 * 
	 * @return price for order.
	 */
	public double getPrice() {
		return (double) price;
	}

	/**
	 * Set price for order.
	 * 
	 * @param price
	 *            price for order.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Hashes price only. Orders that are equal under equals share a price, so they also share a
	 * hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(price);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Two orders are equal only if they have the same concrete class, price bits, id and status.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		Order order = (Order) obj;
		if (Double.doubleToLongBits(price) != Double.doubleToLongBits(order.price)) {
			return false;
		} else if (this.getId() != order.getId()) {
			return false;
		} else if (this.getStatus() != order.getStatus()) {
			return false;
		}
		return true;
	}

	/**
	 * Get create user.
	 * 
	 * @return create user.
	 */
	@JSON(serialize = false)
	public User getCreator() {
		return creator;
	}

	/**
	 * Set create user.
	 * 
	 * @param creator
	 *            create user.
	 */
	public void setCreator(User creator) {
		this.creator = creator;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return this.organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * Short name of the organization, followed by "-" and the parent's short name when there is a
	 * parent. Empty when no organization is set.
	 */
	public String getCreateUser() {
		String info = "";
		if (this.getOrganization() != null) {
			info = this.getOrganization().getShortName();
			if (this.getOrganization().getParent() != null) {
				info += "-" + getOrganization().getParent().getShortName();
			}
		}
		return info;
	}

	/***
	 * get the serviceProviderName
	 * 
	 * @return serviceProviderName.
	 */
	public String getServiceProviderName() {
		return this.serviceProviderName;
	}

	/**
	 * Set serviceProviderName
	 * 
	 * @param serviceProviderName
	 */
	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	/**
	 * Get paid amount.
	 * 
	 * @return paid amount.
	 */
	public double getAmountPaid() {
		double paid = 0.0;
		for (Iterator<OrderPayment> iterator = this.getOrderPayments().iterator(); iterator.hasNext();) {
			OrderPayment payment = (OrderPayment) iterator.next();
			paid += payment.getAmount();
		}
		return paid;
	}

	/**
	 * Get received amount.
	 * 
	 * @return received amount.
	 */
	public double getAmountReceived() {
		double amount = 0.0;
		for (Iterator<RequestPayout> iterator = this.getRequestPayouts().iterator(); iterator.hasNext();) {
			RequestPayout payout = (RequestPayout) iterator.next();
			if (payout.isReceived()) {
				amount += payout.getAmount();
			}
		}
		return amount;
	}

	/**
	 * Get applied amount.
	 * 
	 * @return applied amount.
	 */
	public double getAmountApplied() {
		double applied = 0.0;
		for (Iterator<RequestPayout> iterator = this.getRequestPayouts().iterator(); iterator.hasNext();) {
			RequestPayout payout = (RequestPayout) iterator.next();
			if (payout.isApplied()) {
				applied += payout.getAmount();
			}
		}
		return applied;
	}

	/**
	 * Get status in Chinese.
	 * 
	 * @return status in Chinese.
	 */
	public String getStatusAsCH() {
		return Order.STATUS_STRING_CH[status];
	}

	/**
	 * Get modify state.
	 * 
	 * @return modify state.
	 */
	public int getModifyState() {
		return modifyState;
	}

	/**
	 * Get modify state in Chinese.
	 * 
	 * @return modify state in Chinese.
	 */
	public String getModifyStateAsCH() {
		return Order.MODIFY_STATE_STRING_CH[modifyState];
	}

	/**
	 * Set modify state for order.
	 * 
	 * @param modifyState
	 *            modify state for order.
	 */
	public void setModifyState(int modifyState) {
		this.modifyState = modifyState;
	}

	/**
	 * Get settle state.
	 * 
	 * @return settle state.
	 */
	public int getSettleState() {
		return settleState;
	}

	/**
	 * Get settle state in Chinese.
	 * 
	 * @return settle state in Chinese.
	 */
	public String getSettleStateAsCH() {
		return Order.SETTLE_STATE_STRING_CH[settleState];
	}

	/**
	 * Set settle state for order.
	 * 
	 * @param settleState
	 *            settle state for order.
	 */
	public void setSettleState(int settleState) {
		this.settleState = settleState;
	}

	/**
	 * Get process time.
	 * 
	 * @return process time.
	 */
	public Date getProcessTime() {
		return processTime;
	}

	/**
	 * Set process time.
	 * 
	 * @param processTime
	 *            process time.
	 */
	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}

	/**
	 * Get all order changes.
	 * 
	 * @return all order changes.
	 */
	@JSON(serialize = false)
	public Set<OrderChange> getOrderChanges() {
		return this.orderChanges;
	}

	/**
	 * Set all order changes.
	 * 
	 * @param orderChanges
	 *            all order changes.
	 */
	public void setOrderChanges(Set<OrderChange> orderChanges) {
		this.orderChanges = orderChanges;
	}

	/**
	 * Get all order logs.
	 * 
	 * @return all order logs.
	 */
	@JSON(serialize = false)
	public Set<OrderLog> getOrderLogs() {
		return this.orderLogs;
	}

	/**
	 * Set all order logs.
	 * 
	 * @param orderLogs
	 *            all order logs.
	 */
	public void setOrderLogs(Set<OrderLog> orderLogs) {
		this.orderLogs = orderLogs;
	}

	/**
	 * Get all order payment.
	 * 
	 * @return all order payment.
	 */
	@JSON(serialize = false)
	public Set<OrderPayment> getOrderPayments() {
		return this.orderPayments;
	}

	/**
	 * Set all order payment.
	 * 
	 * @param orderPayments
	 *            all order payment.
	 */
	public void setOrderPayments(Set<OrderPayment> orderPayments) {
		this.orderPayments = orderPayments;
	}

	/**
	 * Get contracts.
	 * 
	 * @return contracts.
	 */
	public Set<Contract> getContracts() {
		return this.contracts;
	}

	/**
	 * Set contracts.
	 * 
	 * @param contracts
	 *            contracts.
	 */
	public void setContracts(Set<Contract> contracts) {
		this.contracts = contracts;
	}

	/**
	 * Get all invoices.
	 * 
	 * @return all invoices.
	 */
	public Set<Invoice> getInvoices() {
		return this.invoices;
	}

	/**
	 * Set all invoices.
	 * 
	 * @param invoices
	 *            all invoices.
	 */
	public void setInvoices(Set<Invoice> invoices) {
		this.invoices = invoices;
	}

	/**
	 * Get provider.
	 * 
	 * @return provider.
	 */
	@JSON(serialize = false)
	public Organization getProvider() {
		return this.provider;
	}

	public String getProviderName() {
		return this.provider == null ? "" : this.provider.getShortName();
	}

	/**
	 * Set provider.
	 * 
	 * @param provider
	 *            provider.
	 */
	public void setProvider(Organization provider) {
		this.provider = provider;
	}

	public String getProductTypeAsCH() {
		return Product.TYPE_STRING_ZH[getType()];
	}

	/**
	 * "D" plus the id zero-padded to ten digits, so id 42 gives "D0000000042". Longer ids are not
	 * cut.
	 */
	public String getBusinessID() {
		String numberString = String.format("%010d", this.id);
		return BUSINESS_ID_PREFIX + numberString;
	}

	/**
	 * Get order comments.
	 * 
	 * @return order comments.
	 */
	@JSON(serialize = false)
	public Set<OrderComment> getOrderComments() {
		return this.orderComments;
	}

	/**
	 * Set order comments.
	 * 
	 * @param orderComments
	 *            order comments.
	 */
	public void setOrderComments(Set<OrderComment> orderComments) {
		this.orderComments = orderComments;
	}

	/**
	 * Get request payouts.
	 * 
	 * @return request payouts.
	 */
	@JSON(serialize = false)
	public Set<RequestPayout> getRequestPayouts() {
		return this.requestPayouts;
	}

	/**
	 * Set request payouts.
	 * 
	 * @param requestPayouts
	 *            request payouts.
	 */
	public void setRequestPayouts(Set<RequestPayout> requestPayouts) {
		this.requestPayouts = requestPayouts;
	}

	/**
	 * Is enough to payout the amount.
	 * 
	 * @param amount
	 *            payout amount.
	 * @return is enough.
	 */
	public boolean beEnoughToPayout(double amount) {
		double min = this.getAmountPaid() - this.getAmountReceived() - this.getAmountApplied();
		if (min < amount) {
			throw new LackOfAmountPaidException(this.getId());
		}
		return true;
	}

	/**
	 * Sums only invoices whose status is 2.
	 */
	public double getPrintedInvoiceSumAmount() {
		double sum = 0.0;
		for (Iterator<Invoice> it = this.getInvoices().iterator(); it.hasNext();) {
			Invoice invoice = (Invoice) it.next();
			if (invoice.getStatus() == 2) {
				sum += invoice.getSumAmount();
			}
		}
		return sum;
	}

	/**
	 * Goes up one level only: the parent if there is one, otherwise the organization itself. Needs
	 * an organization to be set.
	 */
	public Organization getBuyerCompany() {
		if (this.getOrganization().getParent() == null) {
			return this.organization;
		} else {
			return this.getOrganization().getParent();
		}
	}

	public abstract int getOrderTravelerNum();

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * Loss of the first confirmed cancel change found, in HashSet order. Returns -1 when there is
	 * none.
	 */
	public double getAmountOfLoss() {
		double amountOfLoss = -1;
		for (OrderChange orderChange : this.orderChanges) {
			if (orderChange.getCancelFlag() == OrderCancelChange.FLAG_CANCEL_CONFIRMED) {
				amountOfLoss = orderChange.getAmountOfLoss();
				break;
			}
		}
		return amountOfLoss;
	}

	/**
	 * Empty when no change is flagged as a confirmed cancel.
	 */
	public String getCancelComment() {
		String cancelComment = "";
		for (OrderChange orderChange : this.orderChanges) {
			if (orderChange.getCancelFlag() == OrderCancelChange.FLAG_CANCEL_CONFIRMED) {
				cancelComment = orderChange.getComments();
				break;
			}
		}
		return cancelComment;
	}

	/**
	 * Null when no change is flagged as a confirmed cancel.
	 */
	public User getCancelUser() {
		User cancelUser = null;
		for (OrderChange orderChange : this.orderChanges) {
			if (orderChange.getCancelFlag() == OrderCancelChange.FLAG_CANCEL_CONFIRMED) {
				cancelUser = orderChange.getCreator();
				break;
			}
		}
		return cancelUser;
	}
}
