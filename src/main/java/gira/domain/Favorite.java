/*
 * A favorite entity with an access level and a description, read-only and exposed to Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class Favorite extends GiraObject {

	@Expose
	private int accessLevel;
	@Expose
	private String description;

	public int getAccessLevel() {
		return accessLevel;
	}

	public String getDescription() {
		return description;
	}
}
