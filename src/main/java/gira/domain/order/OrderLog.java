/*
 * One entry in an order's history: the user who acted and an action label, with helpers that
 * render the user for display.
 */
package gira.domain.order;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;

import org.apache.struts2.json.annotations.JSON;

/**
 * Order log.
 *
 */
public class OrderLog extends GiraObject
{
    private static final long serialVersionUID = 5344810413725726370L;
    
    /**
     * Fixed action labels for setAction; the action is stored as a free string, so any other text
     * is accepted too.
     */
    public static final String ACTION_CREATE = "生成订单";
    public static final String ACTION_CONFIRM = "确认订单";
    public static final String ACTION_DENY = "拒绝订单";
    public static final String ACTION_CLOSE = "关闭订单";
    public static final String ACTION_CHANGING = "申请变更";
    public static final String ACTION_CHANGED = "确认变更";
    public static final String ACTION_DENY_CHANGE = "拒绝变更";
    public static final String ACTION_SETTLE = "结清订单";
    public static final String ACTION_PAY = "支付订单";
    public static final String ACTION_CANCEL = "取消订单";

    private User user;
    private String action;

    public OrderLog()
    {
        super();
    }
    
    /**
     * Not serialized to JSON; getUserName and getDetailCreator expose the user as text instead.
     */
    @JSON(serialize = false)
    public User getUser()
    {
		return this.user;
    }
    
    public String getUserName()
    {
        // Returns an empty string rather than null when no user is recorded.
        return this.user==null?"":this.user.getName();
    }
    
    /**
     * Set operator.
     * 
     * @param user operator.
     */
    public void setUser(User user)
    {
        this.user = user;
    }
    
    /**
     * Get action.
     * 
     * @return action.
     */
    public String getAction()
    {
        return action;
    }

    /**
     * Set action.
     * 
     * @param action action.
     */
    public void setAction(String action)
    {
        this.action = action;
    }

	/**
	 * Produces name-nickname-orgShortName for the acting user, for example a-b-c. Drops the
	 * organization part when it is null and returns an empty string when no user is set.
	 */
	public String getDetailCreator() 
    {
		if (this.user == null) {
			return "";
		} else {
			StringBuilder detail = new StringBuilder();
			detail.append(this.user.getName());
			detail.append("-");
			detail.append(this.user.getNickname());
			Organization org = this.user.getOrganization();
			if (org != null) {
				detail.append("-");
				detail.append(org.getShortName());
			}
			return detail.toString();
		}
	}
}
