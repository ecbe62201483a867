/*
 * Runs a keyword or condition search off the UI thread and reports its start and end to the
 * registered listeners. doInBackground copies the keyword, index and size from the SearchCondition
 * into fields and calls publishProgress, so onProgressUpdate fires onSearchFired on the UI thread.
 * It then queries either the local search facade or the search web service. onPostExecute hands
 * the result list and the same three values to every listener through onSearchDone, in the order
 * the listeners were added.
 */
package gira.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import gira.android.GirandroidApplication;
import gira.android.facade.SearchFacade;
import gira.android.webservice.SearchWebService;
import gira.domain.pojo.SearchCondition;
import gira.domain.pojo.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Searches the local database or the backend: execute(searchCondition, from, advanced), where from is 1 (local)
 * or 2 (remote) and advanced is SearchActivity's IS_ADVANCED_SERACH (111) for a search by condition.
 */
public class SearchTask extends AsyncTask<Object, Integer, ArrayList<SearchResult>> {
	/**
	 * Both callbacks are invoked from onProgressUpdate and onPostExecute, so they run on the UI
	 * thread and may touch views.
	 */
	public interface SearchTaskListener {
		void onSearchFired(String key, int index, int size);

		void onSearchDone(ArrayList<SearchResult> results, String key, int index, int size);
	}

	private static final int SEARCH_LOCAL = 1;
	private static final int IS_ADVANCED_SEARCH = 111;

	private Context context;
	/**
	 * Written in doInBackground before publishProgress, so the UI-thread callbacks can pass the
	 * same values back to the listeners.
	 */
	private String key;
	private int index;
	private int size;
	private ArrayList<SearchTaskListener> listeners = new ArrayList<SearchTaskListener>();

	public SearchTask(Context context) {
		this.context = context;
	}

	public void addSearchTaskListener(SearchTaskListener listener) {
		listeners.add(listener);
	}

	@Override
	protected ArrayList<SearchResult> doInBackground(Object... params) {
		SearchCondition condition = (SearchCondition) params[0];
		key = condition.getKeyword();
		index = condition.getIndex();
		size = condition.getSize();
		publishProgress();
		GirandroidApplication app = (GirandroidApplication) context.getApplicationContext();
		// Any value other than SEARCH_LOCAL goes to the web service. The local path uses only the
		// keyword, ignores index and size, and never reads params[2].
		if ((Integer) params[1] == SEARCH_LOCAL) {
			SearchFacade searchFacade = (SearchFacade) app.getGirandroidFactory(GirandroidApplication.SEARCH_FACTORY).getFacade();
			return searchFacade.searchLocal(key);
		}
		SearchWebService searchWebService = (SearchWebService) app.getGirandroidWebService(GirandroidApplication.SEARCH_WEBSERVICE);
		long userId = app.getUser_2().getId();
		// When params[2] is 111 the whole condition is sent; any other value sends only the
		// keyword, index and size.
		SearchResult[] results = (Integer) params[2] == IS_ADVANCED_SEARCH
				? searchWebService.searchByCondition(userId, condition)
				: searchWebService.search(userId, key, index, size);
		// A null answer from the service becomes an empty list, so on the remote path listeners
		// never get null.
		return results == null ? new ArrayList<SearchResult>() : new ArrayList<SearchResult>(Arrays.asList(results));
	}

	/**
	 * Tells the listeners that the search has started.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		for (SearchTaskListener listener : listeners) {
			listener.onSearchFired(key, index, size);
		}
	}

	@Override
	protected void onPostExecute(ArrayList<SearchResult> results) {
		for (SearchTaskListener listener : listeners) {
			listener.onSearchDone(results, key, index, size);
		}
	}
}
