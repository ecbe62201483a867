/*
 * Client for the user web service, covering registration, login, password and profile changes, the
 * upgrade check, and adding, removing, editing or fetching favorites. Every method builds
 * positional argN parameters and calls getWSResponseJson with an operation name against the URL
 * set in the constructor. The account calls let IOException reach the caller, and the upgrade
 * check rethrows IOException but logs other errors. The favorite calls log every error and return
 * null instead. Objects sent whole are first turned into JSON by a Gson that writes only @Expose
 * fields.
 */
package gira.android.webservice;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidWebService;
import gira.domain.FavoriteItem;
import gira.domain.Tourist;
import gira.domain.UpgradeInfo;
import gira.domain.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class UserWebService extends GirandroidWebService {

	private static final String TAG = UserWebService.class.getSimpleName();

	public UserWebService() {
		super();
		setUrl("http://www.btrip.cn/GiraWebServ/WS/UserWS");
	}	
	
	/**
	 * 注册
	 * @throws IOException 
	 */
	public String rigister(Tourist tourist) throws IOException {
		// Name, password and nickname are sent in that fixed order as arg0 to arg2, and the reply
		// is returned as a String. A null tourist throws NullPointerException before any request
		// is made.
		LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(3);
		paramMap.put("arg0", tourist.getName());
		paramMap.put("arg1", tourist.getPassword());
		paramMap.put("arg2", tourist.getNickname());
		return getWSResponseJson(getNamespace(), getUrl(),
				"rigisterJson", paramMap, String.class);
	}

	/**
	 * 登陆
	 * @throws IOException 
	 */
	public String login(Tourist tourist) throws IOException {
		LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(2);
		paramMap.put("arg0", tourist.getName());
		paramMap.put("arg1", tourist.getPassword());
		return getWSResponseJson(getNamespace(), getUrl(),
				"loginJson", paramMap, String.class);
	}

	/**
	 * 修改密码
	 * @throws IOException 
	 */
	public String updatePassword(long userId,String oldPassword,String newPassword,
			String confirmPassword) throws IOException {
		// The three password strings are not compared in this method; all of them are passed on as
		// arg1 to arg3.
		LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(4);
		paramMap.put("arg0", userId);
		paramMap.put("arg1", oldPassword);
		paramMap.put("arg2", newPassword);
		paramMap.put("arg3", confirmPassword);
		return getWSResponseJson(getNamespace(), getUrl(),
				"updatePasswordJson", paramMap, String.class);
	}
	/*
	 * 更新用户信息
	 */
	public String update(User user) throws IOException{
		LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(4);
		paramMap.put("arg0", user.getId());
		paramMap.put("arg1", user.getPassword());
		paramMap.put("arg2", user.getNickname());
		paramMap.put("arg3", user.getSex());
		return getWSResponseJson(getNamespace(), getUrl(),
				"updateJson", paramMap, String.class);
	}
	
	/**
	 * 取得最新的更新包
	 * @param appName 应用名
	 * @param currentVersion 当前版本号
	 * @return
	 * @throws IOException 
	 */
	public UpgradeInfo getNewUpgradeInfo(String appName,int currentVersion) throws IOException{
		// The request is marked type 1 and records the device API level as a string, so SDK_INT 19
		// becomes "19", next to the caller's version and app name.
		UpgradeInfo upgradeInfo = new UpgradeInfo();
		upgradeInfo.setType(1);
		upgradeInfo.setClientOSVer(Build.VERSION.SDK_INT+"");
		upgradeInfo.setVersion(currentVersion);
		upgradeInfo.setAppName(appName);
		Log.d(TAG, "upgradeInfo.getClientOSVer() = " + upgradeInfo.getClientOSVer());
		UpgradeInfo ret = null;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String data = gson.toJson(upgradeInfo);
			HashMap<String, Object> paramMap = new HashMap<String, Object>(1);
			paramMap.put("arg0", data);
			ret = (UpgradeInfo) getWSResponseJson(getNamespace(), getUrl(),
					"getNewUpgradeInfoJson", paramMap, UpgradeInfo.class);
		}catch (IOException e) {
			throw e;
		} catch (Exception e) {
			Log.e(TAG, "getNewUpgradeInfo : " + e);
		}
		return ret;
	}
	/**
	 * Sends the user's id and the favorite as JSON, then returns the same favoriteItem object on
	 * success without reading the server's reply. Any exception, including a null user, yields
	 * null.
	 */
	public FavoriteItem collectFavoriteItem(User user,
			FavoriteItem favoriteItem) {
		FavoriteItem ret = favoriteItem;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(favoriteItem);
			LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(2);
			paramMap.put("arg0", user.getId());
			paramMap.put("arg1", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"collectFavoriteItemJson", paramMap, String.class);
		} catch (Exception e) {
			Log.e(TAG, "collectFavoriteItem : " + e);
			ret = null;
		}
		return ret;
	}
	/**
	 * Uses the same request shape as collectFavoriteItem with a different operation name. It
	 * returns the passed item on success and null on any error.
	 */
	public FavoriteItem deleteFavoriteItem(User user,
			FavoriteItem favoriteItem) {
		FavoriteItem ret = favoriteItem;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(favoriteItem);
			LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(2);
			paramMap.put("arg0", user.getId());
			paramMap.put("arg1", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"deleteFavoriteItemJson", paramMap, String.class);
		} catch (Exception e) {
			Log.e(TAG, "deleteFavoriteItem : " + e);
			ret = null;
		}
		return ret;
	}
	/**
	 * Works like collectFavoriteItem but for an edit. The local item, not a copy from the server,
	 * is returned on success, and null on any error.
	 */
	public FavoriteItem updateFavoriteItem(User user,
			FavoriteItem favoriteItem) {
		FavoriteItem ret = favoriteItem;
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(favoriteItem);
			LinkedHashMap<String, Object> paramMap = new LinkedHashMap<String, Object>(2);
			paramMap.put("arg0", user.getId());
			paramMap.put("arg1", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"updateFavoriteItemJson", paramMap, String.class);
		} catch (Exception e) {
			Log.e(TAG, "updateFavoriteItem : " + e);
			ret = null;
		}
		return ret;
	}
	/**
	 * This operation name has no Json suffix, unlike the others. Every exception inside is caught
	 * and logged, so a failed fetch returns null instead of throwing.
	 */
	public String getFavoriteDbOfUserId(long userId) throws IOException {
		String ret = null;
		try {
			HashMap<String, Object> paramMap = new HashMap<String, Object>(1);
			paramMap.put("arg0", userId);
			ret = GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"getFavoriteDbOfUserId", paramMap, String.class);
		} catch (Exception e) {
			Log.e(TAG, "getFavoriteDbOfUserId : " + e);
		}
		return ret;
	}

}
