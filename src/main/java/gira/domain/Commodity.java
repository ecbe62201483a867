/*
 * Sellable item model used by three serializers. Simple XML maps the @Element and @ElementList
 * fields, Gson instances built with excludeFieldsWithoutExposeAnnotation write only the @Expose
 * fields, and Struts2 JSON output follows the @JSON annotations on the getters. In the Struts2
 * JSON, associations such as the user, organization, media files and service provider are hidden
 * and replaced by the flat strings orgName, submitDate and spName, which are built from the linked
 * objects or from getProp properties.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Commodity extends GiraObject {
	private static final long serialVersionUID = -8907181717339413706L;
	
	@Element(required = false)
	@Expose
	private String description;
	/**
	 * With inline = true, each MediaFile is written as a direct child element of the commodity,
	 * with no wrapping list element.
	 */
	@ElementList(inline = true, required = false, type = MediaFile.class)
	@Expose
	private Set<MediaFile> mediaFiles = new HashSet<MediaFile>();
	
	@Element(required = false)
	@Expose
	private User user;
	@Element(required = false)
	@Expose
	private Organization organization;
	@ElementList(inline = true, required = false, type = Location.class)
	@Expose
	private Set<Location> locations = new HashSet<Location>();
	private Set<CommodityComment> commodityComments = new HashSet<CommodityComment>();
	
	private Date expiryDate;
	@Element(required = false)
	@Expose
	private double marketPrice;
	@Element(required = false)
	@Expose
	private double price;
	
	private double basePrice;
	
	@Element(required = false)
	@Expose
	private MediaFile image;
	private ServiceProvider serviceProvider;
	@Element(required = false)
	@Expose
	private String reserveTelephone;
	
	public final static int STATUS_SUSPEND = -1;// 已废弃
	public final static int STATUS_NEW = 0;// 新提交
	public final static int STATUS_NORMAL = 1;
	public final static int STATUS_ON_SALE = 2;
	
	public Commodity() {
		super();
	}
	public String getDescription() {
		return description;
	}
	@Override
	public String getComments() {
		return comments;
	}
	@Override
	public String getName() {
		return name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	@JSON(serialize = false)
	public Set<MediaFile> getMediaFiles() {
		return mediaFiles;
	}
	public void setMediaFiles(Set<MediaFile> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	@JSON(serialize = false)
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}
	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	@JSON(name="orgName")
	public String getOrgName() {
		// The default is the ORGANIZATIONNAME property, or an empty string when it is missing, and
		// a linked organization replaces it with its own name. For example, property "A" with an
		// organization named "B" gives "B", and no property with no organization gives "".
		String ret = getProp("ORGANIZATIONNAME") == null ? ""
				: getProp("ORGANIZATIONNAME");
		if (getOrganization()!= null)
			ret = getOrganization().getName();
		return ret;
	}
	/**
	 * submitDate comes only from the COMMITTIME property and is an empty string when that property
	 * is missing; no date field backs it.
	 */
	@JSON(name="submitDate")
	public String getSubmitDate() {
		return getProp("COMMITTIME") == null ? ""
				: getProp("COMMITTIME");
	}
	
	public Set<Location> getLocations() {
		return locations;
	}
	@JSON(serialize = false)
	public void setLocations(Set<Location> locations) {
		this.locations = locations;
	}
	@JSON(serialize = false)
	public MediaFile getImage() {
		return image;
	}
	public void setImage(MediaFile image) {
		this.image = image;
	}
	public Set<CommodityComment> getCommodityComments() {
		return commodityComments;
	}
	public void setCommodityComments(Set<CommodityComment> commodityComments) {
		this.commodityComments = commodityComments;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getBasePrice() {
		return basePrice;
	}
	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}
	@JSON(serialize = false)
	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}
	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}
	public String getReserveTelephone() {
		return reserveTelephone;
	}
	public void setReserveTelephone(String reserveTelephone) {
		this.reserveTelephone = reserveTelephone;
	}
	/**
	 * Returns an empty string when no service provider is set, so a missing provider never gives a
	 * null spName.
	 */
	@JSON(name="spName")
	public String getSpName() {
		return serviceProvider == null ? "" : serviceProvider.getName();
	}
}
