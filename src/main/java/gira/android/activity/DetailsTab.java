package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.view.DetailsListAdapter;
import gira.domain.GiraObject;
import gira.domain.Journey;

/**
 * The details tab of a journey, day, item or location: an expandable list of the parent's current subject.
 */
public class DetailsTab extends TrackedActivity {
	private static final int MEDIA_VIEWED = 531;

	private GiraObject subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details);
		subject = ((JourneyBaseActivity) getParent()).getCurrentSubject();
		showDetails();
	}

	private void showDetails() {
		ExpandableListView detailsList = (ExpandableListView) findViewById(R.id.detailsList);
		DetailsListAdapter adapter = new DetailsListAdapter(this, this, subject);
		detailsList.setAdapter(adapter);
		detailsList.setOnGroupClickListener(adapter);
		detailsList.setOnChildClickListener(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MEDIA_VIEWED) {
			sendBroadcast(new Intent(LocationActivity.PLAY_AUDIOPLAY_ACTION));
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
		if (subject instanceof Journey) {
			// the journey's days as they stand when the user comes back: an item may have been added, edited or deleted
			JourneyFacade journeyFacade = (JourneyFacade) ((GirandroidApplication) getApplication())
					.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
			subject = journeyFacade.getJourney(subject.getId());
			showDetails();
		}
	}
}
