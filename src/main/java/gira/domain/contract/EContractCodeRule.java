/*
 * Issues contract codes for an organization from a prefix, a digit width and a counter that
 * getCurrentContractCode advances on each call. The rule also has status and type codes shown as
 * Chinese labels, and audit fields for who last updated or activated it.
 */
package gira.domain.contract;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public class EContractCodeRule extends GiraObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by status, so STATUS_PAUSE 0 maps to the paused label and STATUS_ACTIVE 1 to the
	 * active one; any other value throws.
	 */
	public static final String[] STATUS_STRING_CH = { "暂停", "激活" };
	/**
	 * Index 0 is the unknown label, so TYPE_DOMESTIC 1 and TYPE_OUTBOUND 2 map to the next two.
	 */
	public static final String[] TYPE_STRING_CH = { "未知", "国内合同", "出境合同" };

	public String getStatusAsCH() {
		return STATUS_STRING_CH[this.getStatus()];
	}

	public String getTypeAsCH() {
		return TYPE_STRING_CH[this.getType()];
	}

	public static final int STATUS_PAUSE = 0;
	public static final int STATUS_ACTIVE = 1;

	public static final int TYPE_DOMESTIC = 1;
	public static final int TYPE_OUTBOUND = 2;

	private User updator;
	private Date updateTime;

	private User activator;

	private Date activateTime;

	private Organization organization;

	private String prefix;
	private int numberLength;
	private long startNumber;
	private long currentNumber;

	/**
	 * Left out of JSON output; getUpdatorName supplies the name instead, or an empty string when
	 * no updator is set.
	 */
	@JSON(serialize = false)
	public User getUpdator() {
		return updator;
	}

	public String getUpdatorName() {
		return updator == null ? "" : updator.getName();
	}

	public void setUpdator(User updator) {
		this.updator = updator;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	@JSON(serialize = false)
	public User getActivator() {
		return activator;
	}

	public String getActivatorName() {
		return activator == null ? "" : activator.getName();
	}

	public void setActivator(User activator) {
		this.activator = activator;
	}

	public Date getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(Date activateTime) {
		this.activateTime = activateTime;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public int getNumberLength() {
		return numberLength;
	}

	public void setNumberLength(int numberLength) {
		this.numberLength = numberLength;
	}

	public long getStartNumber() {
		return startNumber;
	}

	public void setStartNumber(long startNumber) {
		this.startNumber = startNumber;
	}

	public long getCurrentNumber() {
		return currentNumber;
	}

	public void setCurrentNumber(long currentNumber) {
		this.currentNumber = currentNumber;
	}

	// Advances the counter and returns the prefix followed by the zero-padded number
	@JSON(serialize = false)
	public String getCurrentContractCode() {
		// Increments currentNumber before formatting, so prefix GD, width 6 and a stored 41 leave
		// 42 stored and return GD000042. The width is only a minimum, so 999 at width 3 gives
		// GD1000. Every call advances the counter, which is why JSON output skips this getter.
		String numberString = String.format("%0" + this.numberLength + "d", currentNumber += 1);
		return this.prefix + numberString;
	}

}
