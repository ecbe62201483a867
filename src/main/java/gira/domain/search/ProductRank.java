/*
 * Holds a product id with two rank values, an automatic one and a manual one, as a serializable
 * domain object; it has plain getters and setters and no logic linking the two values.
 */
package gira.domain.search;

import gira.domain.GiraObject;

public class ProductRank extends GiraObject {
	private static final long serialVersionUID = 1L;

	private long productId;
	private double rankValue;
	/**
	 * Stored on its own beside rankValue; nothing here combines or orders the two values.
	 */
	private double manualRankValue;

	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public double getRankValue() {
		return rankValue;
	}
	public void setRankValue(double rankValue) {
		this.rankValue = rankValue;
	}
	public double getManualRankValue() {
		return manualRankValue;
	}
	public void setManualRankValue(double manualRankValue) {
		this.manualRankValue = manualRankValue;
	}
}
