/*
 * Holds one tour product's prices, dates, day-by-day items, travel plans, categories and related
 * organizations, exposed to Gson through @Expose, to Simple XML through @Element/@ElementList, and
 * hidden from Struts2 JSON output wherever @JSON(serialize=false) appears. Date and image setters
 * keep derived state in step: Chinese-formatted date strings, plus the image id props and icon
 * URLs on the GiraObject base. Many getters flatten the collections into strings, the getIndex*
 * ones for indexing and the getItem* ones for display summaries. The getItem* summaries all walk
 * dayPros then itemPros through getItemByType, filtered by item type.
 */
package gira.domain.product;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.Organization;
import gira.domain.ServiceProvider;
import gira.domain.User;
import gira.domain.place.Region;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Product extends GiraObject {

	public static final int STATUS_SLEEP = 1;
	
	//业务编号长度
	public static final int BUSINESS_ID_LENGTH = 10;
	//业务编号前缀
	public static final String BUSINESS_ID_PREFIX = "C";
	

	@Expose
	@Element(required=false)
	private Date endDate;// 失效日期
	@Expose
	@Element(required=false)
	private Double adultPrice;// 成人价格（市场价格）
	@Expose
	@Element(required=false)
	private Double childPrice;// 小孩价格（市场价格）
	@Expose
	@Element(required=false)
	private Double baseAdultPrice;// 基本成人价格
	@Expose
	@Element(required=false)
	private Double baseChildPrice;// 基本小孩价格
	@Expose
	@Element(required=false)
	private Date startDate;// 报价日期
	@Expose
	@Element(required=false)
	private int numberOfDays;// 行程几天
	@Expose
	@Element(required=false)
	private int numberOfNights;// 行程几晚
	private int planNumber;
	private int publicLevel;// 公有性
	@Expose
	@ElementList(inline=true, required=false, type=ProductRegion.class)
	private Set<ProductRegion> productRegions = new HashSet<ProductRegion>();// 行政区域
	private Set<TravelPlan> travelPlans = new HashSet<TravelPlan>();// 旅行计划
	private Set<Category> categories = new HashSet<Category>();// 行程类别
	private Organization publisher;// 发布者
	private Set<Organization> objects = new HashSet<Organization>();// 对象
	@Expose
	@Element(required=false)
	private Region departureRegion;// 出发地
	/**
	 * TreeSet keeps the metas sorted, so each ProductMeta added must be mutually comparable.
	 */
	@Expose
	@ElementList(inline=true, required=false, type=ProductMeta.class)
	private Set<ProductMeta> productMetas = new TreeSet<ProductMeta>();// 行程属性
	@Expose
	@ElementList(inline=true, required=false, type=DayPro.class)
	private Set<DayPro> dayPros = new HashSet<DayPro>();// 行程天
	private Set<Journey> journeys = new HashSet<Journey>();// 行程
	@Expose
	@Element(required=false)
	private String serviceStandard;// 服务标准
	private Set<ServiceProvider> serviceProviders = new HashSet<ServiceProvider>();// 服务提供商
	/**
	 * TreeSet keeps these sorted, so each TravelerType added must be mutually comparable.
	 */
	@Expose
	@ElementList(inline=true, required=false, type=TravelerType.class)
	private Set<TravelerType> travelerTypes = new TreeSet<TravelerType>();// 行程支持的人群
	private Set<Organization> targetOrganizations = new HashSet<Organization>();// 旅游目标机构
	@Expose
	@Element(required=false)
	private String code;// 编号
	@Expose
	@Element(required=false)
	private MediaFile image;
	@Expose
	@Element(required=false)
	private MediaFile rectangularImage;
	/**
	 * Derived from startDate by setStartDate and reset to empty when that date is null, though
	 * setStartDateZH can overwrite it independently.
	 */
	@Expose
	private String startDateZH = "";// 起始时间中文
	@Expose
	private String endDateZH = "";// 终止时间中文
	private User operator;// 操作者
	private boolean readonly;// 是否只读
	/**
	 * Unlike the other collections this starts as null, so it stays null until setRegions is
	 * called.
	 */
	private Set<Region> regions;// 范围
	private String localAgencyName;//地接社名称
	private String localAgencyTelephone;//地接社电话
	private String localAgencyAddress;//地接社地址
	private String localAgencyLinkman;//地接社联系人
	private Set<ProductLog> productLogs = new HashSet<ProductLog>();//操作日志
	private String serviceProviderName;//服务提供商名称
	private String organizationPrivateCategories;//机构私有标签
	
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isReadonly() {
		return readonly;
	}
	
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Recomputes startDateZH on every call, as a zero-padded year, month and day joined by Chinese
	 * unit characters, so the two fields stay consistent when only this setter is used.
	 */
	public void setStartDate(Date startDate) {
		String fmt = "yyyy" + "年" + "MM" + "月" + "dd" + "日";
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		startDateZH = startDate == null ? "" : sdf.format(startDate);
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Same derivation as setStartDate, applied to endDateZH.
	 */
	public void setEndDate(Date endDate) {
		String fmt = "yyyy" + "年" + "MM" + "月" + "dd" + "日";
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		endDateZH = endDate == null ? "" : sdf.format(endDate);
		this.endDate = endDate;
	}

	/**
	 * Truncates toward zero, for example 1999.9 becomes 1999; it throws NullPointerException when
	 * adultPrice is unset.
	 */
	public Integer getIndexPrice() {
		return (int) (adultPrice.doubleValue());
	}
	
	public Double getAdultPrice() {
		return adultPrice;
	}
	/**
	 * Requires endDate to be set; returns epoch milliseconds.
	 */
	public Long getEndTimeStamp(){
		return getEndDate().getTime();
	}
	public Long getUpdateTimeStampMillis(){
		return this.getUpdateTimeStamp().getTime();
	}

	public void setAdultPrice(Double adultPrice) {
		this.adultPrice = adultPrice;
	}

	public Double getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(Double childPrice) {
		this.childPrice = childPrice;
	}

	public Double getBaseChildPrice() {
		return baseChildPrice;
	}

	public void setBaseChildPrice(Double baseChildPrice) {
		this.baseChildPrice = baseChildPrice;
	}

	public Double getBaseAdultPrice() {
		return baseAdultPrice;
	}

	public void setBaseAdultPrice(Double baseAdultPrice) {
		this.baseAdultPrice = baseAdultPrice;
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
	
	public int getPublicLevel() {
		return publicLevel;
	}

	@Override
	public int getStatus() {
		return status;
	}

	public void setPublicLevel(int publicLevel) {
		this.publicLevel = publicLevel;
	}

	public int getPlanNumber() {
		return planNumber;
	}

	public void setPlanNumber(int planNumber) {
		this.planNumber = planNumber;
	}

	public Product() {
		super();
	}

	@JSON(serialize = false)
	public String getIndexContent() {
		// Parts are appended back to back with no separator, and a null service standard or
		// description is written as the text "null" by StringBuffer.
		StringBuffer result = new StringBuffer();
		result.append(this.getName());
		result.append("产品序号:" + this.getId() + ";");
		result.append("产品编号:" + this.getBusinessID() + ";");
		result.append(this.getServiceStandard());
		for (Category category : categories) {
			result.append(category.getDescription());
		}
		for (ProductMeta productMeta : productMetas) {
			result.append(productMeta.getValue());
		}
		// Any exception from reading an item's prop stops the loop but keeps the text gathered so
		// far, so the method still returns a partial result.
		try {
			for (DayPro dayPro : dayPros) {
				for (ItemPro pro : dayPro.getItemPros()) {
					result.append(pro.getProp("TRAVEL"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	
	/**
	 * 获取行程的标签
	 */
	@JSON(serialize = false)
	public String getIndexCategory() {
		StringBuffer result = new StringBuffer();
		// Every description is preceded by a single space, so a non-empty result starts with a
		// space and an empty set gives "".
		for (Category category : categories) {
			result.append(" " + category.getDescription());
		}
		return result.toString();
	}
	
	/**
	 * 获取行程的品类
	 */
	public long getCategoryId(){
		// Returns the id of the first category, in the set's iteration order, whose id falls in
		// the inclusive range 6 to 39. With a HashSet that order is unspecified, so several
		// matching categories may yield any one of them. Returns 1 when none match.
		for (Category category : categories) {
			if(category.getId() >= 6 && category.getId() <= 39){
				return category.getId();
			}
		}
		return 1L;
	}	
		
	/**
	 * 首先需要确定当前机构是行程发布者，方可取得机构私有标签
	 */
	@JSON(serialize = false)
	public String getIndexProviderCategory(){
		Organization publisher = this.getPublisher();
		StringBuffer result = new StringBuffer();
		// Keeps only PrivateCategory entries whose owning organization has the same id as the
		// publisher, each space-prefixed.
		for (Category category : categories) {
			if(category instanceof PrivateCategory && 
					((PrivateCategory) category).getOrganization().getId() == publisher.getId())
			result.append(" " + category.getDescription());
		}
		return result.toString();
	}

	@JSON(serialize = false)
	public String getDestinationRegion() {
		StringBuffer result = new StringBuffer();
		for (ProductRegion productRegion : productRegions) {
			Region region = productRegion.getRegion();
			result.append(" " + region.getName());
		}
		return result.toString();
	}

	@JSON(serialize = false)
	public String getIndexTravelPlans() {
		StringBuffer result = new StringBuffer();
		// The cutoff is the current instant minus one calendar day, so plans dated later than that
		// moment are listed as space-prefixed yyyyMMdd values, and older ones are dropped.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.DATE, -1);
		Date yesterday = calendar.getTime();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		for (TravelPlan travelPlan : travelPlans) {
			if (travelPlan.getTravelDate().after(yesterday)) {
				result.append(" " + formatter.format(travelPlan.getTravelDate()));
			}
		}
		return result.toString();
	}

	public String getServiceStandard() {
		return serviceStandard;
	}

	public void setServiceStandard(String serviceStandard) {
		this.serviceStandard = serviceStandard;
	}

	public String getLocalAgencyName() {
		return localAgencyName;
	}

	public void setLocalAgencyName(String localAgencyName) {
		this.localAgencyName = localAgencyName;
	}

	public String getLocalAgencyTelephone() {
		return localAgencyTelephone;
	}

	public void setLocalAgencyTelephone(String localAgencyTelephone) {
		this.localAgencyTelephone = localAgencyTelephone;
	}

	public String getLocalAgencyAddress() {
		return localAgencyAddress;
	}

	public void setLocalAgencyAddress(String localAgencyAddress) {
		this.localAgencyAddress = localAgencyAddress;
	}

	public String getLocalAgencyLinkman() {
		return localAgencyLinkman;
	}

	public void setLocalAgencyLinkman(String localAgencyLinkman) {
		this.localAgencyLinkman = localAgencyLinkman;
	}

	@JSON(serialize = false)
	public Set<TravelPlan> getTravelPlans() {
		return travelPlans;
	}

	public void setTravelPlans(Set<TravelPlan> travelPlans) {
		this.travelPlans = travelPlans;
	}

	@JSON(serialize = false)
	public Set<Category> getCategories() {
		return categories;
	}
	
	/**
	 * Collects PrivateCategory descriptions with status 0, excluding the one whose description is
	 * the "all private" label, each followed by a comma; for example, two tags A and B give
	 * "A,B,". A null set gives "".
	 */
	public String getPrivateCategories(){
		String privateTag = "";
		
		if (categories != null) {
			for (Category cat : categories) {
				if (cat instanceof PrivateCategory && cat.getStatus()==0 && !cat.getDescription().equals("私有全部")) {
					privateTag = privateTag + ((PrivateCategory) cat).getDescription()+",";
				}
			}
			return privateTag;
		}else {
			return privateTag;
		}
		
	}
	

	public void setCategories(Set<Category> categories) {
		this.categories = categories;
	}

	public Organization getPublisher() {
		return publisher;
	}
	
	@JSON(serialize = false)
	public String getPublisherName() {
		// Prefers the first service provider's short name in the set's iteration order, falling
		// back to the publisher's. Either way the name is trimmed, and the chosen source must be
		// non-null.
		return this.serviceProviders.size()>0
		? new ArrayList<ServiceProvider>(this.serviceProviders).get(0).getShortName().trim()
		: this.publisher.getShortName().trim();
	}

	@JSON(serialize = false)
	public String getOrganizationShortName() {
		return this.publisher.getShortName();
	}

	@JSON(serialize = false)
	public String getDepartureRegionName(){
		return this.departureRegion.getName();
	}

	@JSON(serialize = false)
	public String getSiteName() {
		return "武汉";
	}

	public void setPublisher(Organization publisher) {
		this.publisher = publisher;
	}

	@JSON(serialize = false)
	public Set<Organization> getObjects() {
		return objects;
	}

	public void setObjects(Set<Organization> objects) {
		this.objects = objects;
	}
	
	/**
	 * Produces a comma-led list of the publisher id followed by each object organization id; for
	 * example, publisher 3 with objects {7} gives ",3,7". A null objects set yields just the
	 * publisher part.
	 */
	public String getOrgInfo(){	
		String orginfo = "";
		orginfo += ","+ String.valueOf(this.getPublisher().getId());	
		
		if(this.getObjects()!= null ){
			for (Organization cur : this.getObjects()) {
				orginfo +=","+ String.valueOf(cur.getId());
			}
			return orginfo;
		}else{
			return orginfo;
		}	
	}
	
	@JSON(serialize = false)
	public Region getDepartureRegion() {
		return departureRegion;
	}

	public void setDepartureRegion(Region departureRegion) {
		this.departureRegion = departureRegion;
	}

	@JSON(serialize = false)
	public Set<ProductMeta> getProductMetas() {
		return productMetas;
	}

	public void setProductMetas(Set<ProductMeta> productMetas) {
		this.productMetas = productMetas;
	}

	@JSON(serialize = false)
	public Set<DayPro> getDayPros() {
		return dayPros;
	}

	public void setDayPros(Set<DayPro> dayPros) {
		this.dayPros = dayPros;
	}

	@JSON(serialize = false)
	public Set<ProductRegion> getProductRegions() {
		return productRegions;
	}

	public void setProductRegions(Set<ProductRegion> productRegions) {
		this.productRegions = productRegions;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is by id alone, so two instances with the same id are equal whatever their
		// other fields.
		return obj != null && obj instanceof Product && this.getId() == ((Product) obj).getId();
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, then adds a constant;
		// for example, id 5 gives 5 + 0x20F = 532.
		return (int) (id ^ (id >>> 32)) + 0x20F;
	}

	@JSON(serialize = false)
	public Set<Journey> getJourneys() {
		return journeys;
	}

	public void setJourneys(Set<Journey> journeys) {
		this.journeys = journeys;
	}
	
	@JSON(serialize = false)
	public Journey getJourneyTemplate(){
		// Returns the first journey of type 1 found while iterating, or null if there is none.
		for (Journey journey : this.getJourneys()) {
			if( journey.getType() == 1){
				return journey;
			}
		}
		return null;
	}

	@JSON(serialize = false)
	public String getItemByType(int itemType){
		String content = "";
		if (this.dayPros != null){
			for (DayPro day : this.dayPros) {
			Set<ItemPro> items = day.getItemPros();
			if (items != null)
			for (ItemPro item : items) {
				if (item.getType() == itemType){
					content += item.getName()+",";					
				}
			}
			}
		}
		return content;
	}
	
	@JSON(serialize = false)
	public String getItemTravel() {
		String all	= getItemByType(0);
		// String.split drops trailing empty strings, so "A,B," splits into two elements and the
		// count comes out as 2.
		String tem[] = all.split(",");
		// an empty list still splits into one empty element
		int count  = all.isEmpty() ? 0 : tem.length;
		return "景点" + count + "个(" + all + ")";
	}
	
	@JSON(serialize = false)
	public String getItemEat(){
		String all	= getItemByType(1);
		// Counts entries, not meals. An entry holding the breakfast marker adds to breakfast, one
		// holding the lunch or dinner marker adds to the other count, and one holding both kinds
		// adds to both. The result reads as the main-meal count followed by the breakfast count.
		String tem[] = all.split(",");
		int breakfast = 0;
		int  dinner = 0;
		for (String  eat : tem) {
			if (eat.contains("早餐")) {
				breakfast++;
			}

			if (eat.contains("中餐") || eat.contains("晚餐")) {
				dinner++;
			}
		}
		return "含" + dinner + "正" + breakfast + "早";
	}
	
	@JSON(serialize = false)
	public String getItemEnt(){
		String all	= getItemByType(5);			
		return all;
	}
	
	@JSON(serialize = false)
	public String getItemLiv(){	
		// Reports the stored night count, which is not derived from the number of type 2 items
		// listed after it.
		return "共" + numberOfNights + "晚，分别是：" + getItemByType(2);
	}
	
	@JSON(serialize = false)
	public String getItemShop(){
		String all	= getItemByType(4);
		String tem[] = all.split(",");
		// an empty list still splits into one empty element
		int count  = all.isEmpty() ? 0 : tem.length;
		return "进店" + count + "个(" + all + ")";
	}
	
	@JSON(serialize = false)
	public String getItemTraffic(){
		// Air, rail and ship names count toward the long-distance group, and coach names toward
		// the local group. Their labels are concatenated with no separator, so two flights give
		// the air label twice.
		String all	= getItemByType(3);
		String biginfo = "";
		String smallinfo = "";
		
		String big ="";
		String small ="";
		
		String tem[] = all.split(",");
		for (String traffic : tem) {
			if (traffic.contains("飞机")) {
				big= "大交通";
				biginfo+="飞机";
			}
			
			if (traffic.contains("火车")) {
				big= "大交通";
				biginfo+="火车";
			}
			
			if (traffic.contains("汽车")) {
				small="小交通";
				smallinfo+="汽车";
			}
			
			if (traffic.contains("轮船")) {
				big= "大交通";
				biginfo+="轮船";
			}
			
		}
		String result = "";
		
		// When only the local group is present, the result begins with a comma because the
		// long-distance part is empty.
		if(big.trim().length()>0){
			result = big  +"有:" + biginfo;
		}
		
		if(small.trim().length()>0){				
			result += "," + small  +"有:" + smallinfo;
		}
		return result;
	}

	@JSON(serialize = false)
	public Set<ServiceProvider> getServiceProviders() {
		return serviceProviders;
	}

	/**
	 * Takes the short name of whichever provider iteration yields first; an empty set gives "".
	 */
	public String getServiceProvidersShortName(){
		String s = "";
		if(this.getServiceProviders() == null){
			return s;
		}

		for(ServiceProvider sp: 	this.getServiceProviders())	{
			 s = sp.getShortName();
			 break;
		}
		return s;
	}

	public String getServiceProvidersInfo(){
		String s = "";
		if(this.getServiceProviders() == null){
			return s;
		}
		
		for(ServiceProvider sp: 	this.getServiceProviders())	{
			// Builds a <br>-separated labelled block from the first provider's contact, short
			// name, mobile and tag fields.
			s = "联系人："+sp.getContact()+"<br>名称："+sp.getShortName()+"<br>地址："+sp.getMobile()+"<br>联系人qq："+sp.getTag();
			break;
		}
		
		return s;
	}
	
	public String getHavePlan(){
		// Returns the count of all plans whatever their date or status, or the "none" label when
		// the set is null or empty.
		if(this.getTravelPlans() != null && this.getTravelPlans().size()>0){
			return "有"+this.getTravelPlans().size()	+"个";
		}else{
			return "无";
		}
	}
	
	public void setServiceProviders(Set<ServiceProvider> serviceProviders) {
		this.serviceProviders = serviceProviders;
	}
	
	public User getOperator() {
		return operator;
	}

	public void setOperator(User operator) {
		this.operator = operator;
	}

	@JSON(serialize = false)
	public Set<Region> getRegions() {
		return regions;
	}

	public void setRegions(Set<Region> regions) {
		this.regions = regions;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	@JSON(serialize = false)
	public Set<TravelerType> getTravelerTypes() {
		return travelerTypes;
	}

	public void setTravelerTypes(Set<TravelerType> travelerTypes) {
		this.travelerTypes = travelerTypes;
	}

	@JSON(serialize = false)
	public Set<Organization> getTargetOrganizations() {
		return targetOrganizations;
	}

	/**
	 * Every id is wrapped by commas on both sides, for example ",7,9," for ids 7 and 9; a null set
	 * gives ",".
	 */
	public String getOrgTargetInfo(){	
		String orginfo = ",";
		
		if(this.getTargetOrganizations() != null){
			for (Organization cur : this.getTargetOrganizations()) {
				orginfo += cur.getId()+",";
			}
			return orginfo;
		}else{
			return orginfo;
		}	
	}
	
	public void setTargetOrganizations(Set<Organization> targetOrganizations) {
		this.targetOrganizations = targetOrganizations;
	}
	
	public String getBusinessID(){
		// Zero-pads the numeric id to ten digits after the prefix, so id 42 gives "C0000000042".
		String numberString = String.format("%010d", this.id);
		return BUSINESS_ID_PREFIX+numberString;
	}
	
	/**
	 * Static twin of getBusinessID for callers that hold only an id; both must keep the same
	 * format.
	 */
	public static String getBusinessID(long id){
		String numberString = String.format("%010d", id);
		return BUSINESS_ID_PREFIX+numberString;
	}
	
	/**
	 * 获取首页图片id
	 */
	public long getImageId(){
		// Reads the id that setImage stores in the "imageId" prop; a parse failure or any other
		// exception leaves the result at 0.
		long id = 0;
		try {
			if(this.getProp("imageId") != ""){
				id = Long.parseLong(this.getProp("imageId"));
			}
		} catch (Exception e) {}
		return id;
	}
	
	@JSON(serialize = false)
	public Set<Location> getLocations() {
		// A LinkedHashSet drops duplicate locations while keeping the order in which items were
		// first visited.
		Set<Location> locations =  new LinkedHashSet<Location>();
		if (this.dayPros != null)
			for (DayPro day : this.dayPros) {
				Set<ItemPro> items = day.getItemPros();
				if (items != null)
					for (ItemPro item : items) {
						if (item.getLocations() != null) {
							locations.addAll(item.getLocations());	
						}
					}
			}
		return locations;
	}

	public MediaFile getImage() {
		return image;
	}

	/**
	 * Besides storing the file, it copies the id into the "imageId" prop and the URL into icon1. A
	 * null argument clears the field but leaves the earlier prop and icon in place.
	 */
	public void setImage(MediaFile image) {
		this.image = image;
		if(image != null){
			this.setImageId(image.getId());
			this.setIcon1(image.getURL());
		}
	}
	

	public MediaFile getRectangularImage() {
		return rectangularImage;
	}

	/**
	 * Mirrors setImage, using the "rectangularImageId" prop and icon2.
	 */
	public void setRectangularImage(MediaFile rectangularImage) {
		this.rectangularImage = rectangularImage;
		if(rectangularImage != null){
			this.setRectangularImageId(rectangularImage.getId());
			this.setIcon2(rectangularImage.getURL());
		}
	}

	/**
	 * Exceptions from setProp are printed and swallowed, so a failed write leaves the image field
	 * set without a matching prop.
	 */
	private void setImageId(long id){
		try {
			this.setProp("imageId", new Long(id).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void setRectangularImageId(long id) {
		try {
			this.setProp("rectangularImageId", new Long(id).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getStartDateZH() {
		return startDateZH;
	}

	public void setStartDateZH(String startDateZH) {
		this.startDateZH = startDateZH;
	}

	public String getEndDateZH() {
		return endDateZH;
	}

	public void setEndDateZH(String endDateZH) {
		this.endDateZH = endDateZH;
	}
	
	public static final int PUBLIC_LEVEL_SELF = 0;
	public static final int PUBLIC_LEVEL_SUB_ORGANIZATION = 1;
	public static final int PUBLIC_LEVEL_TARGET_ORGANIZATION = 2;
	public static final int PUBLIC_LEVEL_PUBLIC = 3;
	public static final int TYPE_TEMPLATE = 1;//模板
	public static final int TYPE_GATHER = 2;//散拼
	public static final int TYPE_SELF = 3;//自助
	public static final int TYPE_SINGLE = 4;//单团
	public static final int TYPE_CAR= 5;//单订车
	public static final int TYPE_TICKET= 6;//单订门票
	public static final int TYPE_HOTEL= 7;//单订房
	public static final int TYPE_VISA= 8;//单订签证
	public static final int TYPE_AIR= 9;//单订机票
	public static final int STATUS_AWAKE = 0;
	
	public static final int AREA_TYPE_DOMESTIC = 1;//1：国内
	public static final int AREA_TYPE_OUTBOUND = 2;//2：出境
	public static final int AREA_TYPE_AROUND = 3;//3：周边
	
	/**
	 * Index matches the TYPE_* constants above, with slot 0 used for an unknown type.
	 */
	public static final String[] TYPE_STRING_ZH = { "未知", "模板", "散拼", "自助", "单团",
			"单订车", "单订门票", "单订房", "单订签证", "单订机票" };
	/**
	 * Index matches the AREA_TYPE_* constants, with slot 0 used for an unknown area.
	 */
	public static final String[] AREA_TYPE_ZH = { "未知", "国内", "出境", "周边" };
	private String separator = "<br>";
	
	private int areaType = 0;

	/**
	 * 获取出境范围中文描述
	 */
	public String getAreaTypeAsZH() {
		// A value outside 0 to 3 throws ArrayIndexOutOfBoundsException; the default 0 maps to the
		// unknown label.
		return AREA_TYPE_ZH[areaType];
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * 获取还可预订的团期数目
	 */
	public int getNumberOfAvailableTravelPlan(){
		int result = 0;
		// Counts plans dated after the current instant whose status is not -1. Unlike
		// getIndexTravelPlans, this uses no one-day margin.
		for (TravelPlan travelPlan : travelPlans) {
			if(travelPlan.getTravelDate().after(new Date()) && travelPlan.getStatus() != -1){
				result ++;
			}
		}
		return result;
	}
	
	public int getSumOfTraveler(){
		int sum = 0;
		// Adds every plan's reserve number, including past and status -1 plans.
		for (TravelPlan travelPlan : travelPlans) {
			sum = sum + travelPlan.getReserveNumber();
		}
		return sum;
	}

	public String getServiceProviderName() {
		return serviceProviderName;
	}

	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	public Set<ProductLog> getProductLogs() {
		return productLogs;
	}

	public void setProductLogs(Set<ProductLog> productLogs) {
		this.productLogs = productLogs;
	}

	public String getOrganizationPrivateCategories() {
		return organizationPrivateCategories;
	}

	public void setOrganizationPrivateCategories(
			String organizationPrivateCategories) {
		this.organizationPrivateCategories = organizationPrivateCategories;
	}

}
