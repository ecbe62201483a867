/*
 * A guide's media file and script text, exposed to Gson for JSON mapping.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class GuideInfo extends GiraObject {

	@Expose
	private MediaFile mediaFile;
	@Expose
	private String script;

	public MediaFile getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(MediaFile mediaFile) {
		this.mediaFile = mediaFile;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}
}
