/*
 * Collects product search filters and builds them into an HQL where-clause fragment over the alias
 * model, with matching named parameters, including rules for which organizations may see which
 * products. begin starts the clause at "where 1=1" with a fresh parameter map and runs getObject,
 * which appends one " and ..." condition per filter that is set; callers then read getHQLCondition
 * and getParams. end only clears the clause and drops the map, so filter fields keep their values
 * for the next begin. Name, tag, business id, publisher name and provider name match as
 * substrings; the other filters match exactly or by range.
 */
package gira.domain.param;

import com.google.gson.annotations.Expose;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.ServiceProvider;
import gira.domain.User;
import gira.domain.place.Region;
import gira.domain.product.Category;
import gira.domain.product.PrivateCategory;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class ProductParam extends PageParam implements Serializable{

	private String businessId;
	private Organization loginOrg;
	/**
	 * A null or empty value here means no filter: id, publicLevel, type and status start null, and
	 * name, description and tips start empty.
	 */
	private Long id = null;
	private String name = "";
	private String description = "";
	private String tips = "";
	/**
	 * Fields marked Element with required false may be absent from XML input and are then left
	 * null; for travel date, prices and day numbers, null adds no condition in getObject.
	 */
	@Expose
	@Element(required = false)
	private Integer categoryId;
	@Expose
	@Element(required = false)
	private Long departureRegionId;
	private Integer publicLevel = null;
	private Integer type = null;
	private Integer status = null;
	private Category category;
	private Region departureRegion;
	private Region destinationRegion;
	private String tag;
	
	private Organization publisher;
	private User operator;
	private ServiceProvider serviceProvider;
	private PrivateCategory privateCategory;
	
	@Expose
	@Element(required = false)
	private Date travelDate;
	@Expose
	@Element(required = false)
	private Double minPrice;
	@Expose
	@Element(required = false)
	private Double maxPrice;
	@Expose
	@Element(required = false)
	private Integer minDayNum;
	@Expose
	@Element(required = false)
	private Integer maxDayNum;
	
	//belongs to
	private Organization object;

	/**
	 * When non-null, this takes the place of the type filter in getObject.
	 */
	private Integer supertype;
	private String publisherName;
	private String serviceProviderName;

	/**
	 * Starts with an empty clause and map; begin replaces both before any condition is built.
	 */
	public ProductParam() {
		hql = "";
		departureRegion = null;
		destinationRegion = null;
		operator = null;
		this.serviceProvider = null;
		privateCategory = null;
		this.supertype = null;
		this.serviceProviderName = null;
		setBusinessId(null);
		setPublisherName(null);
		params = new HashMap<String, Object>();
	}

	@Override
	public String getHQLCondition() {
		return hql;
	}

	/**
	 * Always returns null and works only by appending to hql and putting into params, so it must
	 * run right after begin resets them. Each piece starts with " and " so that it follows "where
	 * 1=1".
	 */
	@Override
	@JSON(serialize = false)
	public Object getObject() {

		if (id != null) {
			hql += " and model.id=:id";
			this.params.put("id", id);
		}
		if( name != null && name.length()>0 ){								
			hql +=" and model.name like:name";			
			// The name is bound with wildcards on both sides, so "sea" becomes "%sea%" and matches
			// any name containing it.
			this.params.put("name", "%"+name+"%");
		}
		if( description != null && description.length()>0 ){								
			hql +=" and model.description=:description";			
			this.params.put("description", description);
		}
		if( tips != null && tips.length()>0 ){								
			hql +=" and model.tips=:tips";			
			this.params.put("tips", tips);
		}
	

		// supertype 0 covers types up to 4, supertype 1 covers types from 5
		if( supertype != null ){	
			if(supertype == 0 ){								
				hql +=" and model.type<=4";
			}else if(supertype == 1){
				hql +=" and model.type>=5";
			}else if(supertype ==2){
				
			}
		}
		else if( type != null ){								
			// type is used only when supertype is null. Supertype 2, or any value other than 0 or
			// 1, adds no type condition, so supertype 2 with type 3 still returns every type.
			hql +=" and model.type=:type";			
			this.params.put("type", type);
		}
		

		if( travelDate != null){								
			// Products whose endDate falls before the travel date are excluded; an endDate equal
			// to it is kept.
			hql +=" and model.endDate>=:travelDate ";			
			this.params.put("travelDate", travelDate);
		}
		// Price bounds are inclusive and compare against adultPrice: with minPrice 100 and
		// maxPrice 300, a product priced exactly 300 is kept.
		if( minPrice != null ){								
			hql +=" and model.adultPrice>=:minPrice";			
			this.params.put("minPrice", minPrice);
		}
		if( maxPrice != null ){								
			hql +=" and model.adultPrice<=:maxPrice";			
			this.params.put("maxPrice", maxPrice);
		}
		if( minDayNum != null ){								
			// Day bounds are inclusive too: minDayNum 3 with maxDayNum 5 keeps products of 3, 4 or
			// 5 days.
			hql +=" and :minDayNum<=model.numberOfDays";			
			this.params.put("minDayNum", minDayNum);
		}
		if( maxDayNum != null ){								
			hql +=" and model.numberOfDays<=:maxDayNum";			
			this.params.put("maxDayNum", maxDayNum);
		}

		if( status != null ){								
			hql +=" and model.status=:status";			
			this.params.put("status", status);
		}else
		{
			// Without an explicit status, only rows with status 0 or above match, hiding negative
			// statuses by default.
			hql +=" and model.status>=0";	
		}

		if(serviceProvider != null){
			// Matches products whose serviceProviders collection contains the given provider.
			hql +=" and :serviceProvider in elements(model.serviceProviders)";			
			this.params.put("serviceProvider", serviceProvider);
		}
		if( publisher != null ){								
			hql +=" and model.publisher=:publisher";			
			this.params.put("publisher", publisher);

			// publicLevel filters only together with a publisher; without a publisher it is
			// ignored.
			if( publicLevel != null ){								
				hql +=" and model.publicLevel=:publicLevel";			
				this.params.put("publicLevel", publicLevel);
			}
		}else if(loginOrg!=null){
			// Visibility rules apply only when no publisher is given. The organization with id 1
			// sees every product, so its branch adds a condition that is always true.
			if(loginOrg.getId() == 1L)
				hql += " and 1=1";
			else{
				Organization parentOrg = loginOrg.getParent();
				// When the parent allows public products: level 0 is visible only to its
				// publisher, level 1 to the publisher or its parent, level 2 when the login org or
				// its parent is in targetOrganizations, and level 3 to everyone.
				if (parentOrg != null && parentOrg.getPublicProductVisible()) {
					hql += " and ((model.publicLevel=0 and model.publisher=:loginOrg) or (model.publicLevel=1 and (model.publisher=:loginOrg or model.publisher=:parentOrg)) or (model.publicLevel=2 and (:loginOrg in elements(model.targetOrganizations) or :parentOrg in elements(model.targetOrganizations)))or model.publicLevel=3)";
					this.params.put("loginOrg", loginOrg);
					this.params.put("parentOrg", parentOrg);
				} else if (parentOrg != null && !parentOrg.getPublicProductVisible()) {
					// Same rules as the branch above, except that level 3 products are visible
					// only when the parent appears in the product's objects collection.
					hql += " and ((model.publicLevel=0 and model.publisher=:loginOrg) or (model.publicLevel=1 and (model.publisher=:loginOrg or model.publisher=:parentOrg)) or (model.publicLevel=2 and (:loginOrg in elements(model.targetOrganizations) or :parentOrg in elements(model.targetOrganizations)))or (model.publicLevel=3 and (:parentOrg in elements(model.objects))))";
					this.params.put("loginOrg", loginOrg);
					this.params.put("parentOrg", parentOrg);
				}else{
					// Without a parent, level 1 narrows to the login org as publisher and level 2
					// to the login org in targetOrganizations; level 3 stays open to all.
					hql += " and ((model.publicLevel=0 and model.publisher=:loginOrg) or (model.publicLevel=1 and model.publisher=:loginOrg) or (model.publicLevel=2 and :loginOrg in elements(model.targetOrganizations))or model.publicLevel=3)";
					this.params.put("loginOrg", loginOrg);
				}
			}
		}

		if( operator != null ){								
			hql +=" and model.operator=:operator";			
			this.params.put("operator", operator);
		}
		if( object != null ){	
			// This reads the parent of loginOrg, so loginOrg must be set whenever object is. With
			// no parent, a product matches if object is in its objects or is its publisher; with a
			// parent, object or the parent in objects matches, and the parent, not object, is
			// checked as publisher.
			Organization parentObject=loginOrg.getParent();
			if(parentObject==null) {							
				hql +=" and (:object in elements(model.objects) or :object=model.publisher)";			
				this.params.put("object", object);
			}else {
				hql +=" and (:object in elements(model.objects) or :parentObject in elements(model.objects) or :parentObject=model.publisher)";			
				this.params.put("object", object);
				this.params.put("parentObject", parentObject);
			}
		}
		if( category != null ){								
			hql +=" and ( :category in elements(model.categories))";			
			this.params.put("category", category);
		}
		if( privateCategory != null ){								
			// Tested against the same categories collection as category, so with both set a
			// product must contain both.
			hql +=" and ( :privateCategory in elements(model.categories))";			
			this.params.put("privateCategory", privateCategory);
		}
		if(tag!=null && tag.length()>0){
			hql+=" and model.tag like:tag";
			this.params.put("tag", "%"+tag+"%");
		}

		if(departureRegion!=null){
			// Matches a product that departs from the given region or from any region up to three
			// parent levels below it; for a region R, a departure region whose parent's parent is
			// R matches.
			hql+=" and (model.departureRegion=:departureRegion " +
					"or model.departureRegion.parent=:departureRegion " +
					"or model.departureRegion.parent.parent=:departureRegion " +
					"or model.departureRegion.parent.parent.parent=:departureRegion)";
			
			this.params.put("departureRegion", this.departureRegion);
		}
		if (destinationRegion != null){
			hql+=" and :destinationRegion in elements(model.regions)";
			this.params.put("destinationRegion", this.destinationRegion);
		}
		if (businessId != null && businessId.length()>0){	
			// The id is cast to a string and matched as a substring, so businessId "12" matches
			// ids 12, 112 and 1203.
			hql +=" and cast(model.id as string) like:businessId";			
			this.params.put("businessId", "%"+businessId+"%");
		}
		if( publisherName != null && publisherName.length()>0 ){								
			hql +=" and model.publisher.name like:publisherName";			
			this.params.put("publisherName", "%"+publisherName+"%");
		}
		if( serviceProviderName != null && serviceProviderName.length()>0 ){								
			// Compares the product's own serviceProviderName field rather than a joined provider's
			// name.
			hql +=" and model.serviceProviderName like:serviceProviderName";			
			this.params.put("serviceProviderName", "%"+serviceProviderName+"%");
		}
		return null;
	}

	@Override
	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();

	}

	@Override
	public void end() {
		// Clears only the clause and the map; filter fields keep their values, so the next begin
		// rebuilds the same conditions.
		hql = "";
		params = null;

	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public String toString() {
		return "ProductParam [name=" + name + ", "
				+ "description=" + description 
				+", tips=" + tips  + ", type=" + type + ", tag=" + tag
				+ ", status=" + status + ", publisher=" + publisher
				+ ", travelDate=" + travelDate + ", minPrice=" + minPrice
				+ ", maxPrice=" + maxPrice + ", minDayNum=" + minDayNum
				+ ", maxDayNum=" + maxDayNum 
				+", publicLevel=" + publicLevel + ", category=" + category
				+ ", departureRegion=" + departureRegion 
				+ "]";
	}

	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Organization getPublisher() {
		return publisher;
	}
	public void setPublisher(Organization publisher) {
		this.publisher = publisher;
	}
	public Date getTravelDate() {
		return travelDate;
	}
	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}
	public Double getMinPrice() {
		return minPrice;
	}
	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public void setMaxPrice(Double maxPrice) {
		this.maxPrice = maxPrice;
	}
	public Integer getMinDayNum() {
		return minDayNum;
	}
	public void setMinDayNum(Integer minDayNum) {
		this.minDayNum = minDayNum;
	}
	public Integer getMaxDayNum() {
		return maxDayNum;
	}
	public void setMaxDayNum(Integer maxDayNum) {
		this.maxDayNum = maxDayNum;
	}
	public Category getCategory() {
		return category;
	}
	public void setCategory(Category category) {
		this.category = category;
	}
	public Region getDepartureRegion() {
		return departureRegion;
	}
	public void setDepartureRegion(Region departureRegion) {
		this.departureRegion = departureRegion;
	}
	public void setObject(Organization object) {
		this.object = object;
	}
	public Integer getPublicLevel() {
		return publicLevel;
	}
	public void setPublicLevel(Integer publicLevel) {
		this.publicLevel = publicLevel;
	}
	public Region getDestinationRegion() {
		return destinationRegion;
	}
	public void setDestinationRegion(Region destinationRegion) {
		this.destinationRegion = destinationRegion;
	}
	public Integer getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}
	public Long getDepartureRegionId() {
		return departureRegionId;
	}
	public void setDepartureRegionId(Long departureRegionId) {
		this.departureRegionId = departureRegionId;
	}
	public Organization getLoginOrg() {
		return loginOrg;
	}
	public void setLoginOrg(Organization loginOrg) {
		this.loginOrg = loginOrg;
	}
	public User getOperator() {
		return operator;
	}
	public void setOperator(User operator) {
		this.operator = operator;
	}
	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}
	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}
	public PrivateCategory getPrivateCategory() {
		return privateCategory;
	}
	public void setPrivateCategory(PrivateCategory privateCategory) {
		this.privateCategory = privateCategory;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Integer getSupertype() {
		return supertype;
	}
	public void setSupertype(Integer supertype) {
		this.supertype = supertype;
	}
	public String getPublisherName() {
		return publisherName;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	
	public String getServiceProviderName() {
		return serviceProviderName;
	}
	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

	

}
