/*
 * Builds a whole HQL query for users, not just a where-clause. getObject collects conditions after
 * "where 1=1" and then prefixes a from-clause whose entity depends on userType. begin resets the
 * clause and map and calls getObject; getHQLCondition and getParams return the finished query and
 * parameters. end clears only the clause and map, so the filter fields keep their values when an
 * instance is reused.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class UserParam extends PageParam{
	/**
	 * flag is 0 by default, so name filtering is a substring match unless a caller sets another
	 * value.
	 */
	private int flag; // 0：name 模糊匹配，其他：name 按原值匹配

	private String name = "";
	private String telephone = "";
	private String password = "";
	private String email = "";
	private String nickname = "";
	private String mobile = "";
	private Date beforeBirth;
	private Date afterBirth;
	private Integer status;
	private Organization organization;
	/**
	 * 1 selects MISUser, 2 Tourist, 3 TourGuide, 4 User together with TripOrder, and any other
	 * value, including the default 0, plain User.
	 */
	private int userType;
	private String comments;

	public UserParam() {
		super();
		hql = "";
		params = new HashMap<String, Object>();
		beforeBirth = null;
		afterBirth = null;
		status = null;
		organization = null;
		userType = 0;
		comments = "";
	}

	@Override
	public String getHQLCondition() {
		return hql;
	}

	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// With flag 0, "li" is bound as "%li%". With any other flag it is bound unchanged, so the
		// like uses only the wildcards the caller put in, and "li" matches only "li".
		if (flag == 0) {
			if (name != null && name.length() > 0) {
				hql += " and model.name like:name";
				params.put("name", "%" + name + "%");
			}
		} else {
			if (name != null && name.length() > 0) {
				hql += " and model.name like:name";
				params.put("name", name);
			}
		}

		if (telephone != null && telephone.length() > 0) {
			hql += " and model.telephone=:telephone";
			params.put("telephone", telephone);
		}
		if (password != null && password.length() > 0) {
			hql += " and model.password=:password";
			params.put("password", password);
		}
		if (email != null && email.length() > 0) {
			hql += " and model.email=:email";
			params.put("email", email);
		}
		if (nickname != null && nickname.length() > 0) {
			hql += " and model.nickname=:nickname";
			params.put("nickname", nickname);
		}
		if (mobile != null && mobile.length() > 0) {
			hql += " and model.mobile=:mobile";
			params.put("mobile", mobile);
		}
		// The birth bounds filter on createTime: beforeBirth is the lower bound (>=) and
		// afterBirth the upper bound (<=).
		if (beforeBirth != null) {
			hql += " and model.createTime>=:beforeBirth";
			params.put("beforeBirth", beforeBirth);
		}
		if (afterBirth != null) {
			hql += " and model.createTime<=:afterBirth";
			params.put("afterBirth", afterBirth);
		}
		// A null status adds no condition here, so users of every status are returned.
		if (status != null) {
			hql += " and model.status=:status";
			params.put("status", status);
		}
		if (organization != null) {
			hql += " and ( model.organization=:organization or model.organization.parent=:organization )";
			params.put("organization", organization);
		}
		// 按用户类型选择查询实体
		if (userType == 1) {
			// Prefixing after the conditions are built turns, for example, userType 2 with a
			// mobile filter into "from Tourist model where 1=1 and model.mobile=:mobile".
			hql = "from MISUser model " + hql;
		} else if (userType == 2) {
			hql = "from Tourist model " + hql;
		} else if (userType == 3) {
			hql = "from TourGuide model " + hql;
		}
		else if (userType == 4) {
			// The only case with a second entity in the from-clause, aliased torder next to model.
			hql = "from User model ,TripOrder torder " + hql;
		}
		else {
			hql = "from User model " + hql;
		}
		// Although it is appended after the from-clause prefix, this still lands at the end of the
		// where-clause; the comments value is compared with model.IDNo.
		if (comments != null && comments.length() > 0) {
			hql += " and model.IDNo=:comments";
			params.put("comments", comments);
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
		// Unlike the other search parameters, no filter field is reset here, so a later begin on
		// the same instance reuses the previous filters.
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
		return "UserParam [telephone=" + telephone + ", password=" + password
				+ ", email=" + email + ", nickname=" + nickname + ", mobile="
				+ mobile + ", beforeBirth=" + beforeBirth + ", afterBirth="
				+ afterBirth + ", hql=" + hql + ", params=" + params + "]";
	}

	public String getTelephone() {
		return telephone;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Date getBeforeBirth() {
		return beforeBirth;
	}

	public Date getAfterBirth() {
		return afterBirth;
	}

	public void setBeforeBirth(Date beforeBirth) {
		this.beforeBirth = beforeBirth;
	}

	public void setAfterBirth(Date afterBirth) {
		this.afterBirth = afterBirth;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

}
