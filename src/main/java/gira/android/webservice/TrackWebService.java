/*
 * Uploads tracking records to the track web service, with one call for each record type: a whole
 * track, one segment or one point. Each method turns its object into JSON with a Gson that writes
 * only @Expose-annotated fields, sends that string as arg0 through the static getWSResponseJson,
 * and passes null as the result class because no reply is read. Failures of any kind are logged
 * under TAG and swallowed, so callers get no signal that a sync did not happen.
 */
package gira.android.webservice;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidWebService;
import gira.domain.Track;
import gira.domain.TrackPoint;
import gira.domain.TrackSegment;

import java.util.HashMap;

public class TrackWebService extends GirandroidWebService {

	private static final String TAG = TrackWebService.class.getSimpleName();

	public TrackWebService() {
		super();
		setUrl("http://www.btrip.cn/GiraWebServ/WS/TrackWS");
	}

	/**
	 * 同步行程
	 */
	public void syncTrack(Track track) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			// Fields without @Expose are left out of the JSON, so a field must carry that
			// annotation to reach the server.
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(track);
			HashMap<String, Object> paramMap = new HashMap<String, Object>(1);
			paramMap.put("arg0", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"syncTrackJson", paramMap, null);
		} catch (Exception e) {
			Log.e(TAG, "syncTrack fail : " + e);
		}
	}

	/**
	 * 同步行程片段
	 */
	public void syncTrackSegment(TrackSegment ts) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(ts);
			HashMap<String, Object> paramMap = new HashMap<String, Object>(1);
			paramMap.put("arg0", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"syncTrackSegmentJson", paramMap, null);
		} catch (Exception e) {
			Log.e(TAG, "syncTrackSegment fail : " + e);
		}
	}

	/**
	 * 同步轨迹点
	 */
	public void syncTrackPoint(TrackPoint tp) {
		try {
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonb.create();
			String loc = gson.toJson(tp);
			HashMap<String, Object> paramMap = new HashMap<String, Object>(1);
			paramMap.put("arg0", loc);
			GirandroidWebService.getWSResponseJson(getNamespace(), getUrl(),
					"syncTrackPointJson", paramMap, null);
		} catch (Exception e) {
			Log.e(TAG, "syncTrackPoint fail : " + e);
		}
	}
}
