/*
 * Wraps the journey web service: each method packs its arguments as positional arg0, arg1 and so
 * on, serializes complex ones such as IdTimeStamps and Item with Gson, and decodes the JSON reply
 * into domain objects through the shared getWSResponseJson helper. The methods differ in how they
 * fail: some pass IOException to the caller, some log it and return null, and the count falls back
 * to 0.
 */
package gira.android.webservice;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import gira.android.GirandroidWebService;
import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.MediaFile;
import gira.domain.User;
import gira.domain.misc.IdTimeStamps;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class JourneyWebService extends GirandroidWebService {

	private static final String TAG = JourneyWebService.class.getSimpleName();

	public JourneyWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/JourneyWS");
	}

	/**
	 * get Journey of the id from server
	 * 
	 * @param id
	 * @return
	 */
	public Journey getJourney(long id) throws IOException {
		HashMap<String, Object> params = new HashMap<String, Object>(1);

		params.put("arg0", id);

		// No catch here, so a network failure reaches the caller as IOException.
		Journey result = GirandroidWebService.getWSResponseJson(
				this.getNamespace(), this.getUrl(), "getJourneyJson", params,
				Journey.class);
		return result;

	}

	/**
	 * get Journeys of the userid from server
	 * 
	 * @param userId
	 * @return
	 */
	public Journey[] getJourneysOfUser(long userId, IdTimeStamps its)
			throws IOException {
		Journey[] result = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>(1);

			params.put("arg0", userId);
			// The timestamps are sent as arg1 only when given, so a null its makes a request with
			// the user id alone.
			if (its != null) {
				Gson gson = new Gson();
				String its2Json = gson.toJson(its);
				params.put("arg1", its2Json);
			}

			result = (Journey[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(), "getJourneysOfUserIdJson",
					params, Journey[].class);

			// Sets each Day's journey and each Item's day from the nesting of the decoded tree, so
			// code that walks upward from an item reaches its day and journey.
			if (result != null) {
				for (Journey journey : result) {
					if (journey.getDays() != null) {
						for (Day day : journey.getDays()) {
							day.setJourney(journey);
							if (day.getItems() != null) {
								for (Item item : day.getItems()) {
									item.setDay(day);
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, "getJourneysOfUser : " + e);
		}

		return result;
	}
	
	/**
	 * get the count of latest Journeys of the userid from server
	 * 
	 * @param userId
	 * @return
	 */
	public int getLatestJourneysCount(long userId, IdTimeStamps its){
		int result = 0;
		try {
			// LinkedHashMap keeps the arguments in the order they were put, arg0 before arg1.
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(2);
			params.put("arg0", userId);
			//当时间戳为空null是，参数就不传
			if(its != null){
				Gson gson = new Gson();
				String its2Json = gson.toJson(its);
				params.put("arg1", its2Json);
			}

			String result_str = GirandroidWebService.getWSResponseJson(this.getNamespace(),
					this.getUrl(), "getLatestJourneysCountJson", params, String.class);
			// The count arrives as a string: "7" gives 7, an empty or null reply keeps 0, and a
			// non-numeric reply throws into the catch, which also leaves 0.
			if(!TextUtils.isEmpty(result_str)){
				result = Integer.parseInt(result_str);
			}
		} catch (Exception e) {
			Log.e(TAG, "getLatestJourneysCount : " + e);
		}
		return result;
	}

	/**
	 * get user's last Gira database
	 * 
	 * @param userId
	 * @return
	 */
	public String getDatabaseOfUser(long userId) throws IOException {
		String url = null;
		// Every exception, IOException included, is caught and logged here, so failure shows up as
		// a null URL and not as a thrown exception.
		try {
			HashMap<String, Object> params = new HashMap<String, Object>(1);

			params.put("arg0", userId);
			url = GirandroidWebService.getWSResponseJson(this.getNamespace(),
					this.getUrl(), "getGiraDbUrlOfUserIdJson", params,
					String.class);
		} catch (Exception e) {
			Log.e(TAG, "getDatabaseOfUser : " + e);
		}

		return url;
	}
	
	
	/**
	 * Search MediaFiles From server, according the IdTimeStamps
	 * 
	 * @param its
	 * @return
	 */
	public MediaFile[] getMediaFilesOfLocations(IdTimeStamps its)
			throws IOException {
		MediaFile[] result = null;
		try {
			Gson gson = new Gson();
			// The timestamps always go as arg0 in JSON form; any failure is logged and results in
			// null.
			String its2Json = gson.toJson(its);
			HashMap<String, Object> params = new HashMap<String, Object>(1);
			params.put("arg0", its2Json);

			result = (MediaFile[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(),
					"getMediaFilesOfLocationsJson", params, MediaFile[].class);

		} catch (Exception e) {
			Log.e(TAG, "getMediaFilesOfLocations : " + e);
		}

		return result;
	}
	
	/**
	 * create item on server
	 * @return
	 */
	public  String createItem(User user ,Item item ,long dayId){
		Gson gson = new Gson();
		// The item travels as a JSON string in arg1, between the user id and the day id; an
		// IOException is printed and the method returns null.
		String itemStr = gson.toJson(item);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(3);
	
		params.put("arg0", user.getId());
		params.put("arg1", itemStr);
		params.put("arg2", dayId);

		String result = null;
		try {
			result= (String) GirandroidWebService.getWSResponseJson(this.getNamespace(), this.getUrl(),
					"createItemJson", params, String.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	/**
	 * 
	 * update item on server
	 * @return
	 */
	public String updateItem(User user ,Item item ,long dayId){
		Gson gson = new Gson();
		// Same argument layout as createItem, aimed at the update operation; an IOException yields
		// null.
		String itemStr = gson.toJson(item);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(3);
	
		params.put("arg0", user.getId());
		params.put("arg1", itemStr);
		params.put("arg2", dayId);

		String result = null;
		try {
			result= (String) GirandroidWebService.getWSResponseJson(this.getNamespace(), this.getUrl(),
					"updateItemJson", params, String.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	
	/**
	 * delete item on server
	 * @return
	 */
	public String deleteItem(User user ,long itemId){
		// Only the user id and the item id are sent; an IOException is printed and the method
		// returns null.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(2);
	
		params.put("arg0", user.getId());
		params.put("arg1", itemId);

		String result = null;
		try {
			result= (String) GirandroidWebService.getWSResponseJson(this.getNamespace(), this.getUrl(),
					"deleteItemJson", params, String.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	
	}


}
