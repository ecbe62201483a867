/*
 * A search request carrying index, size, a keyword and two optional filter objects, all exposed to
 * Gson and Serializable. The two filters have setters but no getters here, so only serialization
 * reads them back. Java serialization throws NotSerializableException if a non-null filter's class
 * is not Serializable.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import gira.domain.param.ProductParam;
import gira.domain.param.SceneryRegionParam;

import java.io.Serializable;

public class SearchCondition implements Serializable {

	@Expose
	private int index;
	@Expose
	private String keyword;
	@Expose
	private ProductParam productParam;
	@Expose
	private SceneryRegionParam sceneryRegionParam;
	@Expose
	private int size;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setProductParam(ProductParam productParam) {
		this.productParam = productParam;
	}

	public void setSceneryRegionParam(SceneryRegionParam sceneryRegionParam) {
		this.sceneryRegionParam = sceneryRegionParam;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
