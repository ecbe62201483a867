/*
 * A login entity with its set of LoginRole values, kept in insertion order and returned as the
 * live set.
 */
package gira.domain.login;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class Login extends GiraObject {

	@Expose
	private Set<LoginRole> roles = new LinkedHashSet<LoginRole>();

	public Set<LoginRole> getRoles() {
		return roles;
	}
}
