/*
 * Reads location data from the location web service: paged comments of a location and a single
 * location by id, both decoded from JSON replies.
 */
package gira.android.webservice;

import gira.android.GirandroidWebService;
import gira.domain.Comment;
import gira.domain.Location;

import java.io.IOException;
import java.util.HashMap;

public class LocationWebService extends GirandroidWebService {

	public LocationWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/LocationWS");
	}

	
	/**
	 * search Comments from server of location
	 * @param userId,locationId,index,size
	 * @return
	 */
	public Comment[] getCommentsOfLocation(long userId,long locationId,int index,int size){
		// index and size pass straight through as arg2 and arg3 to page the comments; an
		// IOException is printed and the method returns null.
		HashMap<String, Object> params = new HashMap<String, Object>(4);
	
		params.put("arg0", userId);
		params.put("arg1", locationId);
		params.put("arg2", index);
		params.put("arg3", size);

		Comment[] result = null;
		try {
			result= (Comment[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(),
					"getCommentsOfLocationJson",
					params, Comment[].class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	
	/**
	 * get Location of the id from server
	 * @param id
	 * @return
	 */
	public Location getLocation(long id) throws IOException{
		HashMap<String, Object> params = new HashMap<String, Object>(1);
	
		params.put("arg0", id);

		// Unlike the comment query, network failures here reach the caller as IOException.
		Location result = GirandroidWebService.getWSResponseJson(
				this.getNamespace(), this.getUrl(),"getLocationJson",
				params, Location.class);
		return result;

	}
	
	
	
}
