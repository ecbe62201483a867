/*
 * Comment tied to one Commodity; the back-reference is left out of Struts2 JSON output.
 */
package gira.domain;

import org.apache.struts2.json.annotations.JSON;

public class CommodityComment extends Comment {
	private Commodity commodity;

	@JSON(serialize = false)
	public Commodity getCommodity() {
		return commodity;
	}

	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}
}
