/*
 * SocialActivityLog records one social action started by a user. It stores the user id as a
 * string, an action code and five free text slots whose meaning depends on the action. The action
 * codes are static String constants. Most of them also have instance getters, so anything that
 * reads bean properties from an instance can reach them. Three constants have no getter:
 * LOG_COLLECT_, LOG_COLLECT_PRODUCT and LOG_FORBID_MEMBER. The LOG_COLLECT_LOCATION,
 * LOG_COLLECT_JOURNEY and LOG_COLLECT_PRODUCT values all begin with LOG_COLLECT_, so a prefix test
 * with it matches these three.
 */
package gira.domain;

/*
 * 该类是反映社交活动的日志
 */
public class SocialActivityLog extends GiraObject {

	private String userId; // 活动所属用户的id，都是由user发起的活动

	private String action;// 活动类型
	/**
	 * For example, for one action type the slots might hold the target's id and name. Readers must
	 * know the action to read the slots correctly.
	 */
	private String param1;// 内容记录1，视具体的活动类型而定
	private String param2;// 内容记录2
	private String param3;// 内容记录3
	private String param4;// 内容记录4
	private String param5;// 内容记录5

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getParam4() {
		return param4;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

	public String getParam5() {
		return param5;
	}

	public void setParam5(String param5) {
		this.param5 = param5;
	}

	public String getLOG_FOLLOW() {// 关注其他人
		return LOG_FOLLOW;
	}

	public String getLOG_WRITE_POST() {// 写日志
		return LOG_WRITE_POST;
	}

	public String getLOG_COMMENT_POST() {// 评论日志
		return LOG_COMMENT_POST;
	}

	public String getLOG_COMMENT_LOCATION() {// 评论地点
		return LOG_COMMENT_LOCATION;
	}

	public String getLOG_COMMENT_JOURNEY() {// 评论路线
		return LOG_COMMENT_JOURNEY;
	}

	public String getLOG_RECOMMEND_GROUP() {// 推荐圈子
		return LOG_RECOMMEND_GROUP;
	}

	public String getLOG_RECOMMEND_POST() {// 推荐日志
		return LOG_RECOMMEND_POST;
	}

	public String getLOG_JOIN_GROUP() {// 加入圈子
		return LOG_JOIN_GROUP;
	}

	public String getLOG_COLLECT_LOCATION() {// 收集地点
		return LOG_COLLECT_LOCATION;
	}

	public String getLOG_COLLECT_JOURNEY() {// 收集路线
		return LOG_COLLECT_JOURNEY;
	}

	/**
	 * The getter's lowercase l follows the constant's name; the value it returns is
	 * "LOG_MANAGE_GROUP".
	 */
	public String getlOG_MANAGE_GROUP() {
		return lOG_MANAGE_GROUP;
	}

	public String getLOG_UPGRADE_ADMINISTRATOR() {// 提升管理员
		return LOG_UPGRADE_ADMINISTRATOR;
	}

	public String getLOG_DOWN_TO_MEMBER() {// 管理员降级为普通成员
		return LOG_DOWN_TO_MEMBER;
	}

	public String getLOG_KICK_MEMBER() {// 踢出成员
		return LOG_KICK_MEMBER;
	}

	public String getLOG_MEMBER_JOIN() {// 成员加入圈子
		return LOG_MEMBER_JOIN;
	}

	/**
	 * The only code that is a prefix rather than a complete action value.
	 */
	public static final String LOG_COLLECT_ = "LOG_COLLECT_";// 收藏
	public static final String LOG_FOLLOW = "LOG_FOLLOW";// 关注其他人
	public static final String LOG_WRITE_POST = "LOG_WRITE_POST";// 写日志
	public static final String LOG_COMMENT_POST = "LOG_COMMENT_POST";// 评论日志
	/**
	 * The stored value is spelled differently from the constant's name, so code must compare
	 * against this constant rather than a typed literal.
	 */
	public static final String LOG_COMMENT_LOCATION = "LOG_COMEMNT_LOCATION";// 评论地点
	public static final String LOG_COMMENT_JOURNEY = "LOG_COMMENT_JOURNEY";// 评论路线
	public static final String LOG_RECOMMEND_GROUP = "LOG_RECOMMEND_GROUP";// 推荐圈子
	public static final String LOG_RECOMMEND_POST = "LOG_RECOMMEND_POST";// 推荐日志
	public static final String LOG_JOIN_GROUP = "LOG_JOIN_GROUP";// 加入圈子
	public static final String LOG_COLLECT_LOCATION = "LOG_COLLECT_LOCATION";// 收集地点

	public static final String LOG_COLLECT_JOURNEY = "LOG_COLLECT_JOURNEY";// 收集路线
	public static final String lOG_MANAGE_GROUP = "LOG_MANAGE_GROUP";// 管理圈子
	public static final String LOG_UPGRADE_ADMINISTRATOR = "LOG_UPGRADE_ADMINISTRATOR";// 提升管理员
	public static final String LOG_DOWN_TO_MEMBER = "LOG_DOWN_TO_MEMBER";// 管理员降级为普通成员
	public static final String LOG_KICK_MEMBER = "LOG_KICK_MEMBER";// 踢出成员
	public static final String LOG_MEMBER_JOIN = "LOG_MEMBER_JOIN";// 成员加入圈子

	public static final String LOG_COLLECT_PRODUCT = "LOG_COLLECT_PRODUCT";
	public static final String LOG_FORBID_MEMBER = "LOG_FORBID_MEMBER";// 成员禁言

}
