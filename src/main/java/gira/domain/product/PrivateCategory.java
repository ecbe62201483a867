/*
 * A Category owned by an organization, which Gson fills alongside the inherited description.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.Organization;

public class PrivateCategory extends Category {

	@Expose
	private Organization organization;

	public Organization getOrganization() {
		return organization;
	}
}
