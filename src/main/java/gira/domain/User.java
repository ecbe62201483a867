/*
 * Models a user account with contact details, a login link, organization, region, group
 * memberships and business roles, serialized for Gson, Simple XML and Struts2 JSON. Birthday
 * follows the same pattern as Track's timestamp: a Date plus an epoch-millisecond copy, with -1
 * meaning unset. The image id and the fan and follow counts come from the generic property store
 * inherited from the base class, not from fields. Identity for equals and hashCode rests on id
 * alone.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.login.Login;
import gira.domain.login.LoginRole;
import gira.domain.place.Region;
import gira.domain.pojo.Address;
import gira.domain.util.MD5;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;

public class User extends GiraObject {
	public static final int TYPE_USER = 0;
	public static final int TYPE_TOURIST = 1;
	public static final int TYPE_TOURGUIDE = 2;

	/**
	 * Stamps createTime with the moment of construction.
	 */
	public User() {
		this.createTime = new Date(System.currentTimeMillis());
	}

	@JSON(serialize = false)
	public MediaFile getImage() {
		return image;
	}

	/**
	 * Parses the imageId property as a long. A missing or non-numeric value, or any exception from
	 * the lookup, gives 0.
	 */
	@JSON(serialize = false)
	public long getImageId() {
		long imgId = 0;
		try {
			if (getProp("imageId") != "") {
				imgId = Long.parseLong(getProp("imageId"));
			}
		} catch (Exception e) {
		}
		return imgId;
	}

	public void setImage(MediaFile image) {
		this.image = image;
	}

	@Expose
	@Element(required = false)
	private Address address;
	@Expose
	@Element(required = false)
	private Organization organization;
	@Expose
	@Element(required = false)
	private String email;
	@Expose
	@Element(required = false)
	private String nickname;
	@Expose
	@Element(required = false)
	private String mobile;
	@Expose
	@Element(required = false)
	private String telephone;
	/**
	 * The epoch-millisecond copy of birthday for Gson, -1 when unset; setBirthday keeps it in
	 * step.
	 */
	@Expose
	private long birthdayTimeMillis = -1;
	private Date birthday;
	// new users start with the MD5 hash of the default password
	private String password = MD5.getMD5Str(DEFAULT_PASSWORD);
	private Login login;
	private MediaFile image;
	@Expose
	@Element(required = false)
	private Boolean sex;
	/**
	 * The two group sets each start empty rather than null.
	 */
	private Set<CommunityGroup> membergroups = new HashSet<CommunityGroup>();
	private Set<CommunityGroup> groups = new HashSet<CommunityGroup>();
	private Region region;
	private String IDNo;
	/**
	 * Indexes into ID_TYPE_STRING_CH and defaults to 0, the first label.
	 */
	private int IDType;

	private Set<BusinessRole> businessRoles;

	public static final int ID_TYPE_IDENTITY_CARD = 1;
	public static final int ID_TYPE_MILITARY_IDENTITY = 3;
	/**
	 * Labels indexed by ID type code: position 0 covers the default type 0, and positions 1 to 6
	 * match the ID_TYPE constants.
	 */
	public static final String[] ID_TYPE_STRING_CH = { "未知", "身份证", "护照", "军人证", "港澳通行证", "台胞证", "其他" };
	public static final int ID_TYPE_PASSPORT = 2;
	public static final int ID_TYPE_IDENTITY_CARD_HK = 4;
	public static final int ID_TYPE_IDENTITY_CARD_TW = 5;
	public static final int ID_TYPE_OTHER = 6;

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	/**
	 * Returns an empty string when no organization is set, otherwise the organization's short
	 * name.
	 */
	public String getOrgName() {
		return (organization == null ? "" : getOrganization().getShortName());
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
		if (birthday != null) {
			this.birthdayTimeMillis = birthday.getTime();
		} else {
			this.birthdayTimeMillis = -1;
		}
	}

	/**
	 * Hidden from Struts2 JSON but read and written as an XML element; the setter below rebuilds
	 * birthday from it.
	 */
	@JSON(serialize = false)
	@Element(required = false)
	public long getBirthdayTimeMillis() {
		return birthdayTimeMillis;
	}

	/**
	 * A value of -1 is skipped, so an XML value of -1 leaves any existing birthday unchanged.
	 */
	@Element(required = false)
	public void setBirthdayTimeMillis(long bMillis) {
		if (bMillis != -1) {
			Date dt = new Date(bMillis);
			setBirthday(dt);
		}
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Joins role names, each followed by a comma, in the set's iteration order; for example, roles
	 * a and b give "a,b,". Returns an empty string when the login or its roles are null.
	 */
	public String getRoleName() {
		String r = "";
		if (login != null) {
			Set<LoginRole> roles = login.getRoles();
			if (roles != null) {
				Iterator<LoginRole> ir = roles.iterator();
				while (ir.hasNext()) {
					LoginRole role = ir.next();
					r += role.getName() + ",";
				}
			}
		}
		return r;
	}

	@JSON(serialize = false)
	public Login getLogin() {
		return login;
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	/**
	 * A null property becomes an empty string, while an exception from the lookup becomes "0".
	 */
	@JSON(serialize = false)
	public String getFanNum() {
		String fanNum = "";
		try {
			fanNum = getProp("fanNum");
			if (fanNum == null) {
				fanNum = "";
			}
		} catch (Exception e) {
			fanNum = "0";
		}
		return fanNum;
	}

	/**
	 * Uses the same handling as getFanNum, but for the followNum property.
	 */
	@JSON(serialize = false)
	public String getFollowNum() {
		String fanNum = "";
		try {
			fanNum = getProp("followNum");
			if (fanNum == null) {
				fanNum = "";
			}
		} catch (Exception e) {
			fanNum = "0";
		}
		return fanNum;
	}

	public String toString() {
		return "User [address=" + address + ", " + " email=" + email + ", nickname=" + nickname + ", mobile=" + mobile
				+ ", telephone=" + telephone + ", birthday=" + birthday + ", password=" + password + ", login=" + login
				+ ", id=" + id + "]";
	}

	@JSON(serialize = false)
	public Set<CommunityGroup> getMembergroups() {
		return membergroups;
	}

	public void setMembergroups(Set<CommunityGroup> membergroups) {
		this.membergroups = membergroups;
	}

	public static final String DEFAULT_PASSWORD = "888";

	/**
	 * Two objects are equal when the other is a User, or a subclass of it, with the same id; all
	 * other fields are ignored.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj == null)
			return false;
		if (obj instanceof User) {
			User other = (User) obj;
			if (this.id == other.id)
				isEqual = true;
		}
		return isEqual;
	}

	/**
	 * Folds the 64-bit id into an int and adds 0x20F (527), so equal ids give equal hashes; for
	 * example, id 5 hashes to 532.
	 */
	public int hashCode() {
		return (int) (id ^ (id >>> 32)) + 0x20F;
	}

	@JSON(serialize = false)
	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	@JSON(serialize = false)
	public Set<CommunityGroup> getGroups() {
		return groups;
	}

	public void setGroups(Set<CommunityGroup> groups) {
		this.groups = groups;
	}

	/**
	 * Returns the fully qualified name of the runtime class, so subclass instances report their
	 * own name.
	 */
	public String getUserType() {
		return this.getClass().getName();
	}

	/**
	 * Works on the argument, not on this object: it fills each null field with a default and
	 * returns the same instance. A null birthday becomes the current time, which also sets
	 * birthdayTimeMillis, and a null sex becomes true.
	 */
	public User initialize(User usr) {
		if (usr.getAddress() == null) {
			Address addr = new Address();
			addr.setCity("未指定城市");
			addr.setStreet("未指定街道");
			addr.setZipCode("未指定邮编");
			usr.setAddress(addr);
		}
		if (usr.getBirthday() == null) {
			usr.setBirthday(new Date());
		}
		if (usr.getTelephone() == null) {
			usr.setTelephone("");
		}
		if (usr.getEmail() == null) {
			usr.setEmail("");
		}
		if (usr.getMobile() == null) {
			usr.setMobile("");
		}
		if (usr.getNickname() == null) {
			usr.setNickname("");
		}
		if (usr.getSex() == null) {
			usr.setSex(true);
		}
		if (usr.getComments() == null) {
			usr.setComments("");
		}
		if (usr.getName() == null) {
			usr.setName("");
		}
		if (usr.getPassword() == null) {
			usr.setPassword("");
		}
		if (usr.getProps() == null) {
			usr.setProps("");
		}
		return usr;
	}

	public Set<BusinessRole> getBusinessRoles() {
		return businessRoles;
	}

	/**
	 * Scans for a business role whose id equals role; businessRoles must be non-null, or the
	 * iterator call throws.
	 */
	public boolean isBusinessRole(int role) {
		boolean hasBR = false;
		for (Iterator<BusinessRole> iterator = getBusinessRoles().iterator(); iterator.hasNext();) {
			BusinessRole br = iterator.next();
			if (br.getId() == role) {
				hasBR = true;
				break;
			}
		}
		return hasBR;
	}

	public void setBusinessRoles(Set<BusinessRole> businessRoles) {
		this.businessRoles = businessRoles;
	}

	public int getIDType() {
		return IDType;
	}

	/**
	 * Indexes the label array directly, so an IDType outside 0 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getIDTypeAsCH() {
		String[] typeString = ID_TYPE_STRING_CH;
		return typeString[this.IDType];
	}

	/**
	 * Returns an empty string when sex is unset, otherwise one of two labels for true and false.
	 */
	public String getSexAsCH() {
		return (this.sex == null ? "" : (this.sex ? "男" : "女"));
	}

	public void setIDType(int iDType) {
		IDType = iDType;
	}

	public String getIDNo() {
		return IDNo;
	}

	public void setIDNo(String iDNo) {
		IDNo = iDNo;
	}

	/**
	 * True when any login role has id 0; false when there is no login or no roles.
	 */
	public boolean isSystemAdmin() {
		boolean isAdmin = false;

		if (getLogin() != null) {
			Set<LoginRole> lrs = getLogin().getRoles();
			if (lrs != null) {
				Iterator<LoginRole> ir = lrs.iterator();
				while (ir.hasNext()) {
					LoginRole lr = ir.next();
					if (lr.getId() == 0) {
						isAdmin = true;
						break;
					}
				}
			}
		}
		return isAdmin;
	}

	/**
	 * Requires organization to be set; returns its parent when there is one, otherwise the
	 * organization itself.
	 */
	@JSON(serialize = false)
	public Organization getCompany() {
		return (this.organization.getParent() != null ? this.organization.getParent() : this.organization);
	}
}
