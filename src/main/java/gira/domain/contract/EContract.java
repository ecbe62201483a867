/*
 * Holds the data of a travel contract as an abstract bean: the organization and three user roles
 * around it, the linked order, traveller counts, dates, prices, insurance choices, consent flags
 * for team changes, dispute terms, and the contact details of the tourism quality supervisory
 * body. Every accessor reads or writes one field, except getAreaTypeAsZH, which turns the stored
 * area type into a label through Product.AREA_TYPE_ZH. No field is derived from another and no
 * setter validates, so callers must keep related values consistent themselves, such as dates with
 * day counts or unit prices with the total. EContractInstance and EContractTemplate inherit this
 * whole state.
 */
package gira.domain.contract;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.order.Order;
import gira.domain.product.Product;

import java.util.Date;

/**
 * Abstract so that only subclasses are created; both subclasses shown reuse these fields
 * unchanged, and the template adds an owner organization and a set of user organizations.
 */
public abstract class EContract extends GiraObject {

	private static final long serialVersionUID = 5127181789251971152L;

	/**
	 * Organization the contract belongs to; the setter keeps the given reference, so later changes
	 * to that object show through here.
	 */
	private Organization organization;

	/**
	 * Creator, user and checker are three independent references; nothing here requires them to
	 * differ or to be set, and each getter returns null until its setter is called.
	 */
	private User creator;															// 创建者
	private User user;																// 使用者(业务)
	private User checker;															// 审核人

	/**
	 * Location of the PDF; this class only stores the value and neither builds nor checks it.
	 */
	private String pdfURL; 

	/**
	 * Used directly as an array index by getAreaTypeAsZH, so it must lie within the bounds of
	 * Product.AREA_TYPE_ZH; a new object holds 0.
	 */
	private int areaType;

	private Order order;

	private String contractCode; // 编号

	private String travelerName; // 旅客姓名

	/**
	 * Stored as given; nothing compares it with minimumNumberOfTraveller, so a count below the
	 * minimum is accepted.
	 */
	private int numberOfTraveller; // 旅客人数

	private String travelAgentName; // 地接社名称

	private String agentLicenceNumber; // 承运人营业执照号

	private String agentBusinessScope; // 承运人经营范围

	/**
	 * The dates and the day and night counts below are set separately and none is computed from
	 * the others, so a five-day, four-night trip needs all four values written by the caller.
	 */
	private Date startDate; // 开始日期

	private Date endDate; // 结束日期

	private int numberOfDay; // 天数

	private int numberOfNight; // 晚数

	/**
	 * Adult, child and total prices are independent doubles; totalPrice is not recalculated from
	 * the unit prices or the traveller count, so changing one price leaves the total unchanged.
	 */
	private double adultPrice; // 成人价

	private double childPrice; // 儿童价

	private double totalPrice; // 总计

	private double modeAndDateOfPayment; // 付款方式.date

	/**
	 * The insurance details that follow are kept even when agreeInsurance is false; nothing here
	 * clears them when the flag changes.
	 */
	private boolean agreeInsurance; // 是否愿意代办保险
	private String insuranceProductName; // 保险产品名称
	private String insurer; // 保险人
	private double insuranceAmount; // 保险金额
	private double insurancePremium; // 保费

	private int minimumNumberOfTraveller; // 最低成团人数

	private boolean agreeChangeTeam; // 同意出团后转团

	/**
	 * Target team for a transfer, stored independently of agreeChangeTeam.
	 */
	private String changeTargetTeam;

	private boolean agreeDelay; // 同意延迟出团

	private boolean agreeChangeProduct; // 同意更改旅游行程

	private boolean agreeMergeTeam; // 同意出团前合并

	private String disputeResolutionMethod; // 争议解决方式

	/**
	 * Kept whatever disputeResolutionMethod holds; nothing links the two.
	 */
	private String arbitrationCommittee; // 旅行社住所地的仲裁委员会

	private String getOnLocation; // 接人地点

	private String signedAt; // 订约地点

	/* --- 旅游投诉处理机构 开始 --- */
	private String complaintTelephoneOfTravelAgent; // 旅行社的投诉受理电话
	
	/**
	 * These supervisory body contact fields are free strings, with no format checks on telephone,
	 * email or postcode.
	 */
	private String provinceOfSupervisoryOrganization; // 旅游质量监督管理部门所在省份
	private String cityOfSupervisoryOrganization; // 旅游质量监督管理部门所在城市
	private String telephoneOfSupervisoryOrganization; // 旅游质量监督管理部门投诉电话
	private String emailOfSupervisoryOrganization; // 旅游质量监督管理部门投诉邮箱
	private String addressOfSupervisoryOrganization; // 旅游质量监督管理部门地址
	private String postcodeOfSupervisoryOrganization; // 旅游质量监督管理部门邮编
	/* --- 旅游投诉处理机构 结束 --- */

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	/**
	 * Looks the label up by position, so areaType 0 yields the first entry of
	 * Product.AREA_TYPE_ZH; a negative value or one at or past the array length throws
	 * ArrayIndexOutOfBoundsException rather than returning a default.
	 */
	public String getAreaTypeAsZH() {
		return Product.AREA_TYPE_ZH[areaType];
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getChecker() {
		return checker;
	}

	public void setChecker(User checker) {
		this.checker = checker;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Order getOrder() {
		return order;
	}

	/**
	 * Stores the order reference only; it is not checked against the organization or the prices.
	 */
	public void setOrder(Order order) {
		this.order = order;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getTravelerName() {
		return travelerName;
	}

	public void setTravelerName(String travelerName) {
		this.travelerName = travelerName;
	}

	public int getNumberOfTraveller() {
		return numberOfTraveller;
	}

	public void setNumberOfTraveller(int numberOfTraveller) {
		this.numberOfTraveller = numberOfTraveller;
	}

	public String getTravelAgentName() {
		return travelAgentName;
	}

	public void setTravelAgentName(String travelAgentName) {
		this.travelAgentName = travelAgentName;
	}

	public String getAgentLicenceNumber() {
		return agentLicenceNumber;
	}

	public void setAgentLicenceNumber(String agentLicenceNumber) {
		this.agentLicenceNumber = agentLicenceNumber;
	}

	public String getAgentBusinessScope() {
		return agentBusinessScope;
	}

	public void setAgentBusinessScope(String agentBusinessScope) {
		this.agentBusinessScope = agentBusinessScope;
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

	public int getNumberOfDay() {
		return numberOfDay;
	}

	public void setNumberOfDay(int numberOfDay) {
		this.numberOfDay = numberOfDay;
	}

	public int getNumberOfNight() {
		return numberOfNight;
	}

	public void setNumberOfNight(int numberOfNight) {
		this.numberOfNight = numberOfNight;
	}

	public double getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(double adultPrice) {
		this.adultPrice = adultPrice;
	}

	public double getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(double childPrice) {
		this.childPrice = childPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Overwrites the total only; adultPrice and childPrice are neither touched nor checked against
	 * it.
	 */
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public double getModeAndDateOfPayment() {
		return modeAndDateOfPayment;
	}

	public void setModeAndDateOfPayment(double modeAndDateOfPayment) {
		this.modeAndDateOfPayment = modeAndDateOfPayment;
	}

	public boolean isAgreeInsurance() {
		return agreeInsurance;
	}

	/**
	 * Changing the flag alone leaves insuranceProductName, insurer, amount and premium as they
	 * were.
	 */
	public void setAgreeInsurance(boolean agreeInsurance) {
		this.agreeInsurance = agreeInsurance;
	}

	public String getInsuranceProductName() {
		return insuranceProductName;
	}

	public void setInsuranceProductName(String insuranceProductName) {
		this.insuranceProductName = insuranceProductName;
	}

	public String getInsurer() {
		return insurer;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public double getInsuranceAmount() {
		return insuranceAmount;
	}

	public void setInsuranceAmount(double insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}

	public double getInsurancePremium() {
		return insurancePremium;
	}

	public void setInsurancePremium(double insurancePremium) {
		this.insurancePremium = insurancePremium;
	}

	public int getMinimumNumberOfTraveller() {
		return minimumNumberOfTraveller;
	}

	public void setMinimumNumberOfTraveller(int minimumNumberOfTraveller) {
		this.minimumNumberOfTraveller = minimumNumberOfTraveller;
	}

	public boolean isAgreeChangeTeam() {
		return agreeChangeTeam;
	}

	public void setAgreeChangeTeam(boolean agreeChangeTeam) {
		this.agreeChangeTeam = agreeChangeTeam;
	}

	public String getChangeTargetTeam() {
		return changeTargetTeam;
	}

	public void setChangeTargetTeam(String changeTargetTeam) {
		this.changeTargetTeam = changeTargetTeam;
	}

	public boolean isAgreeDelay() {
		return agreeDelay;
	}

	public void setAgreeDelay(boolean agreeDelay) {
		this.agreeDelay = agreeDelay;
	}

	public boolean isAgreeChangeProduct() {
		return agreeChangeProduct;
	}

	public void setAgreeChangeProduct(boolean agreeChangeProduct) {
		this.agreeChangeProduct = agreeChangeProduct;
	}

	public boolean isAgreeMergeTeam() {
		return agreeMergeTeam;
	}

	public void setAgreeMergeTeam(boolean agreeMergeTeam) {
		this.agreeMergeTeam = agreeMergeTeam;
	}

	public String getDisputeResolutionMethod() {
		return disputeResolutionMethod;
	}

	public void setDisputeResolutionMethod(String disputeResolutionMethod) {
		this.disputeResolutionMethod = disputeResolutionMethod;
	}

	public String getArbitrationCommittee() {
		return arbitrationCommittee;
	}

	public void setArbitrationCommittee(String arbitrationCommittee) {
		this.arbitrationCommittee = arbitrationCommittee;
	}

	public String getGetOnLocation() {
		return getOnLocation;
	}

	public void setGetOnLocation(String getOnLocation) {
		this.getOnLocation = getOnLocation;
	}

	public String getSignedAt() {
		return signedAt;
	}

	public void setSignedAt(String signedAt) {
		this.signedAt = signedAt;
	}

	public String getComplaintTelephoneOfTravelAgent() {
		return complaintTelephoneOfTravelAgent;
	}

	public void setComplaintTelephoneOfTravelAgent(String complaintTelephoneOfTravelAgent) {
		this.complaintTelephoneOfTravelAgent = complaintTelephoneOfTravelAgent;
	}

	public String getProvinceOfSupervisoryOrganization() {
		return provinceOfSupervisoryOrganization;
	}

	public void setProvinceOfSupervisoryOrganization(String provinceOfSupervisoryOrganization) {
		this.provinceOfSupervisoryOrganization = provinceOfSupervisoryOrganization;
	}

	public String getCityOfSupervisoryOrganization() {
		return cityOfSupervisoryOrganization;
	}

	public void setCityOfSupervisoryOrganization(String cityOfSupervisoryOrganization) {
		this.cityOfSupervisoryOrganization = cityOfSupervisoryOrganization;
	}

	public String getTelephoneOfSupervisoryOrganization() {
		return telephoneOfSupervisoryOrganization;
	}

	public void setTelephoneOfSupervisoryOrganization(String telephoneOfSupervisoryOrganization) {
		this.telephoneOfSupervisoryOrganization = telephoneOfSupervisoryOrganization;
	}

	public String getEmailOfSupervisoryOrganization() {
		return emailOfSupervisoryOrganization;
	}

	public void setEmailOfSupervisoryOrganization(String emailOfSupervisoryOrganization) {
		this.emailOfSupervisoryOrganization = emailOfSupervisoryOrganization;
	}

	public String getAddressOfSupervisoryOrganization() {
		return addressOfSupervisoryOrganization;
	}

	public void setAddressOfSupervisoryOrganization(String addressOfSupervisoryOrganization) {
		this.addressOfSupervisoryOrganization = addressOfSupervisoryOrganization;
	}

	public String getPostcodeOfSupervisoryOrganization() {
		return postcodeOfSupervisoryOrganization;
	}

	public void setPostcodeOfSupervisoryOrganization(String postcodeOfSupervisoryOrganization) {
		this.postcodeOfSupervisoryOrganization = postcodeOfSupervisoryOrganization;
	}

	public String getPdfURL() {
		return pdfURL;
	}

	/**
	 * Stores the link as given; an empty or null value is accepted.
	 */
	public void setPdfURL(String pdfURL) {
		this.pdfURL = pdfURL;
	}

}
