/*
 * Builds the complaint screen around a ComplaintAdapter on an expandable list. The journeys of
 * types 2 and 3 become the names shown, each with a group flag that is true for type 2, next to
 * selection arrays sized for the journeys, the complaint types and five photo paths. The list view
 * and the complaint text sit in public static fields that each onCreate resets. Photos come back
 * through onActivityResult, whether taken by the camera or picked from the gallery, and are handed
 * to the adapter as file paths.
 */
package gira.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.view.ComplaintAdapter;
import gira.domain.Journey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The complaint form: one of the user's journeys, the complaint types, the text and up to five photos; the
 * submission goes out through ComplaintBroadcastReciver.
 */
public class BtripComplaintActivity extends TrackedActivity {
	/**
	 * Request codes compared in onActivityResult to tell a gallery pick from a camera shot.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	/**
	 * Static state shared beyond this instance: cleared and rebound in every onCreate, so it
	 * refers to the most recently created screen.
	 */
	public static String COMPLAINT_CONTENT;
	public static ExpandableListView COMPLAINT_EXB_LISTVIEW;

	/**
	 * @return the journeys a complaint can be about: the group journeys, then the user's own
	 */
	public static List<Journey> getComplaintJourneys(GirandroidApplication app) {
		// The journey facade comes from the application's journey factory.
		JourneyFacade journeyFacade = (JourneyFacade) app.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
		List<Journey> journeys = new ArrayList<Journey>();
		// The order of this array fixes the order of the list; a type whose lookup returns null
		// adds nothing.
		for (int type : new int[] { 2, 3 }) {
			Journey[] ofType = journeyFacade.getJourneysOfType(type);
			if (ofType != null) {
				journeys.addAll(Arrays.asList(ofType));
			}
		}
		return journeys;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btrip_complaint);
		((TextView) findViewById(R.id.complaint_herder_text)).setText(R.string.look_fore_help);
		COMPLAINT_CONTENT = "";
		COMPLAINT_EXB_LISTVIEW = (ExpandableListView) findViewById(R.id.complaint_ExpandableListView);
		List<Journey> journeys = getComplaintJourneys((GirandroidApplication) getApplication());
		String[] names = new String[journeys.size()];
		boolean[] isGroup = new boolean[journeys.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = journeys.get(i).getName();
			// Only type 2 counts as a group; type 3 journeys get false.
			isGroup[i] = journeys.get(i).getType() == 2;
		}
		// The number of complaint type flags follows the string array resource, so a type added
		// there grows the array.
		int types = getResources().getStringArray(R.array.complaint_types_str_Array).length;
		// Fresh arrays: one unset flag per journey, one per complaint type, and five photo path
		// slots that all start null.
		ComplaintAdapter adapter = new ComplaintAdapter(this, names, isGroup, new boolean[names.length],
				new boolean[types], new String[5], -1, false);
		COMPLAINT_EXB_LISTVIEW.setAdapter(adapter);
		COMPLAINT_EXB_LISTVIEW.setOnChildClickListener(adapter);
		// The first group opens expanded when the screen appears.
		COMPLAINT_EXB_LISTVIEW.expandGroup(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed camera or picker changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		ComplaintAdapter adapter = (ComplaintAdapter) COMPLAINT_EXB_LISTVIEW.getExpandableListAdapter();
		if (requestCode == CAMERA_WITH_DATA) {
			// The camera result carries no path; it is read from the adapter's static
			// mCurrentPhotoFile, which must already name the file the camera wrote.
			adapter.saveImagepath(ComplaintAdapter.mCurrentPhotoFile.getPath());
		} else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null && data.getData() != null) {
			// A gallery result gives a Uri, which pathOf turns into a file path.
			adapter.saveImagepath(pathOf(data.getData()));
		}
	}

	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities above a MainActivity already in the task, instead of
		// stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired: paused here, resumed in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
