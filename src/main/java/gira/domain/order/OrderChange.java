/*
 * Records one change to an order: the changed amount, traveler count and type, who requested it,
 * who confirmed it, and when it was processed. A cancel flag equal to FLAG_CANCEL_CONFIRMED,
 * together with the amount of loss, marks the change as the confirmed cancellation that
 * Order.getAmountOfLoss, getCancelComment and getCancelUser look for. The remaining methods build
 * display strings from the creator and the confirmer.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.product.TravelerType;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

/**
 * Order modification for products.
 */
public class OrderChange extends GiraObject {
	/**
	 * This is the only cancel flag value that Order compares against; the constructor's default of
	 * 0 means the change is not a confirmed cancellation.
	 */
	public static final int FLAG_CANCEL_CONFIRMED = 1;
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes for the change request itself, separate from the status codes in Order.
	 */
	public static final int STATUS_APPLY = 0;
	public static final int STATUS_CONFIRMED = 1;
	public static final int STATUS_DENIED = 2;
	public static final int STATUS_CANCEL = 3;

	// update line amount
	private double amount;
	private int travelerNumber;
	private Date processTime;

	// order
	private Order order;
	private User creator;
	private User confirmer;

	// traveler type
	private TravelerType travelerType;

	protected int cancelFlag ;

	public OrderChange() {
		cancelFlag = 0;
		// Stamps the inherited createTime with the moment of construction, so each change carries
		// its creation time without the caller setting it.
		this.createTime = new Date(System.currentTimeMillis());
	}

	public double getAmountOfLoss() {
		return amountOfLoss;
	}

	public void setAmountOfLoss(double amountOfLoss) {
		this.amountOfLoss = amountOfLoss;
	}

	public int getCancelFlag() {
		return cancelFlag;
	}

	public void setCancelFlag(int changeFlag) {
		this.cancelFlag = changeFlag;
	}

	private double amountOfLoss;

	/**
	 * Get amount for order changed.
	 * 
	 * @return amount for order changed.
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * Set amount for order changed.
	 * 
	 * @param amount
	 *            amount for order changed.
	 */
	public void setAmount(double amount) {
		this.amount = amount;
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

	/**
	 * Get confirm user.
	 * 
	 * @return confirm user.
	 */
	@JSON(serialize = false)
	public User getConfirmer() {
		return confirmer;
	}

	/**
	 * Set confirm user.
	 * 
	 * @param confirmer
	 *            confirm user.
	 */
	public void setConfirmer(User confirmer) {
		this.confirmer = confirmer;
	}

	public String getUserName() {
		return (creator == null) ? "" : creator.getName();
	}

	public String getOrgName() {
		// Expects any creator to have an organization; only a null creator yields the empty
		// string.
		return (creator == null) ? "" : creator.getOrganization().getShortName();
	}

	public String getConfirmName() {
		return (confirmer == null) ? "" : confirmer.getName();
	}

	/**
	 * Get traveler type.
	 * 
	 * @return traveler type.
	 */
	public TravelerType getTravelerType() {
		return travelerType;
	}

	/**
	 * Set traveler type.
	 * 
	 * @param travelerType
	 *            traveler type.
	 */
	public void setTravelerType(TravelerType travelerType) {
		this.travelerType = travelerType;
	}

	/**
	 * Get traveler number.
	 * 
	 * @return traveler number.
	 */
	public int getTravelerNumber() {
		return travelerNumber;
	}

	/**
	 * Same value as getTravelerNumber under a second name.
	 */
	public int getNumber() {
		return travelerNumber;
	}

	/**
	 * Set traveler number.
	 * 
	 * @param travelerNumber
	 *            traveler number.
	 */
	public void setTravelerNumber(int travelerNumber) {
		this.travelerNumber = travelerNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		OrderChange change = (OrderChange) obj;
		// Two changes are equal when their amount bits, id and status match; traveler number,
		// traveler type and users are ignored.
		if (Double.doubleToLongBits(amount) != Double.doubleToLongBits(change.amount)) {
			return false;
		} else if (this.getId() != change.getId()) {
			return false;
		} else if (this.getStatus() != change.getStatus()) {
			return false;
		}
		return true;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public Date getProcessTime() {
		return processTime;
	}

	public void setProcessTime(Date processTime) {
		this.processTime = processTime;
	}

	/**
	 * Builds name-nickname-orgShortName from the creator and drops the last part when the creator
	 * has no organization. For example, name a, nickname b and organization c give a-b-c, or a-b
	 * without the organization. Returns an empty string when there is no creator.
	 */
	public String getDetailCreator() {
		if (creator == null) {
			return "";
		} else {
			StringBuilder detail = new StringBuilder();
			detail.append(this.creator.getName());
			detail.append("-");
			detail.append(this.creator.getNickname());
			Organization org = creator.getOrganization();
			if (org != null) {
				detail.append("-");
				detail.append(org.getShortName());
			}
			return detail.toString();
		}
	}

	/**
	 * Same format as getDetailCreator, built from the confirmer.
	 */
	public String getDetailConfirmer() {
		if (confirmer == null) {
			return "";
		} else {
			StringBuilder detail = new StringBuilder();
			detail.append(this.confirmer.getName());
			detail.append("-");
			detail.append(this.confirmer.getNickname());
			Organization org = confirmer.getOrganization();
			if (org != null) {
				detail.append("-");
				detail.append(org.getShortName());
			}
			return detail.toString();
		}
	}
}
