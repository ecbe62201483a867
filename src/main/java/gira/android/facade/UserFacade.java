/*
 * Manages the app's user records and favorite items through two data helpers, and keeps the
 * logged-in user in memory. A user's state is an integer status written by activeUser, sleepUser
 * and trialUser and read back by findActiveUser and findSleepUser. The constructor calls login, so
 * getUser returns a user with id 1 from construction on. Favorite calls pass straight to the
 * helper, except the list queries, which convert lists to arrays.
 */
package gira.android.facade;

import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.FavoriteItemDataHelper;
import gira.android.datahelper.UserDataHelper;
import gira.domain.FavoriteItem;
import gira.domain.Tourist;
import gira.domain.User;

import java.util.ArrayList;

public class UserFacade extends GirandroidFacade {

    /**
     * Values written to the user's status and queried by findByUserStatus.
     */
    public static final int STATUS_CLIENT_ACTIVE = 2;
    public static final int STATUS_CLIENT_SLEEP = -2;
    public static final int STATUS_TRIAL_USER = -3;

    private UserDataHelper userDataHelper;
    private FavoriteItemDataHelper favoriteItemDataHelper;

    private User user;

	public UserFacade(GirandroidFactory factory) {
		super(factory);
        this.userDataHelper = new UserDataHelper(factory.getApplication());
        this.favoriteItemDataHelper = new FavoriteItemDataHelper(factory.getApplication());
        // Stays null only briefly, since the login call below fills it before the constructor
        // returns.
        this.user = null;

        // init user
        this.login(null, null);
	}

    public void createUser(Tourist tourist) {
        if (tourist!= null){
            this.userDataHelper.insert(tourist);
        }
    }

    public void updateTourist(User tourist) {
        if (tourist!= null){
            this.userDataHelper.update(tourist);
        }
    }

    /**
     * Only users already present in the store are changed; for an unknown id neither the object
     * nor the store is touched.
     */
    public void sleepUser(User tourist) {
        if (tourist!=null && this.userDataHelper.findById(tourist.getId()) != null){
            tourist.setStatus(STATUS_CLIENT_SLEEP);
            this.userDataHelper.update(tourist);
        }
    }

    /**
     * Same existence check as sleepUser, with the trial status instead.
     */
    public void trialUser(User tourist) {
        if (tourist!=null && this.userDataHelper.findById(tourist.getId()) != null){
            tourist.setStatus(STATUS_TRIAL_USER);
            this.userDataHelper.update(tourist);
        }
    }

    public void deleteUser(User user) {
        if (user!= null){
            this.userDataHelper.delete(user);
        }
    }

    /**
     * Works as an upsert: the status is set on the object first, then the row is updated if the id
     * is found or inserted if not.
     */
    public void activeUser(User tourist) {
        if (tourist!= null){
            tourist.setStatus(STATUS_CLIENT_ACTIVE);
            if (this.userDataHelper.findById(tourist.getId()) != null){
                this.userDataHelper.update(tourist);
            }
            else{
                this.userDataHelper.insert(tourist);
            }
        }
    }

    public User findActiveUser(){
        return this.userDataHelper.findByUserStatus(STATUS_CLIENT_ACTIVE);
    }
    public User findSleepUser(){
        return this.userDataHelper.findByUserStatus(STATUS_CLIENT_SLEEP);
    }

    /**
     * Each call replaces the held user with a new object, so changes made to the previous one
     * through getUser are not carried over.
     */
    public User login(String username, String passwordHash){
        // credentials are not checked; a fixed user is created
        user = new User();
        user.setId(1L);

        return user;
    }

    public User getUser() {
        return user;
    }

    public FavoriteItem createFavoriteItem(FavoriteItem favoriteItem){
        FavoriteItem insertedFavoriteItem = this.favoriteItemDataHelper.insert(favoriteItem);
        return insertedFavoriteItem;
    }

    public int updateFavoriteItem(FavoriteItem favoriteItem){
        return this.favoriteItemDataHelper.update(favoriteItem);
    }

    public int removeFavoriteItem(FavoriteItem favoriteItem){
        return this.favoriteItemDataHelper.delete(favoriteItem);
    }

    /**
     * Returns null rather than an empty array when the helper gives null or no items, so callers
     * must check for null before reading the length.
     */
    public FavoriteItem[] getAllFavorites() {
        ArrayList<FavoriteItem> favoriteItems = this.favoriteItemDataHelper.findAll();
        FavoriteItem[] ret = null;
        if (favoriteItems != null && favoriteItems.size() > 0){
            ret = new FavoriteItem[favoriteItems.size()];
            // The array is presized to the list length, so toArray fills and returns that same
            // array.
            ret = favoriteItems.toArray(ret);
        }
        return ret;
    }


    /**
     * Follows the same null-on-empty rule as getAllFavorites, limited to one item class name.
     */
    public FavoriteItem[] getAllFavouritesByItemClass(String itemClassName) {
        FavoriteItem[] ret = null;
        ArrayList<FavoriteItem> favoriteItems = this.favoriteItemDataHelper.findByItemClass(itemClassName);
        if (favoriteItems != null && favoriteItems.size() > 0){
            ret = new FavoriteItem[favoriteItems.size()];
            ret = favoriteItems.toArray(ret);
        }
        return ret;
    }

    public FavoriteItem getFavoriteOfClassNameAndId(String itemClassName, long itemId) {
        FavoriteItem favoriteItem = this.favoriteItemDataHelper.findByItemClassAndItemId(itemClassName, itemId);
        return favoriteItem;
    }
}
