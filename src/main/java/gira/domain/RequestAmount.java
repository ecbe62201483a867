/*
 * RequestAmount is an application for an amount of money. It links applicant, confirmer and
 * account, and records the apply and confirm times. Null-safe name getters give "" in place of
 * missing links, and the inherited status selects a Chinese label.
 */
package gira.domain;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public class RequestAmount extends GiraObject {

	/**
	 * Indexed by the status codes below, which must stay equal to their positions: 0 is "申请", 1 is
	 * "审核通过", 2 is "拒绝".
	 */
	public static final String[] STATUS_STRING_ZH = { "申请", "审核通过", "拒绝" };

	public static final int STATUS_APPLY = 0;
	public static final int STATUS_CHECKED = 1;
	public static final int STATUS_DENY = 2;

	private User applicant;// 申请人
	private User confirmer;// 批准人
	private Date confirmTime;// 确认时间
	private Date applyTime;// 申请时间
	private double amount;// 申请金额
	private Account account;// 申请人的账户

	private static final long serialVersionUID = 348557615897325880L;


	public String getStatusAsZH() {
		// A status outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return STATUS_STRING_ZH[status];
	}

	@JSON(serialize = false)
	public User getApplicant() {
		return applicant;
	}

	public String getApplicantName() {
		return applicant == null ? "" : applicant.getName();
	}

	public void setApplicant(User applicant) {
		this.applicant = applicant;
	}

	@JSON(serialize = false)
	public User getConfirmer() {
		return confirmer;
	}

	public String getConfirmerName() {
		return confirmer == null ? "" : confirmer.getName();
	}

	public void setConfirmer(User confirmer) {
		this.confirmer = confirmer;
	}

	public Date getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(Date confirmTime) {
		this.confirmTime = confirmTime;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@JSON(serialize = false)
	public Account getAccount() {
		return account;
	}

	public String getAccountName() {
		return account == null ? "" : account.getName();
	}
	
	/**
	 * Yields "" when there is no account, otherwise the account's business id.
	 */
	public String getAccountBusinessID() {
		return account == null ? "" : account.getBusinessID();
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	@JSON(serialize = false)
	public String getReason() {
		// Hidden from JSON output; it returns toString() for this object.
		return toString();
	}
}
