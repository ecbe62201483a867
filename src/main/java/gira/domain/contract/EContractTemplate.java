/*
 * Concrete contract template with one owner organization and a set of organizations that use it;
 * TYPE_COMMON and TYPE_DEFAULT index the TYPE_STRING_ZH labels.
 */
package gira.domain.contract;

import gira.domain.Organization;

import java.util.HashSet;
import java.util.Set;

public class EContractTemplate extends EContract {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_COMMON = 0;
	public static final int TYPE_DEFAULT = 1;

	public static final String[] TYPE_STRING_ZH = { "普通合同模板", "缺省合同模板" };

	/**
	 * Starts as an empty set, so getUsers returns null only if setUsers was given null.
	 */
	private Set<Organization> users = new HashSet<Organization>();

	private Organization owner;

	public Organization getOwner() {
		return owner;
	}

	public void setOwner(Organization owner) {
		this.owner = owner;
	}

	public Set<Organization> getUsers() {
		return users;
	}

	public void setUsers(Set<Organization> users) {
		this.users = users;
	}

}
