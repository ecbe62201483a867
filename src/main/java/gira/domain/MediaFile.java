/*
 * Describes a stored media file: its title, file name, description, MIME type, size, path and URL,
 * plus the locations it shows and a GiraObject library. Every field is exposed to Gson. The
 * library has a getter but no setter, so only deserialization or reflection fills it.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.Set;

public class MediaFile extends GiraObject {

	@Expose
	private String title;
	@Expose
	private String filename;
	@Expose
	private String description;
	@Expose
	private String mimeType;
	@Expose
	private int size;
	@Expose
	private String path;
	@Expose
	private String url;
	@Expose
	private GiraObject mediaLibrary;
	/**
	 * getLocations returns this live set, so changes made by callers show through.
	 */
	@Expose
	private Set<Location> locations = new LinkedHashSet<Location>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The accessors are named URL while the field is url, and Gson uses the field name.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public GiraObject getMediaLibrary() {
		return mediaLibrary;
	}

	public Set<Location> getLocations() {
		return locations;
	}

	public void setLocations(Set<Location> locations) {
		this.locations = locations;
	}
}
