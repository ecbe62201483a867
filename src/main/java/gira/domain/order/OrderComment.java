/*
 * A comment attached to an order, with display helpers for the commenting user.
 */
package gira.domain.order;

import gira.domain.Comment;
import gira.domain.Organization;
import gira.domain.User;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

/**
 * Comments for orders.
 */
public class OrderComment extends Comment
{
    /**
     * Its getter is excluded from JSON, so serializing a comment leaves out the order.
     */
    private Order order;

    public OrderComment()
    {
        super();
    }

    /**
     * Get order.
     * 
     * @return order.
     */
    @JSON(serialize=false)
    public Order getOrder()
    {
        return this.order;
    }

    /**
     * Set order.
     * 
     * @param order order.
     */
    public void setOrder(Order order)
    {
        this.order = order;
    }
    
    public String getUserName()
    {
        return super.getTheUser()==null?"":super.getTheUser().getName();
    }
    
    @Override
	public Date getUpdateTimeStamp() {
		// Reports the inherited comment date as the update timestamp.
		return super.getDate();
	}
    
	/**
	 * Builds name-nickname-orgShortName from the comment's user, leaves off the organization part
	 * when it is absent, and returns an empty string when there is no user.
	 */
	public String getDetailCreator() 
    {
		User user = super.getTheUser();
		if (user == null) {
			return "";
		} else {
			StringBuilder detail = new StringBuilder();
			detail.append(user.getName());
			detail.append("-");
			detail.append(user.getNickname());
			Organization org = user.getOrganization();
			if (org != null) {
				detail.append("-");
				detail.append(org.getShortName());
			}
			return detail.toString();
		}
	}
}
