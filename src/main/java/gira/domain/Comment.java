/*
 * A read-only comment entity: its text, date, rating, author and attached media, all exposed to
 * Gson.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class Comment extends GiraObject {

	@Expose
	private String content;
	@Expose
	private Date date;
	@Expose
	private Set<MediaFile> mediaFiles = new LinkedHashSet<MediaFile>();
	@Expose
	private double rating;
	@Expose
	private User theUser;

	public String getContent() {
		return content;
	}

	public Date getDate() {
		return date;
	}

	public Set<MediaFile> getMediaFiles() {
		return mediaFiles;
	}

	public double getRating() {
		return rating;
	}

	public User getTheUser() {
		return theUser;
	}
}
