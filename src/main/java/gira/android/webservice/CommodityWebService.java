/*
 * Fetches the commodities of a user from the commodity web service, passing the user id as arg0
 * and decoding the JSON reply into an array; a failed request yields null.
 */
package gira.android.webservice;

import gira.android.GirandroidWebService;
import gira.domain.Commodity;

import java.io.IOException;
import java.util.HashMap;

public class CommodityWebService extends GirandroidWebService {

	public CommodityWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/CommodityWS");
	}

	
	/**
	 * search Commodities from server
	 * @param userId
	 * @return
	 */
	public Commodity[] getCommodityOfUserId(long userId){
		HashMap<String, Object> params = new HashMap<String, Object>(1);
	
		params.put("arg0", userId);

		Commodity[] result = null;
		try {
			result= (Commodity[]) GirandroidWebService.getWSResponseJson(
					this.getNamespace(), this.getUrl(),
					"getCommodityOfUserIdJson",
					params, Commodity[].class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}


}
