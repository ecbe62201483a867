package gira.domain;

import org.apache.struts2.json.annotations.JSON;

/**
 * A Comment subtype that is tied to the Post it belongs to.
 */
public class PostComment extends Comment {
	private Post post;// in which post this comment is

	@JSON(serialize = false)
	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
	}
}
