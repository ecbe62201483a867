package gira.android.webservice;

import gira.android.GirandroidWebService;
import gira.domain.Position;
import gira.domain.User;
import gira.domain.misc.ArrayMapWrapper;
import gira.domain.pojo.EarthPoint;

import java.io.IOException;
import java.util.LinkedHashMap;

public class PositionWebService extends GirandroidWebService {
	public PositionWebService() {
		super();
		super.setUrl("http://www.travel-service.example/GiraWebServ/WS/PositionWS");
	}

	/**
	 * 记录一个position的点到webservice服务器终端，代表POI点
	 * @param user
	 * @param ep
	 */
	public Position recordPosition(User user, EarthPoint ep) throws IOException{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(4);
		// Coordinates are sent as strings in the order longitude, latitude, altitude. For example,
		// Double.toString(116.4) gives "116.4".
		params.put("arg0", user.getId());
		params.put("arg1", Double.toString(ep.getLongitude()));
		params.put("arg2", Double.toString(ep.getLatitude()));
		params.put("arg3", Double.toString(ep.getAltitude()));
		
		Position result = GirandroidWebService.getWSResponseJson(this.getNamespace(), 
				this.getUrl(), "recordPositionJson", params, Position.class);
		return result;
	}
	
	/**
	 * 记录一个position的点到webservice服务器组，代表POI点
	 * @param user
	 * @param groupId
	 * @param ep
	 */
	
	public Position recordPosition(User user, long groupId, EarthPoint ep) throws IOException{
		// Same as the point-only overload, with the group id added as arg1, which shifts the
		// coordinates to arg2 through arg4.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(5);
		params.put("arg0", user.getId());
		params.put("arg1", groupId);
		params.put("arg2", Double.toString(ep.getLongitude()));
		params.put("arg3", Double.toString(ep.getLatitude()));
		params.put("arg4", Double.toString(ep.getAltitude()));
		
		Position result = GirandroidWebService.getWSResponseJson(this.getNamespace(), 
				this.getUrl(), "recordPositionInGroupJson", params, Position.class);
		return result;
	}
	
	/**
	 * delete all points of a user in any group
	 * @param user
	 */
	public void deletePosition(User user) throws IOException{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(1);
		params.put("arg0", user.getId());
		
		// A null response type means no result is parsed. Only an IOException reports that the
		// call failed.
		GirandroidWebService.getWSResponseJson(this.getNamespace(), 
				this.getUrl(), "cleanPositionOfUser", params, null);
	}
	
	/**
	 * delete user's points only in a group
	 * @param user
	 * @param groupId
	 */
	public void deletePosition(User user, long groupId) throws IOException{
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(2);
		params.put("arg0", user.getId());
		params.put("arg1", groupId);
		
		// Removes only this user's points in the given group. Failure shows only as an
		// IOException.
		GirandroidWebService.getWSResponseJson(this.getNamespace(), 
				this.getUrl(), "cleanPositionInGroup", params, null);
	}
	//通过用户ID获取最新的一个POI点
	public EarthPoint getEarthPoint(User user) throws IOException {
		// The user id is the only argument. IOException propagates to the caller.
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(1);
		params.put("arg0", user.getId());
		
		EarthPoint result = GirandroidWebService.getWSResponseJson(this.getNamespace(), 
				this.getUrl(), "getEarthPointJson", params, EarthPoint.class);
		return result;
	}
	
	/**
	 * get map who is nearby user of userId and distance in <distance>
	 *
	 * @param userId, teh right side of ArrayMapWrapper is User, the left side is the distance between
	 * 				the user and me(Double)
	 * @return
	 * @throws IOException
	 */
	public ArrayMapWrapper getUsersNearBy(long userId, double distance) throws IOException {
		// The distance is sent as a string, e.g. 2.5 becomes "2.5".
		String sDistance = Double.toString(distance);
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(2);
		params.put("arg0", userId);
		params.put("arg1", sDistance);
		
		ArrayMapWrapper result = GirandroidWebService.getWSResponseJson(
				this.getNamespace(), this.getUrl(), "getUsersNearByJson", params, ArrayMapWrapper.class);
		return result;
	}
	
	/**
	 * get map who in the group of groupId
	 * @param userId the host user of this request
	 * @param groupId
	 * @return the right side of ArrayMapWrapper is User, the left side is the user's position,
	 * 		if he didn't create a position yet, the position need to be null
	 * @throws IOException
	 */
	
	public ArrayMapWrapper getGroupUsers(long userId, long groupId) throws IOException {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>(2);
		params.put("arg0", userId);
		params.put("arg1", groupId);
		
		ArrayMapWrapper result = GirandroidWebService.getWSResponseJson(
				this.getNamespace(), this.getUrl(), "getGroupUsersJson", params, ArrayMapWrapper.class);
		return result;
	}
}
