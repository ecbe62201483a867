/*
 * Holds the base price, suggested retail price and reservation deposit for one kind of traveler,
 * and orders traveler types first by TravelerTypeComparator, then by name.
 */
package gira.domain.product;

import gira.domain.GiraObject;
import gira.domain.util.TravelerTypeComparator;

public class TravelerType extends GiraObject implements Comparable<TravelerType>{

	public static final String ADULTTYPE = "成人";

	/**
	 * 底价
	 */
	private double basePrice;

	/**
	 * 建议零售价
	 */
	private double suggestedRetailPrice;

	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public double getSuggestedRetailPrice() {
		return suggestedRetailPrice;
	}

	public void setSuggestedRetailPrice(double suggestedRetailPrice) {
		this.suggestedRetailPrice = suggestedRetailPrice;
	}

	@Override
	public int compareTo(TravelerType o) {
		TravelerTypeComparator comparator = new TravelerTypeComparator();
		// The name comparison only breaks ties that the comparator leaves, so types the comparator
		// treats as equal still get a fixed order. A null name on this object throws
		// NullPointerException.
		int r = comparator.compare(this, o);
		if (r == 0) {
			r = this.getName().compareTo(o.getName());
		}
		return r;
	}

	private double reservationDeposite;

	public double getReservationDeposite() {
		return reservationDeposite;
	}

	public void setReservationDeposite(double reservationDeposite) {
		this.reservationDeposite = reservationDeposite;
	}
}
