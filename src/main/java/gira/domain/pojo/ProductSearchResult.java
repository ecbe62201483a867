/*
 * ProductSearchResult adds product display details to the inherited SearchResult: price, day
 * count, publisher, nearest travel plan, category, provider category, and whether the product can
 * be booked or reserved. Every value is held as a plain field behind a getter and setter, with no
 * parsing or checks.
 */
package gira.domain.pojo;

public class ProductSearchResult extends SearchResult {
	/**
	 * Price and day count are kept as text, so nothing here parses them, checks their range or
	 * formats them.
	 */
	private String price;
	private String dayNum;
	private String publisher;
	/**
	 * Whatever travel-plan text the setter receives is stored as is; the getter returns it
	 * unchanged.
	 */
	private String theNestestTravelPlan;
	private String category;
	private String providerCategory;
	/**
	 * Both flags are false until a setter changes them, so a result that never had them set reads
	 * as neither bookable nor reservable.
	 */
	private boolean canBeBooked;
	private boolean canBeReserved;

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDayNum() {
		return this.dayNum;
	}

	public void setDayNum(String dayNum) {
		this.dayNum = dayNum;
	}

	public String getPublisher() {
		return this.publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getTheNestestTravelPlan() {
		return this.theNestestTravelPlan;
	}

	public void setTheNestestTravelPlan(String theNestestTravelPlan) {
		this.theNestestTravelPlan = theNestestTravelPlan;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getProviderCategory() {
		return this.providerCategory;
	}

	public void setProviderCategory(String providerCategory) {
		this.providerCategory = providerCategory;
	}

	public boolean isCanBeBooked() {
		return this.canBeBooked;
	}

	public void setCanBeBooked(boolean canBeBooked) {
		this.canBeBooked = canBeBooked;
	}

	public boolean isCanBeReserved() {
		return this.canBeReserved;
	}

	public void setCanBeReserved(boolean canBeReserved) {
		this.canBeReserved = canBeReserved;
	}
}
