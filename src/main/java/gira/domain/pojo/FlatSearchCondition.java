/*
 * FlatSearchCondition holds one set of search criteria: keyword, index and size, travel date,
 * price and day-count bounds, category, departure region, grade and region. Every field is exposed
 * to Gson and optional in Simple XML. All numeric state is primitive, so an unset value reads as
 * 0. Some accessors box and unbox that state, so their getters never return null and their setters
 * reject null.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class FlatSearchCondition implements Serializable {
	@Expose
	@Element(required = false)
	protected String keyword;
	@Expose
	@Element(required = false)
	protected int index;
	@Expose
	@Element(required = false)
	protected int size;

	/**
	 * The setter keeps the Date reference it is given and the getter returns that same object, so
	 * a change to it outside this class changes the condition too.
	 */
	@Expose
	@Element(required = false)
	protected Date travelDate;

	@Expose
	@Element(required = false)
	protected int minPrice;

	@Expose
	@Element(required = false)
	protected int maxPrice;
	@Expose
	@Element(required = false)
	protected int minDayNum;
	@Expose
	@Element(required = false)
	protected int maxDayNum;
	@Expose
	@Element(required = false)
	private int categoryId;
	@Expose
	@Element(required = false)
	private long departureRegionId;
	@Expose
	@Element(required = false)
	private int grade;
	@Expose
	@Element(required = false)
	private long regionId;

	public String getKeyword() {
		return this.keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public Date getTravelDate() {
		return this.travelDate;
	}

	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}

	public int getMinPrice() {
		return this.minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return this.maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}

	/**
	 * Boxing the primitive means an unset bound comes back as 0, never null.
	 */
	public Integer getMinDayNum() {
		return Integer.valueOf(this.minDayNum);
	}

	/**
	 * Unboxing with intValue throws NullPointerException when the argument is null. The same
	 * applies to setMaxDayNum, setDepartureRegionId, setGrade and setRegionId.
	 */
	public void setMinDayNum(Integer minDayNum) {
		this.minDayNum = minDayNum.intValue();
	}

	public Integer getMaxDayNum() {
		return Integer.valueOf(this.maxDayNum);
	}

	public void setMaxDayNum(Integer maxDayNum) {
		this.maxDayNum = maxDayNum.intValue();
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public Long getDepartureRegionId() {
		return Long.valueOf(this.departureRegionId);
	}

	public void setDepartureRegionId(Long departureRegionId) {
		this.departureRegionId = departureRegionId.longValue();
	}

	public Integer getGrade() {
		return Integer.valueOf(this.grade);
	}

	public void setGrade(Integer grade) {
		this.grade = grade.intValue();
	}

	public Long getRegionId() {
		return Long.valueOf(this.regionId);
	}

	public void setRegionId(Long regionId) {
		this.regionId = regionId.longValue();
	}
}
