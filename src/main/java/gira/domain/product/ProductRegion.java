/*
 * Wraps a Region as a GiraObject, filled from JSON by Gson.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.place.Region;

public class ProductRegion extends GiraObject {

	@Expose
	private Region region;

	public Region getRegion() {
		return region;
	}
}
