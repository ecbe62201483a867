/*
 * Fills a tab with a summary of the subject its parent JourneyBaseActivity currently holds. A
 * Journey gets a list of label and value rows from JourneySummaryAdapter. A Day shows its schedule
 * text, and a Location shows its place's coordinates formatted into a string resource. For a null
 * subject or any other type no layout is set, so the tab stays blank. parentActivity must be
 * assigned before the adapter is built, because the adapter's constructor reads the subject again.
 */
package gira.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.R;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;

import java.text.SimpleDateFormat;

public class SummaryTab extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires this tab to be hosted inside a JourneyBaseActivity.
		parentActivity = (JourneyBaseActivity)getParent();
		GiraObject object = parentActivity.getCurrentSubject();
		if (object != null) {
			if(object instanceof Journey){
				setContentView(R.layout.summary_journey);
				ListView listView = (ListView)findViewById(R.id.summary_journey_listview);
				JourneySummaryAdapter adapter = new JourneySummaryAdapter();
				listView.setAdapter(adapter);
			} else if (object instanceof Day) {
				setContentView(R.layout.summary_day);
				TextView tvDaySchedule = (TextView) findViewById(R.id.tvDaySchedule);
				Day day = (Day) object;
				tvDaySchedule.setText(day.getSchedule());
			} else if(object instanceof Location){
				setContentView(R.layout.summary_location);
				Location location = (Location) object;
				TextView tvEarthPoint = (TextView) findViewById(R.id.tvEarthPoint);
				String strEarthPoint = getResources().getString(R.string.location_earth_point);
				// The format string receives longitude, latitude and altitude, in that order.
				strEarthPoint = String.format(strEarthPoint, location.getPlace().getEarthPoint().getLongitude(),
						location.getPlace().getEarthPoint().getLatitude(), location.getPlace().getEarthPoint().getAltitude());
				tvEarthPoint.setText(strEarthPoint);
			}
		}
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
	
	class JourneyAdapterHolder{
		TextView tvLeft; 
		TextView tvMiddle;
	}

	class JourneySummaryAdapter extends BaseAdapter{
		
		/**
		 * Read from an integer resource; getView uses it to decide whether rows after the second
		 * shift by one case.
		 */
		private int customisedUserId;

		/**
		 * Row labels from a string array; their count is the row count.
		 */
		private String[] labels = null;
		/**
		 * A scratch reference reassigned on every getView call, holding no per-row state between
		 * calls.
		 */
		private JourneyAdapterHolder holder = null;
		private WindowManager manager = null;
		
		Journey journey = null;
		SimpleDateFormat sdf1 = new SimpleDateFormat(getResources().getString(R.string.item_details_dateformat));
		SimpleDateFormat sdf2= new SimpleDateFormat("kk:mm");

		
		public JourneySummaryAdapter() {
			labels = SummaryTab.this.getResources().getStringArray(R.array.summary_journey_labels);
			manager = SummaryTab.this.getWindowManager();
			journey = (Journey) parentActivity.getCurrentSubject();
			customisedUserId = getResources().getInteger(R.integer.customization_user_id);
		}

		@Override
		public int getCount() {
			return labels != null ? labels.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = SummaryTab.this.getLayoutInflater().inflate(R.layout.summary_journey_item, null);
				holder = new JourneyAdapterHolder();
				holder.tvLeft = (TextView)convertView.findViewById(R.id.tvLeft);
				holder.tvMiddle = (TextView)convertView.findViewById(R.id.tvMiddle);
				convertView.setTag(holder);
			}else{
				holder = (JourneyAdapterHolder) convertView.getTag();
			}
			holder.tvLeft.setText(labels[position]);
			// The label column takes a fifth of the display width, for example 144 pixels on a
			// 720-pixel-wide screen.
			holder.tvLeft.setWidth(manager.getDefaultDisplay().getWidth() / 5);
			// When the offset applies, each row after the second shows the next case: with
			// customisedUserId 3, position 2 shows the day count (case 3) and position 5 shows the
			// org and group names (case 6).
			int mutilationOffset = 1;
			// only customization 4 shows the travel date row; the others skip it
			switch (position > 1 && customisedUserId != 4 ? position + mutilationOffset : position) {
			case 0:
				holder.tvMiddle.setText(journey.getName());
				break;
			case 1:
				holder.tvMiddle.setText(journey.getDepartureRegion().getName());
				break;
			case 2:
				String travelDate = sdf1.format(journey.getTravelDate());
				holder.tvMiddle.setText(travelDate);
				break;
			case 3:
				// Number of days followed by the unit string from resources.
				holder.tvMiddle.setText(new StringBuilder(String.valueOf(journey.getDays().size())).append(getResources().getString(R.string.journey_length_unit)).toString());
				break;
			case 4:
				holder.tvMiddle.setText(journey.getTips());
				break;
			case 5:
				holder.tvMiddle.setText(journey.getDescription());
				break;
			case 6:
				String props = journey.getProps();
				// Org and group names are shown only when props is non-empty, and String.valueOf
				// turns a null name into the text null.
				if (props != null && !props.equals("")) {
					String orgName = journey.getOrgName();
					String groupName = journey.getGroupName();
					holder.tvMiddle.setText(
							new StringBuilder(String.valueOf(orgName)).append(" ").append(groupName).toString());
				} else {
					holder.tvMiddle.setText("");
				}
				break;
			}
			return convertView;
		}
		
	}
	
	private JourneyBaseActivity parentActivity;
	
}
