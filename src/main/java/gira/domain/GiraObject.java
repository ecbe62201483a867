/*
 * Holds the identity and shared fields that every domain entity inherits, plus props, one string
 * of key-value pairs. getProp scans the pairs for a key. setProp rebuilds the string without the
 * key's old pair and appends the new one. setIcon1, setIcon2 and Journey's prop-backed accessors
 * go through these two methods. Gson skips downloadProgress when it is set to require @Expose.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * The base of every entity: identity, the common fields and the props, one string of KEY:=VALUE pairs joined
 * by ";;".
 */
public class GiraObject implements Serializable {

	/**
	 * These separators frame the props format, so a key or value that contains one would be split
	 * apart.
	 */
	private static final String PAIR_SEPARATOR = ";;";

	private static final String KEY_SEPARATOR = ":=";

	@Expose
	protected long id;
	@Expose
	protected String name;
	@Expose
	protected String props;
	@Expose
	protected String comments;
	@Expose
	protected String tag;
	@Expose
	protected int status;
	@Expose
	protected int type;
	@Expose
	protected int clientStatus;
	@Expose
	protected Date createTime;
	@Expose
	protected Date updateTimeStamp;
	@Expose
	protected String uuid;
	protected int downloadProgress;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	/**
	 * @return the value of the key in the props, or null when it has none
	 */
	public String getProp(String key) {
		if (props == null) {
			return null;
		}
		// Split drops trailing empty pieces, and a piece with no ":=" is skipped. For
		// "A:=1;;B:=2", getProp("B") returns "2". If a key appears twice, the first match wins.
		for (String pair : props.split(PAIR_SEPARATOR)) {
			int index = pair.indexOf(KEY_SEPARATOR);
			if (index >= 0 && pair.substring(0, index).equals(key)) {
				// The value is everything after the first ":=", so "B:=" gives an empty string.
				return pair.substring(index + KEY_SEPARATOR.length());
			}
		}
		return null;
	}

	/**
	 * Writes the pair of the key into the props, replacing the one it had.
	 */
	public void setProp(String key, String value) {
		StringBuilder builder = new StringBuilder();
		if (props != null) {
			for (String pair : props.split(PAIR_SEPARATOR)) {
				// Empty pieces and the key's own pair are dropped; the match is on the prefix
				// "key:=". setProp("A", "3") on "A:=1;;B:=2" gives "B:=2;;A:=3", which moves the
				// key to the end.
				if (pair.length() > 0 && !pair.startsWith(key + KEY_SEPARATOR)) {
					builder.append(pair).append(PAIR_SEPARATOR);
				}
			}
		}
		// A null value is written as the text "null", and getProp then returns that text.
		builder.append(key).append(KEY_SEPARATOR).append(value);
		props = builder.toString();
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getClientStatus() {
		return clientStatus;
	}

	public void setClientStatus(int clientStatus) {
		this.clientStatus = clientStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTimeStamp() {
		return updateTimeStamp;
	}

	public void setUpdateTimeStamp(Date updateTimeStamp) {
		this.updateTimeStamp = updateTimeStamp;
	}

	public long getUpdateTimeMillis() {
		Date date = getUpdateTimeStamp();
		return date == null ? -1 : date.getTime();
	}

	public void setUpdateTimeMillis(long updateTimeMillis) {
		// -1 is the no-date sentinel that getUpdateTimeMillis returns, so passing it leaves the
		// timestamp as it was.
		if (updateTimeMillis != -1) {
			setUpdateTimeStamp(new Date(updateTimeMillis));
		}
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The icons live only in props, under ICON1 and ICON2, and are read back with getProp.
	 */
	public void setIcon1(String icon1) {
		setProp("ICON1", icon1);
	}

	public void setIcon2(String icon2) {
		setProp("ICON2", icon2);
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
}
