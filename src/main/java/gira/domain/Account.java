/*
 * A GiraObject with a read-only business ID exposed to Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class Account extends GiraObject {

	@Expose
	private String businessID;

	public String getBusinessID() {
		return businessID;
	}
}
