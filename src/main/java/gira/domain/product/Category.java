/*
 * A category holding a description, filled by Gson with no setter.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

public class Category extends GiraObject {

	@Expose
	private String description;

	public String getDescription() {
		return description;
	}
}
