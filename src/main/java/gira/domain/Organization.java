/*
 * An organization entity with a parent of the same type, a short name and a flag for whether
 * public products are visible, read-only and exposed to Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class Organization extends GiraObject {

	@Expose
	private Organization parent;
	@Expose
	private boolean publicProductVisible;
	@Expose
	private String shortName;

	public Organization getParent() {
		return parent;
	}

	public boolean getPublicProductVisible() {
		return publicProductVisible;
	}

	public String getShortName() {
		return shortName;
	}
}
