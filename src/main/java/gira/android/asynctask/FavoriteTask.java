/*
 * Creates, updates or removes one favorite item off the UI thread, first syncing it with the
 * remote user web service when the sync flag resource is on, then writing the result to the local
 * user store. The command is passed as the first execute argument. doInBackground stores it in the
 * shared command field so that onPostExecute can report it to listeners. Listeners added before
 * execute get onFavoriteFired with the caller's item when the task starts. When it finishes they
 * get onFavoriteDone with the stored item, or with null when the remote or local step fails.
 */
package gira.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.webservice.UserWebService;
import gira.domain.FavoriteItem;

import java.util.ArrayList;

public class FavoriteTask extends AsyncTask<Object, Integer, FavoriteItem> {
	public interface FavoriteTaskListener {
		void onFavoriteFired(FavoriteItem favoriteItem);

		void onFavoriteDone(FavoriteItem favoriteItem, int command);
	}

	/**
	 * Command codes read from params[0]; UNKNOWN matches no switch case, so a task run with it
	 * does nothing and reports null.
	 */
	public final static int UNKNOWN = 0;
	public final static int CREATE = 1;
	public final static int UPDATE = 2;
	public final static int REMOVE = 3;

	private Context context;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; it stays
	 * UNKNOWN until doInBackground runs.
	 */
	private int command = UNKNOWN;
	/**
	 * The caller's item; doInBackground declares a local of the same name that shadows this field
	 * and holds the result.
	 */
	private FavoriteItem favoriteItem = null;
	private ArrayList<FavoriteTaskListener> listeners;

	public FavoriteTask(Context context, FavoriteItem favoriteItem) {
		this.context = context;
		this.favoriteItem = favoriteItem;
		listeners = new ArrayList<FavoriteTaskListener>();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(FavoriteItem favoriteItem) {
		// The favoriteItem here is the parameter holding doInBackground's result, not the field,
		// so listeners may receive null.
		for (FavoriteTaskListener listener : listeners) {
			listener.onFavoriteDone(favoriteItem, command);
		}
	}

	@Override
	protected void onPreExecute() {
		// Listeners get the caller's original item before any remote or local change has been
		// made.
		for (FavoriteTaskListener listener : listeners) {
			listener.onFavoriteFired(favoriteItem);
		}
	}

	@Override
	protected FavoriteItem doInBackground(Object... params) {
		FavoriteItem favoriteItem = null;
		GirandroidApplication app = (GirandroidApplication) context.getApplicationContext();
		UserFacade userFacade = (UserFacade) app.getGirandroidFactory("USER_FACTORY").getFacade();
		UserWebService userWebService = (UserWebService) app.getGirandroidWebService("USER_WEBSERVICE");
		// params[0] must be an Integer; a missing or differently typed argument throws before any
		// remote or local work.
		command = (Integer) params[0];

		switch (command) {
		case CREATE:
			// With the sync flag false the remote call is skipped and the caller's item is used
			// unchanged.
			if (context.getResources().getBoolean(R.bool.customization_favorite_sync)) {
				favoriteItem = userWebService.collectFavoriteItem(app.getUser_2(), this.favoriteItem);
			} else {
				favoriteItem = this.favoriteItem;
			}
			if (favoriteItem != null) {
				// Client status 1 is set on the item before it is saved locally.
				favoriteItem.setClientStatus(1);
				int ret = userFacade.updateFavoriteItem(favoriteItem);
				// Any return of zero or less counts as a local failure here, while UPDATE and
				// REMOVE treat only -1 as failure.
				if (ret <= 0) {
					favoriteItem = null;
				}
			} else {
				// When the remote create gives null, the caller's item is removed from the local
				// store and the task reports null.
				userFacade.removeFavoriteItem(this.favoriteItem);
			}
			break;
		case UPDATE:
			if (context.getResources().getBoolean(R.bool.customization_favorite_sync)) {
				favoriteItem = userWebService.updateFavoriteItem(app.getUser_2(), this.favoriteItem);
			} else {
				favoriteItem = this.favoriteItem;
			}
			if (favoriteItem != null) {
				int ret = userFacade.updateFavoriteItem(favoriteItem);
				if (ret == -1) {
					favoriteItem = null;
				}
			} else {
				// When the remote update gives null, the caller's item is still saved locally with
				// client status 1, but the task reports null.
				this.favoriteItem.setClientStatus(1);
				userFacade.updateFavoriteItem(this.favoriteItem);
			}
			break;
		case REMOVE:
			if (context.getResources().getBoolean(R.bool.customization_favorite_sync)) {
				favoriteItem = userWebService.deleteFavoriteItem(app.getUser_2(), this.favoriteItem);
			} else {
				favoriteItem = this.favoriteItem;
			}
			if (favoriteItem != null) {
				int ret = userFacade.removeFavoriteItem(favoriteItem);
				if (ret == -1) {
					favoriteItem = null;
				}
			} else {
				// A failed remote delete leaves the item in place locally, marked with client
				// status 1 and saved, and the task reports null.
				this.favoriteItem.setClientStatus(1);
				userFacade.updateFavoriteItem(this.favoriteItem);
			}
			break;
		}
		return favoriteItem;
	}

	/**
	 * Duplicates are ignored, so each listener is called once per callback.
	 */
	public synchronized void addFavoriteTaskListener(FavoriteTaskListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeFavoriteTaskListener(FavoriteTaskListener listener) {
		listeners.remove(listener);
	}

}
