/*
 * Loads maps from the map web service, either one by id or all maps matching an IdTimeStamps
 * filter, decoding the JSON reply into Map objects.
 */
package gira.android.webservice;

import android.util.Log;

import com.google.gson.Gson;

import gira.android.GirandroidWebService;
import gira.domain.map.Map;
import gira.domain.map.Polyline;
import gira.domain.misc.IdTimeStamps;

import java.io.IOException;
import java.util.HashMap;

public class MapWebService extends GirandroidWebService {
	private static final String TAG = MapWebService.class.getSimpleName();

	public MapWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/MapWS");
	}

	
	/**
	 * get Map of the id from server
	 * @param id
	 * @return
	 */
	public Map getMap(long id) throws IOException{
		HashMap<String, Object> params = new HashMap<String, Object>(1);
	
		params.put("arg0", id);

		Map result = GirandroidWebService.getWSResponseJson(
				this.getNamespace(), this.getUrl(),"getMapJson",
				params, Map.class);
		
		// Adds up the LatLng points across all polylines for the debug log, skipping null lists:
		// polylines holding 10 and 5 points log 15.
		int count = 0;
		if(result.getPolylines() != null){
			for(Polyline p : result.getPolylines()){
				if(p.getLatLngs() != null){
					count = count + p.getLatLngs().size();
				}
			}
		}
		Log.d(TAG, "Map has " + count + " LanLngs." );
		
		return result;

	}
	
	/**
	 * Search Maps From server, according the IdTimeStamps
	 * @param its
	 * @return
	 */
	public Map[] getMapsOfLocations(IdTimeStamps its) throws IOException{
		Map[] result = null;
		try {
			Gson gson = new Gson();
			String its2Json = gson.toJson(its);
			HashMap<String, Object> params = new HashMap<String, Object>(1);
			// The timestamps go as a JSON string in arg0.
			params.put("arg0", its2Json);

			result = (Map[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(), "getMapsOfLocationsJson",
					params, Map[].class);
		}catch (IOException ioe) {
			// IOException reaches the caller, while any other failure is logged and null is
			// returned.
			throw ioe;
		} catch (Exception e) {
			Log.e(TAG, "getMapsOfLocations : " + e);
		}

		return result;

	}
	
}
