/*
 * ProviderSearchCondition holds the current provider filters, business, site and category, and
 * builds links to "./provider?" that keep two of them and swap in a new value for the third. Only
 * category is exposed to Gson and Simple XML; business and site are not annotated. toString prints
 * only the filters that are set.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ProviderSearchCondition implements Serializable {
	@Expose
	@Element(required = false)
	private String category;
	private String business;
	/**
	 * Both URL builders start from this prefix, so a value set here affects every link.
	 */
	private String providerURL = "./provider?";
	private String site;

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getBusiness() {
		return this.business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	/**
	 * Null values become empty parameters; with business "b1", site null and category "c2" this
	 * gives "./provider?business=b1&site=&category=c2".
	 */
	public String getCategoryUrl(String category) {
		return this.providerURL + "business=" + (this.business == null ? "" : this.business) + "&site="
				+ (this.site == null ? "" : this.site) + "&category=" + (category == null ? "" : category);
	}

	/**
	 * This is the mirror of getCategoryUrl: the argument replaces business, while site and
	 * category come from the fields.
	 */
	public String getBusinessUrl(String business) {
		return this.providerURL + "business=" + (business == null ? "" : business) + "&site="
				+ (this.site == null ? "" : this.site) + "&category=" + (this.category == null ? "" : this.category);
	}

	/**
	 * With business "x", site null and category "y", this prints "检索条件 [业务类型=x, 类型=y]"; a null
	 * field adds nothing.
	 */
	public String toString() {
		return "检索条件 ["
				+ (
				(this.business != null) ? new StringBuilder("业务类型=").append(this.business).toString()
						: "") + (
				(this.site != null) ? new StringBuilder("分站=").append(this.site).toString()
						: "") + (
				(this.category != null) ? new StringBuilder(", 类型=").append(this.category).toString()
						: "") + "]";
	}

	public String getSite() {
		return this.site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
