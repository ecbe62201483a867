/*
 * A mutable search hit with id, name, _class and a fragment string, all exposed to Gson. Unlike
 * RecommendResult it has setters, so code can build it as well as deserialize it.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

public class SearchResult {

	@Expose
	private long id;
	@Expose
	private String name;
	@Expose
	private String _class;
	@Expose
	private String fragment;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get_class() {
		return _class;
	}

	public void set_class(String _class) {
		this._class = _class;
	}

	public String getFragment() {
		return fragment;
	}

	public void setFragment(String fragment) {
		this.fragment = fragment;
	}
}
