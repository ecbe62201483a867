/*
 * A mutable record of one plan for a Product on a travel date. It holds adult and child prices
 * next to base prices, four reservation counts and a link back to its Product, all exposed to
 * Gson. No setter validates a value or ties one field to another, so any rule linking prices to
 * base prices, or reservation counts to limits, must be kept by the callers.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

import java.util.Date;

public class TravelPlan extends GiraObject {

	/**
	 * Prices are binary doubles, so 0.1 + 0.2 gives 0.30000000000000004; round totals before
	 * showing or comparing them.
	 */
	@Expose
	private double adultPrice;
	@Expose
	private double childPrice;
	@Expose
	private double baseAdultPrice;
	@Expose
	private double baseChildPrice;
	/**
	 * Gson leaves these int counts at 0 when the JSON lacks them, because unset primitives keep
	 * their default.
	 */
	@Expose
	private int advanceReserveNumber;
	@Expose
	private int planNumber;
	@Expose
	private int reserveNumber;
	@Expose
	private int reserveDuration;
	/**
	 * Date is mutable and the getter and setter pass the same object, so changing a returned Date
	 * also changes this plan.
	 */
	@Expose
	private Date travelDate;
	/**
	 * Gson writes this as a nested object, so each plan carries the Product's exposed fields.
	 */
	@Expose
	private Product product;

	public double getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(double adultPrice) {
		this.adultPrice = adultPrice;
	}

	public double getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(double childPrice) {
		this.childPrice = childPrice;
	}

	public double getBaseAdultPrice() {
		return baseAdultPrice;
	}

	public void setBaseAdultPrice(double baseAdultPrice) {
		this.baseAdultPrice = baseAdultPrice;
	}

	public double getBaseChildPrice() {
		return baseChildPrice;
	}

	public void setBaseChildPrice(double baseChildPrice) {
		this.baseChildPrice = baseChildPrice;
	}

	public int getAdvanceReserveNumber() {
		return advanceReserveNumber;
	}

	public void setAdvanceReserveNumber(int advanceReserveNumber) {
		this.advanceReserveNumber = advanceReserveNumber;
	}

	public int getPlanNumber() {
		return planNumber;
	}

	public void setPlanNumber(int planNumber) {
		this.planNumber = planNumber;
	}

	public int getReserveNumber() {
		return reserveNumber;
	}

	public void setReserveNumber(int reserveNumber) {
		this.reserveNumber = reserveNumber;
	}

	public int getReserveDuration() {
		return reserveDuration;
	}

	public void setReserveDuration(int reserveDuration) {
		this.reserveDuration = reserveDuration;
	}

	public Date getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}
}
