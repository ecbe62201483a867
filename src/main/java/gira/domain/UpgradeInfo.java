/*
 * Describes a client application release offered for upgrade: the download location, numeric and
 * display versions, install file name and size, and the target client OS and OS version. Every
 * field is optional for Simple XML, so partial documents still deserialize, and every field is
 * marked for Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Marks the class as a root element for Simple XML.
 */
@Root
public class UpgradeInfo extends GiraObject {

	public UpgradeInfo() {
		super();
	}

	/**
	 * Status codes for how required an upgrade is; no field in this class stores them, so they
	 * travel separately.
	 */
	public static final int STATUS_OPTIONAL = 1;
	public static final int STATUS_MANDATORY = 2;
	@Expose
	@Element(required = false)
	private String downloadUrl;
	/**
	 * An integer version alongside the free-text versionName; if the XML element is absent, it
	 * stays 0.
	 */
	@Expose
	@Element(required = false)
	private int version;
	@Expose
	@Element(required = false)
	private String versionName;
	@Expose
	@Element(required = false)
	private String installFile;
	@Expose
	@Element(required = false)
	private String clientOS;
	@Expose
	@Element(required = false)
	private String clientOSVer;
	/**
	 * Size of the install file as a long; 0 when the value is missing from input.
	 */
	@Expose
	@Element(required = false)
	private long installFileSize;
	@Expose
	@Element(required = false)
	private String appName;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getInstallFile() {
		return installFile;
	}

	public void setInstallFile(String installFile) {
		this.installFile = installFile;
	}

	public String getClientOS() {
		return clientOS;
	}

	public void setClientOS(String clientOS) {
		this.clientOS = clientOS;
	}

	public String getClientOSVer() {
		return clientOSVer;
	}

	public void setClientOSVer(String clientOSVer) {
		this.clientOSVer = clientOSVer;
	}

	public long getInstallFileSize() {
		return installFileSize;
	}

	public void setInstallFileSize(long installFileSize) {
		this.installFileSize = installFileSize;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Client type codes; like the status codes, they are plain constants that no field here holds.
	 */
	public static final int TYPE_ANDROID = 1;
	public static final int TYPE_IPHONE = 2;

}
