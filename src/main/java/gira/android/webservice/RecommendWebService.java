/*
 * Client for the recommendation web service. Each method packs a user id, a position and a result
 * limit into positional arg0 to arg3 parameters and passes them to the inherited getWSResponseJson
 * with an operation name, decoding the reply as a RecommendResult array. The endpoint is set once
 * in the constructor through setUrl and is read back through getUrl for every call.
 */
package gira.android.webservice;

import gira.android.GirandroidWebService;
import gira.domain.pojo.RecommendResult;

import java.io.IOException;
import java.util.HashMap;

public class RecommendWebService extends GirandroidWebService {

	public RecommendWebService() {
		super();
		setUrl("http://www.btrip.cn/GiraWebServ/WS/RecommendWS");
	}

	/**
	 * 推荐相关的行程
	 */
	public RecommendResult[] recommendJourneys(long uesrId, double longitude,
			double latitude, int maxResults) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>(4);
		paramMap.put("arg0", uesrId);
		// Coordinates are sent as decimal strings, so 116.397 becomes "116.397", while the id and
		// the limit stay numeric.
		paramMap.put("arg1", Double.toString(longitude));
		paramMap.put("arg2", Double.toString(latitude));
		paramMap.put("arg3", maxResults);
		RecommendResult[] rr = null;
		try {
			rr = getWSResponseJson(getNamespace(), getUrl(),
					"recommendJourneysJson", paramMap, RecommendResult[].class);

		} catch (IOException e) {
			// An IOException only prints a trace and leaves rr null, so callers must check for
			// null.
			e.printStackTrace();
		}
		return rr;
	}

	/**
	 * 推荐相关的兴趣点
	 */
	public RecommendResult[] recommendLocations(long uesrId, double longitude,
			double latitude, int maxResults) {
		HashMap<String, Object> paramMap = new HashMap<String, Object>(4);
		paramMap.put("arg0", uesrId);
		paramMap.put("arg1", Double.toString(longitude));
		paramMap.put("arg2", Double.toString(latitude));
		paramMap.put("arg3", maxResults);
		RecommendResult[] rr = null;
		try {
			rr = getWSResponseJson(getNamespace(), getUrl(),
					"recommendLocationsJson", paramMap, RecommendResult[].class);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rr;
	}
}
