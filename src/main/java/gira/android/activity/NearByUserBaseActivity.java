/*
 * Base screen for journey and user activities. It reads the journey ("subject") and user extras,
 * and shares one static LocationManager. recordPositon sends the application's last known location
 * to the position web service, tied to a group when the group id is positive. onDelete asks the
 * position recording service to stop, onTalk opens team chat for the journey's group, and onHome
 * returns to MainActivity.
 */
package gira.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.webservice.PositionWebService;
import gira.domain.Journey;
import gira.domain.Position;
import gira.domain.User;
import gira.domain.pojo.EarthPoint;

import java.io.IOException;

public  class NearByUserBaseActivity extends TrackedActivity {
	/**
	 * Static, so it is shared by every instance and subclass; it is fetched only by the first
	 * onCreate that finds it null.
	 */
	public static LocationManager locationManager = null;

	/**
	 * Null when the intent carries no "subject" extra; onDelete allows for that.
	 */
	protected Journey journey;
	
	User user = null;
	String locationProvider = null;
	
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GirandroidApplication application = (GirandroidApplication) getApplication();
		
		journey = (Journey) getIntent().getSerializableExtra("subject");
		user =(User) getIntent().getSerializableExtra("user");
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
	}

	/**
	 * Nothing is sent when the application has no last known location. An IOException is printed
	 * and leaves position null, so only a successful call prints the returned position.
	 */
	public void recordPositon(long groupId) {
		
		Log.d("GPS", "gps been called");
		
		GirandroidApplication application = (GirandroidApplication) getApplication();
		
		Location location = application.getLastKnownLocation();
				
		if (location != null) {
			Log.d("\ufffd\ufffd\ufffd\ufffd  -->", String.valueOf(location.getLongitude()));
			Log.d("\u03b3\ufffd\ufffd  -->", String.valueOf(location.getLatitude()));
			Log.d("\ufffd\u07f6\ufffd  -->", String.valueOf(location.getAltitude()));

			PositionWebService positionWebService = (PositionWebService) application
					.getGirandroidWebService("POSITION_WEBSERVICE");

			// Longitude, latitude and altitude are copied from the platform Location into the
			// EarthPoint sent to the service.
			EarthPoint point = new EarthPoint();
			point.setLongitude(location.getLongitude());
			point.setLatitude(location.getLatitude());
			point.setAltitude(location.getAltitude());
			
			Position position = null;
			try {
				// A positive group id records the position against that group; zero or a negative
				// id uses the user-only call.
				if (groupId > 0) {
					position = positionWebService.recordPosition(user, groupId,
							point);

				} else {
					position = positionWebService.recordPosition(user, point);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (position != null) {
				System.out.println(position);
			}
		}
	}

	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// With CLEAR_TOP, activities above an existing MainActivity are finished, so the user does
		// not pile up copies of the home screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title is also written into the layout's tvTitle view, so a subclass must call
		// setTitle only after setting a content view that contains that id.
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
	}
	public void onOpenMap(View view) {

	}
	public void onSync(View view) {

	}

	public void onTalk(View view) {
		
		Intent intent = new Intent(this, TeamTalkActivity.class);
		intent.putExtra("journey_id", journey.getGroupId());
		// Team talk receives the journey's group id as "journey_id" and is started for a result
		// with request code 1.
		startActivityForResult(intent, 1);
	}
	
	public void onDelete(View view){
		Intent intent = new Intent();
		if (journey == null) {
				intent.setAction("gira.intent.action.POSITION_RECORD_STOP");
			
		} else {
			// Both branches send the same stop action; the group id extra is added only when a
			// journey is present.
			intent.putExtra("groupId", journey.getGroupId());
			intent.setAction("gira.intent.action.POSITION_RECORD_STOP");
		}

		intent.setPackage(getPackageName());
		startService(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	   protected void onResume() {
	      super.onResume();
	      MobclickAgent.onResume(this);    
   }
	

}
