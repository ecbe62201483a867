/*
 * A key and value pair kept as a GiraObject entity, with both strings settable and exposed to
 * Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class DayMeta extends GiraObject {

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
