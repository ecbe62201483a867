/*
 * A team holding its journey, read through Gson with no setter.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class Team extends GiraObject {

	@Expose
	private Journey journey;

	public Journey getJourney() {
		return journey;
	}
}
