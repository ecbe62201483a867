/*
 * Extends the order search with trip filters: team code, order date, date ranges on the linked
 * plan's travel date and on the return date, product, and buyer organization name. getObject first
 * lets the parent append its own conditions, then adds these to the same clause and map. begin
 * resets both to "where 1=1" and an empty map before calling it. end resets the parent's state
 * first and then these fields.
 */
package gira.domain.param;

import gira.domain.product.Product;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 客户的订单查询参数
 */
public class TripOrderParam extends OrderParam {
    /**
     * An empty code counts as unset; a non-empty one is matched as a substring.
     */
    private String teamCode = "";
    private Date orderDate = null;// 下单日期
    private Date planBeforeDate = null;// 行程关联的计划日期
    private Date planAfterDate = null;// 行程关联的计划日期
    /**
     * returnBeforeDate is the lower bound (>=) and returnAfterDate the upper bound (<=), the same
     * pattern as the plan dates.
     */
    private Date returnAfterDate = null;// 行程关联的返回日期
    private Date returnBeforeDate = null;// 行程关联的返回日期
	private Product product = null;
	private String buyerName=null;
	

    @Override
    public String getHQLCondition() {
        return hql;
    }

    @Override
    @JSON(serialize = false)
    public Object getObject() {
    	// Runs first so the parent's conditions follow "where 1=1" and these are appended after
    	// them, within one clause and one map.
    	super.getObject();
        if (teamCode != null && teamCode.length() > 0) {
            hql += " and model.teamCode like :teamCode";
            params.put("teamCode", "%" + teamCode + "%" );
        }
        if (orderDate != null) {
            // Exact equality on createTime, not a range.
            hql += " and model.createTime =:orderDate";
            params.put("orderDate", orderDate);
        }
        if (planBeforeDate != null) {
            hql += " and model.travelPlan.travelDate >=:planBeforeDate";
            params.put("planBeforeDate", planBeforeDate);
        }
        if (planAfterDate != null) {
            hql += " and model.travelPlan.travelDate <=:planAfterDate";
            params.put("planAfterDate", planAfterDate);
        }
        if (returnBeforeDate != null) {
            hql += " and model.returnDate >=:returnBeforeDate";
            params.put("returnBeforeDate", returnBeforeDate);
        }
        if (returnAfterDate != null) {
            hql += " and model.returnDate <=:returnAfterDate";
            params.put("returnAfterDate", returnAfterDate);
        }
        if (product != null) {
            hql += " and model.travelPlan.product =:product";
            params.put("product", product);
        }
        if (buyerName != null) {
            // One bound parameter serves both alternatives: the buyer name matches the ordering
            // organization's name or its parent's name, e.g. "east" is bound as "%east%".
            hql += " and ((model.organization.parent.name like :buyerName) or (model.organization.name like :buyerName)) ";
            params.put("buyerName", "%" + buyerName + "%");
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
    	super.end();
        teamCode = "";
        orderDate = null;
        planBeforeDate = null;
        planAfterDate = null;
        returnAfterDate = null;
        returnBeforeDate = null;
        product = null;
        buyerName = null;
    }

    @Override
    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return params;
    }


	public String getTeamCode() {
		return teamCode;
	}

	public void setTeamCode(String teamCode) {
		this.teamCode = teamCode;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getPlanBeforeDate() {
		return planBeforeDate;
	}

	public void setPlanBeforeDate(Date planBeforeDate) {
		this.planBeforeDate = planBeforeDate;
	}

	public Date getPlanAfterDate() {
		return planAfterDate;
	}

	public void setPlanAfterDate(Date planAfterDate) {
		// Only this upper bound goes through postponeEndDate; returnAfterDate is stored as given.
		this.planAfterDate = postponeEndDate(planAfterDate);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public Date getReturnBeforeDate() {
		return returnBeforeDate;
	}

	public void setReturnBeforeDate(Date returnBeforeDate) {
		this.returnBeforeDate = returnBeforeDate;
	}

	public Date getReturnAfterDate() {
		return returnAfterDate;
	}

	public void setReturnAfterDate(Date returnAfterDate) {
		this.returnAfterDate = returnAfterDate;
	}

}
