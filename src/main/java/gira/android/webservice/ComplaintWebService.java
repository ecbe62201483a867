/*
 * Fetches a user's complaints from the complaint web service as a JSON-decoded array, sending the
 * user id as arg0; an IOException is printed and the method returns null.
 */
package gira.android.webservice;

import gira.android.GirandroidWebService;
import gira.domain.Complaint;

import java.io.IOException;
import java.util.HashMap;

public class ComplaintWebService extends GirandroidWebService {

	public ComplaintWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/ComplaintWS");
	}

	
	/**
	 * search complaints from server 
	 * @param userId
	 * @return
	 */
	public Complaint[] getComplaintsOfUserId(long userId){
		HashMap<String, Object> params = new HashMap<String, Object>(2);
	
		params.put("arg0", userId);

		Complaint[] result = null;
		try {
			result= (Complaint[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(),
					"getComplaintsOfUserIdJson",
					params, Complaint[].class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}



}
