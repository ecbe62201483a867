/*
 * A community group subtype with no fields or behavior of its own.
 */
package gira.domain;

public class VIPGroup extends CommunityGroup {

	public VIPGroup() {
		super();
	}

}
