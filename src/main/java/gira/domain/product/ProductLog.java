/*
 * Records which user performed which labelled action on a product. The User object itself is kept
 * out of Struts2 JSON output, so only the derived name strings are exposed.
 */
package gira.domain.product;

import gira.domain.GiraObject;
import gira.domain.Organization;
import gira.domain.User;

import org.apache.struts2.json.annotations.JSON;

public class ProductLog extends GiraObject {	
	public static final String ACTION_CREATE = "新建产品";
	public static final String ACTION_UPDATE = "编辑产品";
	public static final String ACTION_PAUSE = "暂停产品";
	public static final String ACTION_VALIDATE = "生效产品";
	private static final long serialVersionUID = 5344810413725726370L;

	private User user;

	private String action;

	@JSON(serialize = false)
	public User getUser() {
		return user;
	}

	public String getUserName() {
		return user == null ? "" : user.getName();
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	/**
	 * Joins the user's name and nickname with "-", and adds "-" plus the organization's short name
	 * only when the user has one. For example, name A with nickname B and no organization gives
	 * "A-B". Returns an empty string when no user is set.
	 */
	public String getDetailCreator(){
		if(user == null){
			return "";
		}else{
			StringBuilder creatorInfo = new StringBuilder();
			creatorInfo.append(user.getName());
			creatorInfo.append("-");
			creatorInfo.append(user.getNickname());
			Organization org = user.getOrganization();
			if(org != null){
				creatorInfo.append("-");
				creatorInfo.append(org.getShortName());
			}
			return creatorInfo.toString();
		}
	}
}
