/*
 * Links a Favorite to one favorited object, held by its id and a class-name string instead of a
 * reference, together with an access modifier.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

public class FavoriteItem extends GiraObject {

	@Expose
	private int accessModifier;
	@Expose
	private Favorite favorite;
	/**
	 * The favorited object is held only as this id, with no reference here to resolve it.
	 */
	@Expose
	private long itemId;
	/**
	 * Gson takes the JSON name from the field, so the leading underscore is part of that name.
	 */
	@Expose
	private String _class;

	public int getAccessModifier() {
		return accessModifier;
	}

	public void setAccessModifier(int accessModifier) {
		this.accessModifier = accessModifier;
	}

	public Favorite getFavorite() {
		return favorite;
	}

	public void setFavorite(Favorite favorite) {
		this.favorite = favorite;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String get_class() {
		return _class;
	}

	public void set_class(String _class) {
		this._class = _class;
	}
}
