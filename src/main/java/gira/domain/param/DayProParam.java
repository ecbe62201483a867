/*
 * Produces the HQL filter clause and named-parameter map for day records that belong to a product,
 * from optional criteria held in fields. The call order is: set criteria, call begin to rebuild
 * hql from "where 1=1" and fill params through getObject, then read getHQLCondition and getParams.
 * end clears both and every criterion. Conditions refer to the entity as model and are added in
 * field order: name, tips, touringRoute, schedule, index, status, type, product, then the two
 * dates.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.product.Product;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class DayProParam extends PageParam{
    /**
     * An empty or null string means the criterion is skipped.
     */
    private String name = "";
    private String tips = "";
    private String touringRoute = "";
    private String schedule = "";
    private Integer index = null;
    private Integer type = null;
    private Integer status = null;
    /**
     * The product filter compares model.product with this entity as a whole, through the :product
     * parameter.
     */
    private Product product = null;
    private Date beforeTravelDate = null;
    private Date afterTravelDate = null;

    /**
     * Starts with an empty clause and an empty map, so reading them before begin gives no
     * filtering.
     */
    public DayProParam(){
        hql = "";
        this.params = new HashMap<String, Object>();
    }

    @Override
    public String getHQLCondition(){
        return this.hql;
    }

    /**
     * Each call adds to the existing hql and params, so only begin, which resets first, yields a
     * clause free of duplicates. JSON serialization skips this getter so that rendering the object
     * never runs the appends. The return value is always null.
     */
    @JSON(serialize=false)
    @Override
    public Object getObject(){
        if(null!=this.name && this.name.length()>0){
            this.hql += " and model.name like:name";
            // Only name uses like, with % added on both sides. Example: "Day" becomes "%Day%",
            // which matches "First Day".
            this.params.put("name", "%"+this.name+"%");
        }
        if(null!=this.tips && this.tips.length()>0){
            this.hql += " and model.tips=:tips";
            this.params.put("tips", this.tips);
        }
        if(null!=this.touringRoute && this.touringRoute.length()>0){
            this.hql += " and model.touringRoute=:touringRoute";
            this.params.put("touringRoute", this.touringRoute);
        }
        if(null!=this.schedule && this.schedule.length()>0){
            this.hql += " and model.schedule=:schedule";
            this.params.put("schedule", this.schedule);
        }
        if(null!=this.index){
            this.hql += " and model.index=:index";
            this.params.put("index", this.index);
        }
        if(null!=this.status){
            this.hql += " and model.status=:status";
            this.params.put("status", this.status);
        }else{
            // A missing status still filters, keeping only status 0 and above. Any explicit value,
            // negative included, replaces that with an equality test.
            this.hql += " and model.status>=0";
        }
        if(null!=this.type){
            this.hql += " and model.type=:type";
            this.params.put("type", this.type);
        }
        if(null!=this.product){
            this.hql += " and model.product=:product";
            this.params.put("product", this.product);
        }
        if(null!=this.beforeTravelDate){
            // The date fields bound model.travelDate inclusively, before from below and after from
            // above.
            this.hql += " and model.travelDate>=:beforeTravelDate";
            this.params.put("beforeTravelDate", this.beforeTravelDate);
        }
        if(null!=this.afterTravelDate){
            this.hql += " and model.travelDate<=:afterTravelDate";
            this.params.put("afterTravelDate", this.afterTravelDate);
        }

        return null;
    }

    @Override
    public void begin(){
        // The constant-true "1=1" gives the " and" fragments something to follow. Example: only
        // product set gives "where 1=1 and model.status>=0 and model.product=:product".
        this.hql = "where 1=1";
        this.params = new HashMap<String, Object>();
        this.getObject();
    }
    
    @Override
    public void end(){
        this.hql = "";
        // After end, params is null until the next begin creates a new map.
        this.params = null;
        this.name = "";
        this.tips = "";
        this.touringRoute = "";
        this.schedule = "";
        this.index = null;
        this.type = null;
        this.status = null;
        this.product = null;
        this.beforeTravelDate = null;
        this.afterTravelDate = null;
    }

    @JSON(serialize=false)
    @Override
    public Map<String, Object> getParams() {
        return this.params;
    }
    
    @Override
    public String toString() {
        return "ItemParam [index=" + index + ", touringRoute="+this.touringRoute+",tips=" + this.tips + ", hql="
                + hql + ", params=" + params + "]";
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTouringRoute() {
        return touringRoute;
    }

    public void setTouringRoute(String touringRoute) {
        this.touringRoute = touringRoute;
    }

    public String getSchedule() {
        return this.schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @JSON(serialize=false)
    public Product getProduct() {
        return this.product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Date getBeforeTravelDate() {
        return this.beforeTravelDate;
    }

    public void setBeforeTravelDate(Date beforeTravelDate) {
        this.beforeTravelDate = beforeTravelDate;
    }

    public Date getAfterTravelDate() {
        return this.afterTravelDate;
    }

    public void setAfterTravelDate(Date afterTravelDate) {
        this.afterTravelDate = afterTravelDate;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    
}
