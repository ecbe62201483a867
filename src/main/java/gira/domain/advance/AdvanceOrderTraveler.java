/*
 * A traveler entry holding a number, filled by Gson and read only.
 */
package gira.domain.advance;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

public class AdvanceOrderTraveler extends GiraObject {

	@Expose
	private int number;

	public int getNumber() {
		return number;
	}
}
