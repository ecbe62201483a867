/*
 * Shows download management as two tabs, each a DownloadsTab started with its own clientStatus
 * extra, and lets those tabs ask this activity which locations they cover. The subject comes from
 * the launching intent and stays fixed for the activity's life. getLocations turns the subject
 * into a set of locations, or into every location known to the map facade when no subject was
 * given.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.domain.GiraObject;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The downloads: tabs of the locations downloading and downloaded, of the extra subject (a journey, item or
 * location) or, without one, of all the locations.
 */
public class DownloadActivity extends JourneyBaseActivity {

	private GiraObject subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subject = (GiraObject) getIntent().getSerializableExtra("subject");
		setTitle(getString(R.string.download_management));
		// These header buttons come from the journey screen's layout and do nothing here. Each id
		// must exist in the layout, or findViewById returns null and setVisibility throws.
		int[] hidden = { R.id.btnMap, R.id.btnEdit, R.id.btnHandDrawing, R.id.btnTeamMember, R.id.btnGoogleMap,
				R.id.btnDownload };
		for (int id : hidden) {
			findViewById(id).setVisibility(View.GONE);
		}
		// The tags "downloading" and "downloaded" are how callers find a tab, as the tests do with
		// "downloaded".
		addTab("downloading", getString(R.string.indownloading), getResources().getDrawable(R.drawable.tab_download1),
				new Intent(this, DownloadsTab.class).putExtra("clientStatus", 3));
		addTab("downloaded", getString(R.string.downloaded), getResources().getDrawable(R.drawable.tab_downloaded),
				new Intent(this, DownloadsTab.class).putExtra("clientStatus", 4));
	}

	public GiraObject getSubject() {
		return subject;
	}

	/**
	 * @return the locations of the subject, or all the locations without one
	 */
	public Set<Location> getLocations() {
		// A journey is looked up again in the journey facade by its id, so its locations come from
		// the facade and not from the serialized copy in the intent.
		if (subject instanceof Journey) {
			JourneyFacade journeyFacade = (JourneyFacade) ((GirandroidApplication) getApplication())
					.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
			return journeyFacade.getJourney(subject.getId()).getLocations();
		} else if (subject instanceof Item) {
			return ((Item) subject).getLocations();
		} else if (subject == null) {
			MapFacade mapFacade = (MapFacade) ((GirandroidApplication) getApplication())
					.getGirandroidFactory(GirandroidApplication.MAP_FACTORY).getFacade();
			Location[] all = mapFacade.findAllLocations();
			// A null array gives an empty set. Otherwise the LinkedHashSet keeps the facade's
			// order and drops duplicates.
			return all == null ? Collections.<Location>emptySet() : new LinkedHashSet<Location>(Arrays.asList(all));
		}
		// Any other subject is cast to Location and returned on its own.
		return Collections.singleton((Location) subject);
	}
}
