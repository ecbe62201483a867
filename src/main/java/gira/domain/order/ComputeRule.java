/*
 * A pricing rule, of operating fee or insurance fee type, that owns a set of ComputeItem rows and
 * records who last updated it, who activated it and which organization it belongs to. The match
 * methods pick the row that applies to a product or a trip order by comparing type, area type and
 * day count against each row.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;
import gira.domain.product.Product;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

/**
 * Compute rule component for financial.
 */
public class ComputeRule extends GiraObject
{
    private static final long serialVersionUID = -3385217127764360544L;
    /**
     * Status codes index STATUS_STRING_CH directly, so getStatusAsCH works only for 0 and 1.
     */
    public static final int   STATUS_PAUSE     = 0;
    public static final int   STATUS_ACTIVE    = 1;
    public static final String STATUS_STRING_CH[]	= new String[]{ "暂停", "激活" };
    public static final int   TYPE_OPERATING_FEE = 1;
    public static final int   TYPE_INSURANCE_FEE = 2;
    /**
     * Type codes 1 and 2 land on the second and third labels, and index 0 holds the label shown
     * for a type of 0.
     */
    public static final String TYPE_STRING_CH[]	= new String[]{ "未知", "操作费规则", "保险费规则" };

    
    private Set<ComputeItem> items;
    private User updator;
    private Date updateTime;
    
    private User activator;
    private Date activateTime;
    
    private Organization organization;
    
    public ComputeRule()
    {
        // Starting with an empty set lets match run on a new rule and simply return null.
        items = new HashSet<ComputeItem>();
    }
    
    public String getStatusAsCH()
    {
    	return STATUS_STRING_CH[getStatus()];
    }
    public String getTypeAsCH()
    {
    	return TYPE_STRING_CH[getType()];
    }
    
    @JSON(serialize=false)
	public User getUpdator() {
		return updator;
	}
    
    /**
     * Returns an empty string instead of failing when no updator is set.
     */
    public String getUpdatorName() {
		String info = "";
		if (updator != null) {
			info = updator.getName();
		}
		return info;
	}
    
	public void setUpdator(User updator) {
		this.updator = updator;
	}
    
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	
	@JSON(serialize=false)
	public User getActivator() {
		return activator;
	}
	
	public String getActivatorName() {
		String info = "";
		if (this.activator != null) {
			info = this.activator.getName();
		}
		return info;
	}
	
	public void setActivator(User activator) {
		this.activator = activator;
	}
	
	public Date getActivateTime() {
		return activateTime;
	}
	public void setActivateTime(Date activateTime) {
		this.activateTime = activateTime;
	}
    
    @JSON(serialize=false)
	public Organization getOrganization() {
		return this.organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}
	
	

    /**
     * Get all items.
     * 
     * @return all items.
     */
    @JSON(serialize=false)
    public Set<ComputeItem> getItems()
    {
        return items;
    }

    /**
     * Set all items.
     * 
     * @param items all items.
     */
    public void setItems(Set<ComputeItem> items)
    {
        this.items = items;
    }

    /**
     * Match the product to compute rules.
     */
    @JSON(serialize=false)
    public ComputeItem match(Product product)
    {
        // Returns the first item in iteration order whose type and area type equal the product's
        // and whose inclusive day range covers its number of days, or null if none does. Because
        // the set is a HashSet, overlapping rows have no defined winner. Example: a row with days
        // 3 to 5 matches 3, 4 or 5 days but not 6.
        ComputeItem item = null;
        for (Iterator<ComputeItem> iterator = getItems().iterator(); iterator.hasNext();)
        {
            item = iterator.next();
            // Resetting item to null on each miss keeps the last visited row from being returned
            // when the loop ends without a match.
            if (product.getType() == item.getType() &&
                    product.getAreaType() == item.getAreaType() &&
                    product.getNumberOfDays() >= item.getMinDayNum() &&
                    product.getNumberOfDays() <= item.getMaxDayNum())
                break;
            else
                item = null;
        }
        return item;
    }
    
    /**
     * Match to trip order.
     */
    @JSON(serialize=false)
    public ComputeItem match(TripOrder order)
    {
        ComputeItem item = null;
        for (Iterator<ComputeItem> iterator = getItems().iterator(); iterator.hasNext();)
        {
            item = iterator.next();
            // Same test as the product overload, but the day count comes from the order's team
            // journey, so team and journey must be set.
            if (order.getType() == item.getType() &&
                    order.getAreaType() == item.getAreaType() &&
                    order.getTeam().getJourney().getNumberOfDays() >= item.getMinDayNum() &&
                    order.getTeam().getJourney().getNumberOfDays() <= item.getMaxDayNum())
                break;
            else
                item = null;
        }
        return item;
    }

}
