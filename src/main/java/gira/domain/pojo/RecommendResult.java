/*
 * A read-only id, name and _class triple; with no setters, only reflection such as Gson fills it.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

public class RecommendResult {

	@Expose
	private long id;
	@Expose
	private String name;
	@Expose
	private String _class;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String get_class() {
		return _class;
	}
}
