/*
 * A key/value string pair on GiraObject whose natural order comes from ProductMetaComparator, so
 * sorting a list of these follows that comparator.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.util.ProductMetaComparator;

public class ProductMeta extends GiraObject implements Comparable<ProductMeta> {

	@Expose
	private String key;
	@Expose
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Each call makes a new comparator, and null or tie handling is whatever its compare does.
	 */
	public int compareTo(ProductMeta o) {
		return new ProductMetaComparator().compare(this, o);
	}
}
