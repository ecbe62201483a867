/*
 * Location is a persisted place that tourists can want to visit or have visited, tied to comments,
 * posts, media files, a region, map, place, organization, creator and guide info. Extra values
 * such as visit counts, recommendation count, grade, tour duration, admission fee, opening time,
 * telephone and image ids are not fields. Each of their setters writes a string into the inherited
 * property store through setProp, and each getter reads it back through getProp, then parses it or
 * falls back to a default when it is absent. Several getters turn the object's state into short
 * Chinese display labels. Equality and hashing both rest on id alone.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.map.Map;
import gira.domain.place.Place;
import gira.domain.place.Region;

import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Location extends GiraObject {

	@Override
	public boolean equals(Object obj) {
		// Only the id is compared, so any two Location objects with the same id are equal whatever
		// their other fields hold, which matches hashCode below.
		return obj != null && (obj instanceof Location)
				&& this.getId() == ((Location) obj).getId();
	};

	private Set<Tourist> haveGoneTourist = new HashSet<Tourist>();// have been
																	// to this
																	// location
																	// and also
																	// traveled
																	// this in
																	// his/her
																	// journey
	private Set<Tourist> wantToGoTourist = new HashSet<Tourist>();// tourists
																	// that
																	// collected
																	// this
																	// location
	private Set<LocationComment> locationComment = new HashSet<LocationComment>();
	private Set<Post> posts = new HashSet<Post>();// all posts this location
													// referenced
	@Expose
	@ElementList(type = MediaFile.class, required = false, inline = true)
	private Set<MediaFile> mediaFiles = new HashSet<MediaFile>();// media files

	private Region region;// this place exist on which country and province
	
	private User creator;
	
	private long downloadTimeStamp;
	@JSON(serialize = false)
	public Set<LocationComment> getLocationComment() {
		return locationComment;
	}

	public void setLocationComment(Set<LocationComment> locationComment) {
		this.locationComment = locationComment;
	}

	@JSON(serialize = false)
	public Set<Tourist> getHaveGoneTourist() {
		return haveGoneTourist;
	}

	public void setHaveGoneTourist(Set<Tourist> haveGoneTourist) {
		this.haveGoneTourist = haveGoneTourist;
	}

	@JSON(serialize = false)
	public Set<Tourist> getWantToGoTourist() {
		return wantToGoTourist;
	}

	public void setWantToGoTourist(Set<Tourist> wantToGoTourist) {
		this.wantToGoTourist = wantToGoTourist;
	}

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Expose
	@Element(required = false)
	private MediaFile image;
	@Expose
	@Element(required = false)
	private MediaFile rectangularImage;
	@Expose
	@Element(required = false)
	private Map map;

	@JSON(serialize = false)
	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}
	@Expose
	@Element(required = false)
	private Place place;

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}

	private Organization organization;

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * Returns "私有" when there is no organization or its id is neither 1 nor 2. Id 1 gives "公共" and
	 * id 2 gives "社区", so an organization with id 3 shows "私有".
	 */
	public String getOwnerInfo() {
		if (getOrganization() == null) {
			return "私有";
		}
		return getOrganization().getId() == 1 ? "公共" : getOrganization()
				.getId() == 2 ? "社区" : "私有";
	}

	public Integer getAudNum() {
		return getMediaNum("audio");
	}

	public Integer getImgNum() {
		return getMediaNum("image");
	}

	public Integer getVidNum() {
		return getMediaNum("video");
	}

	/**
	 * Counts media files whose MIME type contains the given text as a substring, so "image/png"
	 * counts for "image" and "video/mp4" counts for "video". An empty media set gives 0.
	 */
	private Integer getMediaNum(String MimeType) {
		int i = 0;
		for (MediaFile mf : getMediaFiles()) {
			if (mf.getMimeType().contains(MimeType)) {
				i++;
			}
		}
		return i;
	}

	/**
	 * Only checks whether a "ZIP" property exists, not its value: null gives "未压缩" and anything
	 * else gives "已压缩".
	 */
	public String getZip() {
		return getProp("ZIP") == null ? "未压缩" : "已压缩";
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	@JSON(serialize = false)
	public Set<Post> getPosts() {
		return posts;
	}

	public void setPosts(Set<Post> posts) {
		this.posts = posts;
	}

	@JSON(serialize = false)
	public Set<MediaFile> getMediaFiles() {
		return mediaFiles;
	}

	public void setMediaFiles(Set<MediaFile> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	/**
	 * Despite the name, this reports only whether a cover image is set ("有封面" or "无封面"), not a
	 * count.
	 */
	public String getPictureNum() {
		return this.getImage() == null ? "无封面" : "有封面";
	}

	private String tourDescription;

	/**
	 * An explicitly set description wins. Otherwise it falls back to the linked place's
	 * description, and it returns null when neither exists.
	 */
	public String getTourDescription() {
		if (this.tourDescription != null) {
			return this.tourDescription;
		}
		return this.place == null ? null : this.place.getDescription();
	}

	public void setTourDescription(String tourDescription) {
		this.tourDescription = tourDescription;
	}

	@Expose
	@Element(required = false)
	private GuideInfo guideInfo;

	/**
	 * Reports "有" when guide info is attached and "无" otherwise. It never exposes the script
	 * itself.
	 */
	public String getGuideScript() {
		return this.getGuideInfo() == null ? "无" : "有";
	}

	@JSON(serialize = false)
	public GuideInfo getGuideInfo() {
		return guideInfo;
	}

	public void setGuideInfo(GuideInfo guideInfo) {
		this.guideInfo = guideInfo;
	}

	@JSON(serialize = false)
	public MediaFile getImage() {
		return image;
	}

	/**
	 * Also copies the image id into the "imageId" property and the URL into icon1, but only when
	 * the URL is non-null. Passing null clears the field and leaves the earlier imageId and icon1
	 * as they were.
	 */
	public void setImage(MediaFile image) {
		this.image = image;
		if (image != null && image.getURL() != null) {
			this.setImageId(image.getId());
			this.setIcon1(image.getURL());
		}
	}

	/**
	 * The count is kept as a string under "wantToGoNum". Any exception from setProp is printed and
	 * swallowed.
	 */
	public void setWantToGoNum(String wantToGoNum) {
		try {
			this.setProp("wantToGoNum", wantToGoNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JSON(serialize = false)
	public String getWanttoGoNum() {
		// Returns "" rather than null when the property is absent, so callers can concatenate the
		// result directly.
		String wantToGoNum = "";
		try {
			wantToGoNum = getProp("wantToGoNum");
			if (wantToGoNum == null) {
				wantToGoNum = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wantToGoNum;
	}

	public void setHaveGoneNum(String haveGoneNum) {
		try {
			this.setProp("haveGoneNum", haveGoneNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JSON(serialize = false)
	public String getHaveGoneNum() {
		String haveGoneNum = "";
		try {
			haveGoneNum = getProp("haveGoneNum");
			if (haveGoneNum == null) {
				haveGoneNum = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return haveGoneNum;
	}

	/**
	 * Shows the linked map's name only when a map is set and its id is above 0; otherwise it shows
	 * "未关联".
	 */
	public String getConnected() {
		return this.getMap() != null && this.getMap().getId() > 0 ? this
				.getMap().getName() : "未关联";
	}

	@Override
	public int hashCode() {
		// Mixes the high and low 32 bits of id and adds 527 (17 * 31). For example, id 5 gives 5 +
		// 527 = 532.
		return (int) (this.id ^ (this.id >>> 32)) + 17 * 31;
	}

	/**
	 * Builds the name from the id alone, so id 12 gives "location_12.md5".
	 */
	public String getZipMd5File() {
		return "location_" + this.getId() + ".md5";
	};
	/**
	 * Adds to the stored total rather than replacing it. With 3 stored, a call with 2 writes "5",
	 * and a call with a negative number lowers the total.
	 */
	public void setRecommendationLocationNum(int num)
	{
		try {
			int oldNum=getRecommendationLocationNum();
			this.setProp("recommLocationNum",new Integer(num+oldNum).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any exception while reading or parsing "recommLocationNum" leaves the result at 0.
	 */
	public int getRecommendationLocationNum()
	{
		int num=0;
		try {
			if(getProp("recommLocationNum")!=""){
				num=Integer.parseInt(getProp("recommLocationNum"));
			}
		} catch (Exception e) {
		}
	
		return num;
	}

	/**
	 * Stores the id as a decimal string, so 42 is kept as "42". Any failure is printed and
	 * ignored.
	 */
	public void setImageId(long id) {
		try {
			this.setProp("imageId", new Long(id).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called only from setRectangularImage, which keeps this property in step with the rectangular
	 * image.
	 */
	private void setRectangularImageId(long id) {
		try {
			this.setProp("rectangularImageId", new Long(id).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Falls back to 0 whenever the stored value cannot be read or parsed, because the exception is
	 * caught and ignored.
	 */
	public long getImageId() {
		long imageid = 0;
		try {
			if (getProp("imageId") != "") {
				imageid = Long.parseLong(getProp("imageId"));
			}
		} catch (Exception e) {
		}

		return imageid;

	}
	/**
	 * Stored as text, so a grade of 4 becomes "4".
	 */
	public void setGrade(int grade) {
		this.setProp("grade", grade + "");
	}
	@JSON(serialize=false)
	public int getGrade(){
		// An absent grade reads as 0. A stored value that is not an integer throws
		// NumberFormatException here, because this getter has no catch.
		String grade = getProp("grade");
		return grade==null?0 :Integer.parseInt(grade);
	}
	public void setTourDuration(int duration) {
		this.setProp("duration", duration + "");
	}
	@JSON(serialize=false)
	public int getTourDuration(){
		String duration = getProp("duration");
		return duration==null?0 : Integer.parseInt(duration);
	}
	/**
	 * Concatenating a double always keeps a decimal part, so 10 is stored as "10.0" and 12.5 as
	 * "12.5". Double.parseDouble reads both forms back.
	 */
	public void setAdmissionFee(double fee){
		this.setProp("admissionFee",fee + "");
	}
	@JSON(serialize=false)
	public double getAdmissionFee(){
		String admissionFee =  getProp("admissionFee");
		return admissionFee==null ? 0.0 : Double.parseDouble(admissionFee);
	}
	public void setOpeningTime(String openingTime) {
		this.setProp("openingTime", openingTime);
	}
	@JSON(serialize=false)
	public String getOpeningTime(){
		// Returns "" instead of null when no opening time was set.
		String openingTime = getProp("openingTime");
		if(openingTime==null)openingTime="";
		return openingTime;
	}
	public void setTelephone(String telephone) {
		this.setProp("telephone", telephone);
	}
	@JSON(serialize=false)
	public String getTelephone(){
		// Like getOpeningTime, this turns an absent value into "".
		String telephone =  getProp("telephone");
		if(telephone==null)telephone="";
		return telephone;
	}
	public User getCreator() {
		return creator;
	}
	public void setCreator(User creator) {
		this.creator = creator;
	}
	public long getDownloadTimeStamp() {
		return downloadTimeStamp;
	}
	public void setDownloadTimeStamp(long downloadTimeStamp) {
		this.downloadTimeStamp = downloadTimeStamp;
	}
	public MediaFile getRectangularImage() {
		return rectangularImage;
	}
	/**
	 * Mirrors setImage for the second image slot: the id goes to "rectangularImageId" and the URL
	 * to icon2, but only when the URL is non-null.
	 */
	public void setRectangularImage(MediaFile rectangularImage) {
		this.rectangularImage = rectangularImage;
		if (rectangularImage != null && rectangularImage.getURL() != null) {
			this.setRectangularImageId(rectangularImage.getId());
			this.setIcon2(rectangularImage.getURL());
		}
	}
	
}
