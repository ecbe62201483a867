/*
 * Tourist extends User with social links: the tourists who follow them (fans), the tourists they
 * follow, the locations they want to go to and have gone to, and their news. An unread mail count
 * is kept as a string in the inherited property store. All sets start empty, so getters do not
 * return null until a setter replaces a set with null.
 */
package gira.domain;

import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class Tourist extends User {



	private Set<Tourist> fans = new HashSet<Tourist>();
	private Set<Tourist> follow = new HashSet<Tourist>();
	/**
	 * Location keeps sets of Tourist with matching names (wantToGoTourist and haveGoneTourist) for
	 * the other side of these links.
	 */
	private Set<Location> wantToGo = new HashSet<Location>();
	private Set<Location> haveGone = new HashSet<Location>();
	private Set<News> news = new HashSet<News>();

	

	private static final long TOURIST_INACTIVE = 0;
	private static final long TOURIST_INACTIVE_AND_OTHER_ACCONT = 1;
	private static final long TOURIST_UNEBLA = -1;

	@JSON(serialize = false)
	public Set<Location> getWantToGo() {
		return wantToGo;
	}

	public void setWantToGo(Set<Location> wantToGo) {
		this.wantToGo = wantToGo;
	}

	@JSON(serialize = false)
	public Set<Location> getHaveGone() {
		return haveGone;
	}

	public void setHaveGone(Set<Location> haveGone) {
		this.haveGone = haveGone;
	}

	@JSON(serialize = false)
	public Set<Tourist> getFans() {
		return fans;
	}

	public void setFans(Set<Tourist> fans) {
		this.fans = fans;
	}

	@JSON(serialize = false)
	public Set<Tourist> getFollow() {
		return follow;
	}

	public void setFollow(Set<Tourist> follow) {
		this.follow = follow;
	}

	@JSON(serialize = false)
	public Set<News> getNews() {
		return news;
	}

	public void setNews(Set<News> news) {
		this.news = news;
	}
	
	/**
	 * Three outcomes: the stored string when present, "" when absent, and "0" if reading throws.
	 */
	@JSON(serialize = false)
	public String getUnreadMailNum() {
		String unreadMailNum = "";
		try {
			unreadMailNum = getProp("unreadMailNum");
			if (unreadMailNum == null) {
				unreadMailNum = "";
			}
		} catch (Exception e) {
			unreadMailNum = "0";
		}
		return unreadMailNum;
	}

	/**
	 * Any exception from setProp is printed and otherwise ignored.
	 */
	public void setUnreadMailNum(String unreadMailNum) {
		try {
			this.setProp("unreadMailNum", unreadMailNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
