/*
 * Drives the search, favourite, recommendation and shop screens under Robolectric against the
 * local HTTP backend, which backend() starts before the first test. Each test reaches its screen
 * through fromMain, which clicks a main-screen button found by its label and then opens the screen
 * that click started. Most tests begin from JourneysJobsTest.sync(), so the local store already
 * holds synced journeys. The expected names, counts and ids are the backend's seed data, so they
 * change if that data changes. Asynchronous loading is awaited with AppRunner.waitUntil before
 * anything is asserted.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.facade.UserFacade;
import gira.domain.FavoriteItem;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.pojo.SearchResult;

import giraserv.GiraWebServ;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchShopJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		// start() builds the server only while none is running and swallows a bind failure on the
		// port, so every test class can call it safely.
		GiraWebServ.start();
	}

	static Activity fromMain(Activity main, int button) throws Exception {
		// The button is found by its visible text, not by id, so renaming the string resource
		// changes which button is clicked.
		AppRunner.button(main.getWindow().getDecorView(), main.getString(button)).performClick();
		return AppRunner.next(main);
	}

	@Test
	public void aKeywordFindsLocalAndRemoteJourneysAndLocations() throws Exception {
		final Activity search = fromMain(JourneysJobsTest.sync(), R.string.search);
		final ListView results = (ListView) search.findViewById(R.id.lvSearchResults);
		// ListView has no getter for its scroll listener, so it is read from the private
		// mOnScrollListener field and later called directly to report that the list came to rest.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(results, "mOnScrollListener");
		// This switch to remote and back runs the idle-scroll handler before any keyword has been
		// entered.
		search.findViewById(R.id.remoteSearchLayout).performClick();
		scroll.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		search.findViewById(R.id.localSearchLayout).performClick();
		((EditText) search.findViewById(R.id.etSearchInput)).setText("长城");
		AppRunner.button(search.getWindow().getDecorView(), search.getString(R.string.search)).performClick();
		// The wait needs both conditions: the progress bar hidden and at least two rows. A bar
		// that is hidden too early would otherwise let the assertions read a list that is still
		// filling.
		AppRunner.waitUntil(() -> search.findViewById(R.id.pbSearching).getVisibility() != android.view.View.VISIBLE
				&& results.getAdapter().getCount() > 1);
		// Both names are checked by position, so the adapter's order of the local results is part
		// of what is tested.
		assertEquals("八达岭长城", ((SearchResult) results.getAdapter().getItem(0)).getName());
		assertEquals("长城一日团", ((SearchResult) results.getAdapter().getItem(1)).getName());
		// This count is kept so the end of the test can show that paging through remote results
		// leaves the local list as it was.
		int local = results.getAdapter().getCount();

		// No new search is clicked here. Switching to remote alone makes the list show remote
		// results for the same keyword.
		search.findViewById(R.id.remoteSearchLayout).performClick();
		ListAdapter remote = results.getAdapter();
		assertEquals("gira.domain.Journey", ((SearchResult) remote.getItem(0)).get_class());
		assertEquals("八达岭长城", ((SearchResult) remote.getItem(1)).getName());
		// Selecting the last row and then reporting an idle scroll asks the list for its next
		// remote page.
		results.setSelection(remote.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// SERIAL_EXECUTOR runs tasks one at a time in the order they were queued. Once this empty
		// task has run, any AsyncTask the scroll started has finished its background work.
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get();
		// The main looper is idled a second time so that the finished task's results are delivered
		// on the UI thread before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.localSearchLayout).performClick();
		assertEquals(local, results.getAdapter().getCount());
	}

	/**
	 * The search screen's advanced search with the settings the user chooses (kept from the last time), and the names
	 * of the count results it lists.
	 */
	static String advancedSearch(final Activity search, Consumer<Activity> choose, final int count) throws Exception {
		search.findViewById(R.id.btnSearchAdvanced).performClick();
		// Robolectric only records an activity started for a result, so its intent is taken from
		// the shadow and the settings screen is started by hand.
		Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
		Activity settings = AppRunner.start(asked);
		choose.accept(settings);
		settings.findViewById(R.id.advanced_search_seeting_conform).performClick();
		// This hands the settings' result back to the search screen as a real finish would. It
		// must happen before the search click, or the search runs with the old conditions.
		shadowOf(search).receiveResult(asked, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		AppRunner.button(search.getWindow().getDecorView(), search.getString(R.string.search)).performClick();
		final ListView results = (ListView) search.findViewById(R.id.lvSearchResults);
		// The list always has one more row than the results, and that extra row is the last one,
		// so the loop below stops one short. For example, two results make three rows, and names
		// are read from rows 0 and 1.
		AppRunner.waitUntil(() -> results.getAdapter().getCount() == count + 1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < results.getAdapter().getCount() - 1; i++) {
			names.add(((SearchResult) results.getAdapter().getItem(i)).getName());
		}
		// List.toString gives "[a, b]", and "[]" when there is no result, which is the form the
		// assertions compare against.
		return names.toString();
	}

	@Test
	public void theAdvancedSettingsSearchJourneysAndSceneryByCondition() throws Exception {
		final Activity search = fromMain(JourneysJobsTest.sync(), R.string.search);
		// These four searches run one after another on the same search screen. The expected lists
		// assume the earlier choices still apply, so reordering the calls changes the results.
		assertEquals("[北京三日游, 长城一日团]", advancedSearch(search, settings -> {
			settings.findViewById(R.id.start_location_show).performClick();
			// chooseInListDialog(1) picks the second entry of the list dialog that the click
			// opened.
			AppRunner.chooseInListDialog(1);
			assertEquals("北京", ((TextView) settings.findViewById(R.id.start_location_show)).getText().toString());
			settings.findViewById(R.id.journey_one_three_days).performClick();
		}, 2));
		assertEquals("[长城一日团]", advancedSearch(search, settings -> {
			settings.findViewById(R.id.journey_type_show).performClick();
			AppRunner.chooseInListDialog(1);
			settings.findViewById(R.id.money_under_three_hundreds).performClick();
		}, 1));
		assertEquals("[]", advancedSearch(search, settings -> {
			settings.findViewById(R.id.start_day_show).performClick();
			// Only the start-day dialog is confirmed, with nothing else changed. With the earlier
			// conditions no journey is left, so the wait is for zero results, which is a single
			// row.
			AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		}, 0));
		assertEquals("[故宫, 八达岭长城]", advancedSearch(search, settings -> {
			// This call switches the settings to the location search and then picks a region, so
			// the names expected next are places, not journeys.
			settings.findViewById(R.id.advanced_search_location).performClick();
			settings.findViewById(R.id.advanced_serach_region_show).performClick();
			AppRunner.chooseInListDialog(1);
			assertEquals("北京", ((TextView) settings.findViewById(R.id.advanced_serach_region_show)).getText().toString());
		}, 2));
	}

	@Test
	public void aFavouriteJourneyIsListedAndRemoved() throws Exception {
		Activity main = JourneysJobsTest.sync();
		TabActivity journeys = (TabActivity) fromMain(main, R.string.all_journeys);
		Activity own = AppRunner.tab(journeys, "MyJourneys");
		// The list has no id in this tab's content view, so it is taken as the content view's
		// first child.
		ListView list = (ListView) ((android.view.ViewGroup) own.findViewById(android.R.id.content)).getChildAt(0);
		// performItemClick needs a row view, so the adapter builds one for row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		TabActivity journey = (TabActivity) AppRunner.next(own);
		// Clicking tvFavorite toggles the favourite. This first click adds it, and the click
		// further down removes it.
		journey.findViewById(R.id.tvFavorite).performClick();
		UserFacade users = UserJobsTest.users();
		// The wait lasts until the favourite exists and its client status is no longer 5.
		AppRunner.waitUntil(() -> users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1) != null
				&& users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1).getClientStatus() != 5);
		assertEquals("北京三日游", users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1).getName());
		// After a second sync the backend has assigned the favourite its id, which the seed data
		// makes 4.
		JourneysJobsTest.sync();
		assertEquals(4, users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1).getFavorite().getId());

		Activity favorites = fromMain(AppRunner.launch(), R.string.favorite);
		ExpandableListAdapter groups = ((ExpandableListView) favorites.findViewById(R.id.lvFavoriteItems)).getExpandableListAdapter();
		assertEquals(1, groups.getChildrenCount(0));

		// The same journey screen is reused, so this second click removes the favourite that the
		// first click added.
		journey.findViewById(R.id.tvFavorite).performClick();
		AppRunner.waitUntil(() -> users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1) == null);
		assertNull(users.getFavoriteOfClassNameAndId(Journey.class.getName(), 1));
	}

	@Test
	public void recommendationsAndTheShopComeFromTheBackend() throws Exception {
		Activity main = AppRunner.launch();
		final Activity recommend = fromMain(main, R.string.recommend);
		final ExpandableListView items = (ExpandableListView) recommend.findViewById(R.id.lvRecommendItems);
		// The adapter is set only after the backend answers, so a null adapter means the list is
		// still loading.
		AppRunner.waitUntil(() -> items.getExpandableListAdapter() != null);
		assertEquals(2, items.getExpandableListAdapter().getGroupCount());
		assertEquals(2, items.getExpandableListAdapter().getChildrenCount(0));

		// The same main activity is reused to open the shop.
		final Activity shop = fromMain(main, R.string.commodity);
		final ListView commodities = (ListView) shop.findViewById(R.id.commodity_list);
		AppRunner.waitUntil(() -> commodities.getAdapter() != null);
		assertEquals(2, commodities.getAdapter().getCount());
		assertEquals("故宫纪念册", ((TextView) commodities.getAdapter().getView(0, null, commodities).findViewById(R.id.commodity_name)).getText().toString());
		EditText filter = (EditText) shop.findViewById(R.id.commodity_etFilterNameInput);
		filter.setText("故宫");
		AppRunner.button(shop.getWindow().getDecorView(), shop.getString(R.string.search)).performClick();
		assertEquals(1, commodities.getAdapter().getCount());
		// An empty filter followed by another search shows both commodities again.
		filter.setText("");
		AppRunner.button(shop.getWindow().getDecorView(), shop.getString(R.string.search)).performClick();
		assertEquals(2, commodities.getAdapter().getCount());
		commodities.performItemClick(commodities.getAdapter().getView(0, null, commodities), 0, 0);
		final Activity details = AppRunner.next(shop);
		final TextView phone = (TextView) details.findViewById(R.id.commodity_detials_phone_show);
		// The detail fields are filled asynchronously, and the phone text is the last thing waited
		// on before the other fields are checked.
		AppRunner.waitUntil(() -> phone.getText().toString().contains("010"));
		assertEquals("精美画册", ((TextView) details.findViewById(R.id.commodity_details_descripes)).getText().toString());
		assertEquals(1, ((Gallery) details.findViewById(R.id.commodity_show_image_gallery)).getAdapter().getCount());
		phone.performClick();
		// Clicking the phone number starts an activity whose data is a tel: URI of that number.
		assertEquals("tel:010-88888888", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFavouriteLocationNotStoredIsFetchedAndOpened() throws Exception {
		// The favourite is written straight into the local store. Only its class name and item id
		// say which location it refers to.
		FavoriteItem favorite = new FavoriteItem();
		favorite.setUuid("f-102");
		favorite.set_class(Location.class.getName());
		favorite.setItemId(102);
		favorite.setName("全聚德");
		UserJobsTest.users().createFavoriteItem(favorite);
		Activity favorites = fromMain(AppRunner.launch(), R.string.favorite);
		ExpandableListView list = (ExpandableListView) favorites.findViewById(R.id.lvFavoriteItems);
		// The position passed is the flat list position, which counts group header rows as well as
		// child rows.
		list.performItemClick(list.getExpandableListAdapter().getChildView(1, 0, false, null, list), 2, 0);
		// The place screen opens only after the location has been fetched, so the test waits until
		// any activity has been started.
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		TabActivity place = (TabActivity) AppRunner.next(favorites);
		assertEquals("全聚德", ((TextView) place.findViewById(R.id.tvTitle)).getText().toString());
		// After opening, the fetched location can be read from the local store by id.
		assertEquals("全聚德", PlacesJobsTest.location(102).getName());
	}
}
