/*
 * Client for the search web service, with a free-text query and a structured query. Both build
 * positional argN parameters, call getWSResponseJson against the URL set in the constructor, and
 * decode a SearchResult array. Any exception is logged and turned into a null result instead of
 * being thrown.
 */
package gira.android.webservice;

import android.util.Log;

import com.google.gson.Gson;

import gira.android.GirandroidWebService;
import gira.domain.pojo.SearchCondition;
import gira.domain.pojo.SearchResult;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SearchWebService extends GirandroidWebService {
	private static final String TAG = TrackWebService.class.getSimpleName();

	public SearchWebService() {
		super();
		setUrl("http://www.btrip.cn/GiraWebServ/WS/SearchWS");
	}

	public SearchResult[] search(long userId, String q, int startIndex,
			int maxResult) {

		SearchResult[] rr = null;
		try {
			// LinkedHashMap keeps arg0 to arg3 in insertion order whenever the map is iterated.
			LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(4);
			paramMap.put("arg0", userId);
			paramMap.put("arg1", q);
			paramMap.put("arg2", startIndex);
			paramMap.put("arg3", maxResult);
			rr = getWSResponseJson(getNamespace(), getUrl(), "searchJson",
					paramMap, SearchResult[].class);

		} catch (Exception e) {
			Log.e(TAG, "search : " + e);
		}
		return rr;
	}

	public SearchResult[] searchByCondition(long tuserId,
			SearchCondition searchCondition) {

		SearchResult[] rr = null;
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>(2);
			paramMap.put("arg0", tuserId);
			// A null condition makes no request and returns null. Otherwise the whole condition
			// object is sent as a single JSON string in arg1.
			if (searchCondition != null) {
				Gson gson = new Gson();

				String searchConditionJson = gson.toJson(searchCondition);
				paramMap.put("arg1", searchConditionJson);
				rr = getWSResponseJson(getNamespace(), getUrl(),
						"searchByConditionJson", paramMap,
						SearchResult[].class);
			}
		} catch (Exception e) {
			Log.e(TAG, "searchByCondition : " + e);
		}
		return rr;
	}
}
