/*
 * A key/value pair of strings on top of GiraObject, exposed to Gson. Unlike ProductMeta, it
 * defines no ordering.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

public class DayProMeta extends GiraObject {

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
}
