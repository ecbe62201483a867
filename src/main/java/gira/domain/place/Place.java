/*
 * Place stores one point of interest: its address, code, description, earth point, latitude and
 * longitude offsets, and the Region it belongs to. Fields marked @Expose and @Element can appear
 * in Gson and Simple XML output, and none of them is required in XML. The region field has neither
 * annotation. getRegion and getAddress are also left out of Struts2 JSON output.
 */
package gira.domain.place;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.pojo.Address;
import gira.domain.pojo.EarthPoint;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;

public class Place extends GiraObject {
	/**
	 * Category codes are long values from 1 to 20; TYPE_DEFAULT is 0, which is also what a long
	 * field holds before anything sets it.
	 */
	public static final long TYPE_RESTAURANT = 1;
	public static final long TYPE_HOTEL = 2;
	public static final long TYPE_STATION = 3;
	public static final long TYPE_SHOP = 4;
	public static final long TYPE_ENTERTAINMENT = 5;
	public static final long TYPE_VIEW = 6;
	public static final long TYPE_SCENERYREGION = 7;
	public static final long TYPE_STORE = 8;
	public static final long TYPE_WC = 9;
	public static final long TYPE_PARK = 10;
	public static final long TYPE_SALE = 11;
	public static final long TYPE_ENTERANCE = 12;
	public static final long TYPE_MEDICAL = 13;
	public static final long TYPE_TOURSERVICE = 14;
	public static final long TYPE_TRAFFIC = 15;
	public static final long TYPE_POLICE = 16;
	public static final long TYPE_GAS = 17;
	public static final long TYPE_CATERING = 18;
	public static final long TYPE_REST = 19;
	public static final long TYPE_VIEW3 = 20;
	public static final long TYPE_DEFAULT = 0;
	@Expose
	@Element(required = false)
	private Address address;
	@Expose
	@Element(required = false)
	private String code;
	@Expose
	@Element(required = false)
	private String description;
	@Expose
	@Element(required = false)
	private EarthPoint earthPoint;
	/**
	 * Because the XML element is optional, a missing offset element leaves the primitive at 0.0,
	 * and nothing here tells that apart from an explicit zero.
	 */
	@Expose
	@Element(required = false)
	private double offsetLatitude;
	@Expose
	@Element(required = false)
	private double offsetLongitude;
	private Region region;

	@JSON(serialize = false)
	public Region getRegion() {
		return this.region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public EarthPoint getEarthPoint() {
		return this.earthPoint;
	}

	public void setEarthPoint(EarthPoint earthPoint) {
		this.earthPoint = earthPoint;
	}

	/**
	 * The address is still exposed to Gson and XML; this annotation only keeps it out of Struts2
	 * JSON results.
	 */
	@JSON(serialize = false)
	public Address getAddress() {
		return this.address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The label uses the name field inherited from GiraObject, so a Place with no name prints as
	 * "Place[null]".
	 */
	public String toString() {
		return "Place[" + this.name + "]";
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getOffsetLatitude() {
		return this.offsetLatitude;
	}

	public void setOffsetLatitude(double offsetLatitude) {
		this.offsetLatitude = offsetLatitude;
	}

	public double getOffsetLongitude() {
		return this.offsetLongitude;
	}

	public void setOffsetLongitude(double offsetLongitude) {
		this.offsetLongitude = offsetLongitude;
	}
}
