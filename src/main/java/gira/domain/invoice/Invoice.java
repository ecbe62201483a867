/*
 * An invoice holding its summed amount as a double, filled by Gson.
 */
package gira.domain.invoice;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

public class Invoice extends GiraObject {

	@Expose
	private double sumAmount;

	public double getSumAmount() {
		return sumAmount;
	}
}
