/*
 * Runs a local name search over journeys and locations and turns the matches into SearchResult
 * rows. Location results come first, each with a short fragment of its guide text stripped of
 * HTML, followed by journey results, which use their description as the fragment.
 */
package gira.android.facade;

import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.GuideInfoDataHelper;
import gira.android.datahelper.JourneyDataHelper;
import gira.android.datahelper.LocationDataHelper;
import gira.android.util.TextUtils;
import gira.domain.GuideInfo;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.pojo.SearchResult;

import java.util.ArrayList;

public class SearchFacade extends GirandroidFacade {

	private JourneyDataHelper journeyDataHelper;
	private LocationDataHelper locationDataHelper;
	private GuideInfoDataHelper guideInfoDataHelper;

	public SearchFacade(GirandroidFactory factory) {
		super(factory);
		journeyDataHelper = new JourneyDataHelper(factory.getApplication());
		locationDataHelper = new LocationDataHelper(factory.getApplication());
		guideInfoDataHelper = new GuideInfoDataHelper(factory.getApplication());
	}

	public ArrayList<SearchResult> searchLocal(String key) {
		ArrayList<SearchResult> searchResults = new ArrayList<SearchResult>();

		Journey[] journeys = journeyDataHelper.findByName(key);
		Location[] locations = locationDataHelper.findByName(key);

		if (locations != null) {
			for (Location location : locations) {
				// skip locations whose place type is greater than 6
				if (location.getPlace() != null && location.getPlace().getType() > 6)
					continue;

				SearchResult result = new SearchResult();
				result.set_class(Location.class.getName());
				result.setId(location.getId());
				GuideInfo guideInfo = null;
				if (location.getGuideInfo() != null) {
					guideInfo = guideInfoDataHelper.findById(location.getGuideInfo().getId());
				}
				// The fragment stays empty when there is no guide text or script.
				String fragment = "";
				if (guideInfo != null && guideInfo.getScript() != null) {
					try {
						// Stripped text of 45 characters becomes its first 30 plus "...". Shorter
						// text makes substring throw, and the catch then uses the whole stripped
						// text, e.g. 12 characters kept as they are.
						fragment = TextUtils.removeHtmlTag(guideInfo.getScript()).substring(0, 30) + "...";
					} catch (StringIndexOutOfBoundsException e) {
						fragment = TextUtils.removeHtmlTag(guideInfo.getScript());
					}
				}
				result.setFragment(fragment);
				result.setName(location.getName());
				searchResults.add(result);
			}
		}

		if (journeys != null) {
			for (Journey journey : journeys) {
				SearchResult result = new SearchResult();
				result.set_class(Journey.class.getName());
				result.setId(journey.getId());
				result.setFragment(journey.getDescription());
				result.setName(journey.getName());
				searchResults.add(result);
			}
		}

		return searchResults;
	}
}
