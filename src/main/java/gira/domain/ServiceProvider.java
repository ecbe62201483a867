/*
 * A provider's contact, mobile and short name. With no setters, these are filled from JSON by
 * Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class ServiceProvider extends GiraObject {

	@Expose
	private String contact;
	@Expose
	private String mobile;
	@Expose
	private String shortName;

	public String getContact() {
		return contact;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShortName() {
		return shortName;
	}
}
