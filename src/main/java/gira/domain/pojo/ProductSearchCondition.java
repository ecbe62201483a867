/*
 * Holds one product search's filter state and turns it into query strings for search, paging,
 * facet links and product links, next to static tables of facet choices. Each getXUrl method
 * rebuilds the same parameter list from the current fields, puts in only the value it is given,
 * and sets index to 0; getPageUrl is the one that computes a non-zero index. The isX methods
 * report whether a facet choice equals the current state. The static lists and citySite map are
 * filled once in the static block and shared by every instance.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import gira.domain.product.Category;
import gira.domain.search.SearchWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ProductSearchCondition extends FlatSearchCondition implements Serializable{
	
	/**
	 * Sort codes line up with SORT_FIELD_ARRAY indexes, so SORT_PRICE (1) picks "price" and
	 * SORT_DAY_NUMBER (2) picks "numberOfDay", while SORT_DEFAULT (0) picks the empty string.
	 */
	public static final int SORT_DEFAULT = 0;
	public static final int SORT_PRICE = 1;
	public static final int SORT_DAY_NUMBER = 2;
	
	/**
	 * Mode codes 1 to 5 line up with URL_PREFIX_ARRAY indexes 1 to 5; index 0 of that array is
	 * empty and has no mode constant.
	 */
	public static final int MODE_JOURNEY = 1;
	public static final int MODE_SCENERY_REGION = 2;
	public static final int MODE_MAP = 3;
	public static final int MODE_BOOK = 4;
	public static final int MODE_JOURNEY_DOWNLOAD = 5;
	
	/**
	 * These collections are static, so every instance reads and writes the same lists; the static
	 * block below fills them when the class loads.
	 */
	private static List<DataRange> dayNumRanges = new ArrayList<DataRange>();
	private static List<DataRange> priceRanges = new ArrayList<DataRange>();
	private static List<Category> categorys = new ArrayList<Category>();
	private static List<SearchWord> hotKeywords = new ArrayList<SearchWord>();
	private static List<String> region=new ArrayList<String>();
	/**
	 * Keys are the exact label strings held in region, so a lookup has to use those labels, colon
	 * included.
	 */
	private static Map<String,String[]> citySite=new HashMap<String,String[]>();
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * required=false lets an XML document without a category element still be read, leaving the
	 * field null.
	 */
	@Expose
	@Element(required =false)
	private String category;
	private String date;	//出游日期
	private String organization;	//品牌社
	private String site;			//目的地代码
	private String departureRegion;			//出发地区
	private String destinationRegion;
	
	private String providerCategory;       //自定义标签
	/**
	 * Defaults to 1 and is written into every URL as the uid parameter.
	 */
	private long userId = 1;
	/**
	 * Written as the sort parameter and compared by isSort; nothing here checks it against the
	 * SORT_ constants.
	 */
	private int sort;
	/**
	 * Starts as an empty string, so URLs carry "JSESSIONID=" with no value until setJSESSIONID is
	 * called.
	 */
	private String JSESSIONID = "";
	/**
	 * Both prefixes are relative and end in '?', so the first parameter follows with no leading
	 * '&'.
	 */
	private String searchURL = "./search?";
	private String linkURL = "./link?";
	
	/**
	 * Indexed by the SORT_ codes; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] SORT_FIELD_ARRAY = new String[]{"","price","numberOfDay"};
	/**
	 * Indexed by the MODE_ codes; every non-empty entry ends in an id parameter with an empty
	 * value.
	 */
	public static final String[] URL_PREFIX_ARRAY = new String[]{"","product?userId=1&id=","/GiraReport/LocationInfoAction.action?userId=1&productid=","/GiraMis/product/ProductMenu!toProductMap?productid=","/GiraMis/product/ProductMenu!toViewProduct?productid=","/GiraReport/DomesticJourneyAction.action?userId=1&productid="};
	

	private String publisher;
	
	public long getUserId() {
		return userId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * Null text fields become empty values, index is always 0, and the numeric bounds come from
	 * the inherited fields as they stand, so an unset bound appears as its field's current number.
	 */
	public String getInitUrl() {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date)+ "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization) + "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion) + "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId +  "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Same parameters as getInitUrl, except that index is the offset of the first row of the
	 * requested page.
	 */
	public String getPageUrl(int pageNumber) {
		// Pages count from 1: with size 10, page 1 gives index 0 and page 3 gives (3 - 1) * 10 =
		// 20; page 0 or lower gives a negative index.
		int index = (pageNumber - 1) * size;
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + index + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
				+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * The parameters shadow the inherited minPrice and maxPrice fields, so the URL carries the
	 * arguments and the stored bounds stay as they are; index resets to 0.
	 */
	public String getPriceUrl(int minPrice, int maxPrice) {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * The parameters shadow the inherited day-count fields, so minNumberOfDay and maxNumberOfDay
	 * come from the arguments while every other value comes from the current state.
	 */
	public String getDayNumUrl(int minDayNum, int maxDayNum) {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
    /**
     * The parameter shadows the category field, so only the category value changes; a null
     * argument yields an empty category rather than the current one.
     */
    public String getCategoryUrl(String category) {
    	return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId   + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
    }
	
	/**
	 * Only publisher is swapped for the argument; a null argument clears it in the URL instead of
	 * keeping the stored value.
	 */
	public String getPublisherUrl(String publisher) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId  + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Both organization and providerCategory come from the arguments, so the two can be changed
	 * together in one link.
	 */
	public String getOrgCateUrl(String organization,String providerCategory) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Swaps only site for the argument, keeping all other filters and resetting index to 0.
	 */
	public String getSiteUrl(String site) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId  + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Swaps only departureRegion for the argument; null becomes an empty value.
	 */
	public String getDepartureRegionUrl(String departureRegion) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId  + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Swaps only destinationRegion for the argument; null becomes an empty value.
	 */
	public String getDestinationRegionUrl(String destinationRegion) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId  + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
		
	/**
	 * Swaps only providerCategory for the argument, keeping organization from the current state.
	 */
	public String getProviderCategoryrUrl(String providerCategory) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Swaps only keyword for the argument; index goes back to 0, so the link opens the first page.
	 */
	public String getKeywordUrl(String keyword) {
		return searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId +  "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * The int parameter shadows the sort field, so the link carries the requested sort code while
	 * this object keeps its own.
	 */
	public String getSortUrl(int sort) {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId  + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}

	/**
	 * Starts from linkURL and puts id, uid, JSESSIONID and mode first, then the full filter set
	 * with index 0, so the target can rebuild the search it came from.
	 */
	public String getLinkURL(long productId, int mode) {
		return linkURL + "id=" + productId + "&uid=" + userId +  "&JSESSIONID=" + JSESSIONID + "&mode=" + mode +"&keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category) + "&date=" + (date == null ? "" : date) + "&publisher=" + (publisher == null ? "" : publisher)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size  + "&sort=" + sort  + "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Matches getInitUrl but leaves out the date parameter entirely.
	 */
	public String getDateUrlPrefix() {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category)+ "&publisher=" + (publisher == null ? "" : publisher) + "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * Leaves out both organization and providerCategory, the two values getOrgCateUrl sets
	 * together.
	 */
	public String getOrgCateUrlPrefix() {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category)+ "&date=" + (date == null ? "" : date)+ "&publisher=" + (publisher == null ? "" : publisher)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}

	/**
	 * Leaves out only the publisher parameter; every other filter is kept.
	 */
	public String getPublisherPrefix() {
		return 	searchURL + "keyword=" + (keyword == null ? "" : keyword) + "&category=" + (category == null ? "" : category)+ "&date=" + (date == null ? "" : date)+ "&organization=" + (organization == null ? "" : organization)+ "&site=" + (site == null ? "" : site)+ "&departureRegion=" + (departureRegion == null ? "" : departureRegion)+ "&destinationRegion=" + (destinationRegion == null ? "" : destinationRegion)+ "&providerCategory=" + (providerCategory == null ? "" : providerCategory) + "&index=" + 0 + "&size=" + size + "&uid=" + userId + "&sort=" + sort + "&JSESSIONID=" + JSESSIONID 
		+ "&maxNumberOfDay=" + maxDayNum + "&minNumberOfDay=" + minDayNum+ "&maxPrice=" + maxPrice + "&minPrice=" + minPrice;
	}
	
	/**
	 * True only when both ends match the inherited price fields exactly; for example, the range
	 * (300, 800) matches only when minPrice is 300 and maxPrice is 800.
	 */
	public boolean isPriceRange(DataRange dataRange){
		return dataRange.getMin() == minPrice && dataRange.getMax() == maxPrice;
	}
	
	/**
	 * Exact match on both day-count ends; with the tables below, (0, 0) matches only when both
	 * inherited bounds are 0.
	 */
	public boolean isDayNumRange(DataRange dataRange) {
		return dataRange.getMin() == minDayNum && dataRange.getMax() == maxDayNum;
	}
	
	/**
	 * Compares the category's description with the stored category string; a null argument returns
	 * false instead of throwing.
	 */
	public boolean isCategory(Category category) {
		return category != null ? category.getDescription().equals(this.category) : false;
	}
	
	/**
	 * A null stored publisher matches the empty string, so an "all" option with value "" reads as
	 * selected; a null argument throws NullPointerException.
	 */
	public boolean isPublisher(String publisher) {
		return publisher.equals(getPublisher()) || (getPublisher() == null && publisher.equals(""));
	}

	/**
	 * Same rule as isPublisher: null in the field matches "", and the argument must not be null.
	 */
	public boolean isOrganization(String organization) {
		return organization.equals(getOrganization()) || (getOrganization() == null && organization.equals(""));
	}
	
	public boolean isSort(int sort) {
		return sort == this.sort;
	}
	
	/**
	 * Returns the shared list itself, so a change made by a caller is seen by every instance.
	 */
	public static List<DataRange> getDayNumRanges() {
		return dayNumRanges;
	}

	public static List<DataRange> getPriceRanges() {
		return priceRanges;
	}

	public static List<SearchWord> getHotKeywords() {
		return hotKeywords;
	}

	/**
	 * Replaces the shared reference for all instances; no copy is taken, so later changes to the
	 * given list show through.
	 */
	public static void setHotKeywords(List<SearchWord> hotKeywords) {
		ProductSearchCondition.hotKeywords = hotKeywords;
	}

	public static List<Category> getCategorys() {
		return categorys;
	}

	/**
	 * Replaces the shared category list for all instances, holding the caller's list as given.
	 */
	public static void setCategorys(List<Category> categorys) {
		ProductSearchCondition.categorys = categorys;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	@Override
	public String toString() {
		// Builds a readable summary that lists only the filters that are set; a lone date gives
		// "检索条件 [, 团期=...]" because only the keyword part has no leading comma.
		StringBuilder sb = new StringBuilder("检索条件 [");
		sb.append(keyword != null ? "关键字=" + keyword : "");
		sb.append(date != null ? ", 团期=" + date : "");
		sb.append(category != null ? ", 类型=" + category : "");
		sb.append(publisher != null ? ", 供应商=" + publisher : "");
		sb.append(organization != null ? ", 品牌社=" + organization : "");
		sb.append(providerCategory != null ? ", 自定义类型=" + providerCategory : "");
		
		// Lower bounds print only when above 0, so a bound of 0 or below is treated as unset.
		sb.append(minPrice > 0 ? ", 价格下限=" + minPrice : "");
		// Upper bounds print only when positive and not Integer.MAX_VALUE, so the open-ended top
		// ranges in the tables below show no ceiling.
		sb.append(maxPrice > 0 && maxPrice != Integer.MAX_VALUE ? ", 价格上限=" + maxPrice : "");
		sb.append(minDayNum > 0 ? ", 天数下限=" + minDayNum : "");
		sb.append(maxDayNum > 0 && maxDayNum != Integer.MAX_VALUE ? ", 天数上限=" + maxDayNum : "");
		sb.append("]");
		
		return sb.toString();
	}

	public String getJSESSIONID() {
		return JSESSIONID;
	}

	public void setJSESSIONID(String jSESSIONID) {
		JSESSIONID = jSESSIONID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getDepartureRegion() {
		return departureRegion;
	}

	public void setDepartureRegion(String departureRegion) {
		this.departureRegion = departureRegion;
	}

	public String getDestinationRegion() {
		return destinationRegion;
	}

	public void setDestinationRegion(String destinationRegion) {
		this.destinationRegion = destinationRegion;
	}

	public String getProviderCategory() {
		return providerCategory;
	}

	public void setProviderCategory(String providerCategory) {
		this.providerCategory = providerCategory;
	}
	
	/**
	 * Returns the static list, even though this is an instance method.
	 */
	public List<String> getRegion() {
		return region;
	}

	/**
	 * An instance setter that assigns the static field, so calling it on any instance changes the
	 * regions seen by all.
	 */
	public void setRegion(List<String> region) {
		ProductSearchCondition.region = region;
	}

	public Map<String, String[]> getCitySite() {
		return citySite;
	}

	/**
	 * Assigns the static map, replacing the region-to-city table for every instance.
	 */
	public void setCitySite(Map<String, String[]> citySite) {
		ProductSearchCondition.citySite = citySite;
	}
	
	static{
		// The (0, 0) entry sits first in both range tables; isDayNumRange and isPriceRange match
		// it when both stored bounds are 0.
		dayNumRanges.add(new DataRange(0, 0));
		dayNumRanges.add(new DataRange(1, 2));
		dayNumRanges.add(new DataRange(3, 5));
		dayNumRanges.add(new DataRange(6, 10));
		// Shares its lower end with the (6, 10) range, so day count 10 falls on both edges;
		// Integer.MAX_VALUE is the open top that toString hides.
		dayNumRanges.add(new DataRange(10, Integer.MAX_VALUE));
		
		priceRanges.add(new DataRange(0, 0));
		// Starts at Integer.MIN_VALUE, so its lower bound stays out of toString, which prints
		// lower bounds only when positive.
		priceRanges.add(new DataRange(Integer.MIN_VALUE,300));
		priceRanges.add(new DataRange(300,800));
		priceRanges.add(new DataRange(800,2000));
		priceRanges.add(new DataRange(2000,5000));
		priceRanges.add(new DataRange(5000,10000));
		priceRanges.add(new DataRange(10000, Integer.MAX_VALUE));

		// The seven region labels must be added before the puts below, because each put looks up
		// its key by index in this list.
		region.add("华北地区:");region.add("东北地区:");region.add("华东地区:");region.add("华中地区:");region.add("华南地区:");region.add("西南地区:");region.add("西北地区:");
		String[] huabei={"北京","天津","保定","唐山","廊坊","衡水","太原","大同","秦皇岛","石家庄","呼伦贝尔","呼和浩特"};
		// Index 0 is the first label added above; citySite ends with seven entries, one per label,
		// in the same order.
		citySite.put(region.get(0), huabei);
		String[] dongbei={"沈阳","大连","鞍山","吉林","长春","大庆","哈尔滨","齐齐哈尔"};
		citySite.put(region.get(1), dongbei);
		String[] huadong={"上海","厦门","福州","南京","苏州","扬州","徐州","济南","青岛","烟台","威海","浙江","宁波","杭州","南昌","连云港","景德镇"};
		citySite.put(region.get(2), huadong);
		String[] huazhong={"武汉","长沙","郑州","宜昌","洛阳","开封"};
		citySite.put(region.get(3), huazhong);
		String[] huanan={"广州","深圳","佛山","南宁","三亚","海口"};
		citySite.put(region.get(4), huanan);
		String[] xinan={"重庆","成都","昆明","拉萨","丽江"};
		citySite.put(region.get(5), xinan);
		String[] xibei={"西安","宁夏","青海","兰州","乌鲁木齐"};
		citySite.put(region.get(6), xibei);
	}

	
}
