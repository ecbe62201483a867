/*
 * A travel product: prices, days, regions, dates, owner, group, organization and image. When the
 * related object is absent, several accessors fall back to the props string from GiraObject. So a
 * journey built from props alone can still answer getDayNum, getGroupId, getGroupName, getOrgName
 * and getImageId. getLocations walks the days, and through them each day's items, to collect every
 * location of the journey.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.place.Region;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class Journey extends GiraObject {

	@Expose
	private float adultPrice;
	@Expose
	private float childPrice;
	@Expose
	private float baseAdultPrice;
	@Expose
	private float baseChildPrice;
	/**
	 * Days iterate in insertion order, and getLocations follows that order.
	 */
	@Expose
	private Set<Day> days = new LinkedHashSet<Day>();
	@Expose
	private Region departureRegion;
	@Expose
	private String description;
	@Expose
	private Date startDate;
	@Expose
	private Date endDate;
	@Expose
	private CommunityGroup group;
	@Expose
	private MediaFile image;
	@Expose
	private Set<JourneyRegion> journeyRegions = new LinkedHashSet<JourneyRegion>();
	@Expose
	private int numberOfDays;
	@Expose
	private int numberOfNights;
	@Expose
	private Organization organization;
	@Expose
	private String priceInclude;
	@Expose
	private String priceNoInclude;
	@Expose
	private int recommendationNum;
	@Expose
	private String tips;
	@Expose
	private Date travelDate;
	@Expose
	private User user;

	public float getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(float adultPrice) {
		this.adultPrice = adultPrice;
	}

	public float getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(float childPrice) {
		this.childPrice = childPrice;
	}

	public float getBaseAdultPrice() {
		return baseAdultPrice;
	}

	public void setBaseAdultPrice(float baseAdultPrice) {
		this.baseAdultPrice = baseAdultPrice;
	}

	public float getBaseChildPrice() {
		return baseChildPrice;
	}

	public void setBaseChildPrice(float baseChildPrice) {
		this.baseChildPrice = baseChildPrice;
	}

	public Set<Day> getDays() {
		return days;
	}

	public void setDays(Set<Day> days) {
		this.days = days;
	}

	public Region getDepartureRegion() {
		return departureRegion;
	}

	public void setDepartureRegion(Region departureRegion) {
		this.departureRegion = departureRegion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public CommunityGroup getGroup() {
		return group;
	}

	public void setGroup(CommunityGroup group) {
		this.group = group;
	}

	public MediaFile getImage() {
		return image;
	}

	public void setImage(MediaFile image) {
		this.image = image;
	}

	public Set<JourneyRegion> getJourneyRegions() {
		return journeyRegions;
	}

	public void setJourneyRegions(Set<JourneyRegion> journeyRegions) {
		this.journeyRegions = journeyRegions;
	}

	public int getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(int numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	public int getNumberOfNights() {
		return numberOfNights;
	}

	public void setNumberOfNights(int numberOfNights) {
		this.numberOfNights = numberOfNights;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getPriceInclude() {
		return priceInclude;
	}

	public void setPriceInclude(String priceInclude) {
		this.priceInclude = priceInclude;
	}

	public String getPriceNoInclude() {
		return priceNoInclude;
	}

	public void setPriceNoInclude(String priceNoInclude) {
		this.priceNoInclude = priceNoInclude;
	}

	public int getRecommendationNum() {
		return recommendationNum;
	}

	public void setRecommendationNum(int recommendationNum) {
		this.recommendationNum = recommendationNum;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Date getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getTravelTimeMillis() {
		// -1 is returned when there is no travel date; setTravelTimeMillis treats it as "leave
		// unchanged".
		return travelDate == null ? -1 : travelDate.getTime();
	}

	public void setTravelTimeMillis(long travelTimeMillis) {
		// -1 keeps the current travel date, matching the sentinel getTravelTimeMillis returns for
		// none.
		if (travelTimeMillis != -1) {
			setTravelDate(new Date(travelTimeMillis));
		}
	}

	/**
	 * The number of days, the group's id and name, the organization's name and the image's id are kept in the props
	 * when the objects themselves are not at hand.
	 */
	public String getDayNum() {
		// Counts the loaded days when there are any; otherwise it uses the dayNum prop. With no
		// days and props "dayNum:=5" it returns "5"; with neither it returns null. The count is
		// the set's size, not numberOfDays.
		return days.isEmpty() ? getProp("dayNum") : String.valueOf(days.size());
	}

	public long getGroupId() {
		// A group that is set wins over a groupId prop. With neither, the result is 0.
		return group != null ? group.getId() : propToLong("groupId");
	}

	public String getGroupName() {
		// Returns null when there is neither a group nor a groupName prop.
		return group != null ? group.getName() : getProp("groupName");
	}

	public String getOrgName() {
		// Returns null when there is neither an organization nor an orgName prop.
		return organization != null ? organization.getName() : getProp("orgName");
	}

	public long getImageId() {
		// setImageId writes only the prop, so while an image object is set this getter returns
		// that image's id and ignores the prop.
		return image != null ? image.getId() : propToLong("imageId");
	}

	public void setImageId(long imageId) {
		// The id is stored as decimal text under imageId and replaces any earlier value;
		// propToLong reads it back.
		setProp("imageId", String.valueOf(imageId));
	}

	private long propToLong(String key) {
		String value = getProp(key);
		// Missing or empty text gives 0. Any other non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		return value == null || value.length() == 0 ? 0 : Long.parseLong(value);
	}

	/**
	 * @return the locations of the journey's days
	 */
	public Set<Location> getLocations() {
		// Each call builds a new set, in day order and then item order. A Location instance
		// reached twice is listed once, at its first position.
		Set<Location> locations = new LinkedHashSet<Location>();
		for (Day day : days) {
			locations.addAll(day.getLocations());
		}
		return locations;
	}
}
