/*
 * Builds the HQL where-clause, ending in an order-by, and the parameter map used to search travel
 * plans by departure date range, product and status. begin resets both and calls getObject to fill
 * them; getHQLCondition and getParams return them, and end clears everything.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.product.Product;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 计划查询参数
 */
public class TravelPlanParam extends PageParam{
    private Date travelDate = null;// 旅行计划的出发日期
    private Product product = null;/* 相关产品 */
    private Integer status = null;
	/**
	 * Upper bound on travelDate (<=), while travelDate itself is used as the lower bound (>=).
	 */
	private Date travelPastDate=null;

    public TravelPlanParam() {
        super();
        hql = "";
        params = new HashMap<String, Object>();
    }

    @Override
    public String getHQLCondition() {
        return hql;
    }

    @Override
    @JSON(serialize = false)
    public Object getObject() {
        if (travelDate != null) {
            hql += " and model.travelDate >=:travelDate";
            params.put("travelDate", travelDate);
        }
        if (travelPastDate != null) {
            hql += " and model.travelDate <=:travelPastDate";
            params.put("travelPastDate", travelPastDate);
        }
        if (product != null) {
            hql += " and model.product =:product";
            params.put("product", product);
        }
        // Unlike the team search, a null status adds no status condition at all.
        if (status!=null) {
            hql += " and model.status=:status";
            params.put("status", status);
        }
        // The order-by is appended after every condition, so any new filter has to be added above
        // this line; otherwise it would land after the ordering and break the query.
        hql+=" order by model.travelDate";
        return null;
    }

    @Override
    public void begin() {
        // Resetting here keeps conditions and the order-by from piling up when the same instance
        // is queried twice.
        hql = "where 1=1";
        params = new HashMap<String, Object>();
        getObject();
    }

    @Override
    public void end() {
        hql = "";
        product = null;
        travelDate = null;
        travelPastDate=null;
        params = null;
        this.status = null;
    }

    @Override
    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "TravelPlanParam [status=" + status
                + ", travelDate=" + travelDate + ", product=" + product + "]";
    }



    public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(Date travelDate) {
        this.travelDate = travelDate;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

	public Date getTravelPastDate() {
		return travelPastDate;
	}

	public void setTravelPastDate(Date travelpastDate) {
		travelPastDate = travelpastDate;
	}

}
