/*
 * TouristComment is a Comment tied to a Tourist, and that tourist is left out of Struts JSON
 * output.
 */
package gira.domain;

import org.apache.struts2.json.annotations.JSON;

public class TouristComment extends Comment {
	private Tourist tourist;

	@JSON(serialize = false)
	public Tourist getTourist() {
		return tourist;
	}

	public void setTourist(Tourist tourist) {
		this.tourist = tourist;
	}
}
