/*
 * Robolectric tests for product and scenery search, the handling of a sleeping user at launch, and
 * leaving the app with two back presses. searched() presses the search button and waits for the
 * results activity, which starts in the background. The product test also uses the time and price
 * range grid and the price filter, whose choice reaches the results screen as a result from
 * OptionsActivity.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.activity.OptionsActivity;
import gira.android.activity.ProductActivity;
import gira.domain.Tourist;

import giraserv.GiraWebServ;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductsStartJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	static Activity searched(Activity form) throws Exception {
		AppRunner.button(form.getWindow().getDecorView(), form.getString(R.string.search)).performClick();
		// Waits until an activity start is queued before taking it with AppRunner.next.
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		return AppRunner.next(form);
	}

	@Test
	public void aProductIsFoundByKeywordAndViewed() throws Exception {
		Activity form = SearchShopJobsTest.fromMain(AppRunner.launch(), R.string.product);
		form.findViewById(R.id.btnTime).performClick();
		GridView ranges = (GridView) form.findViewById(R.id.gvItems);
		// The time grid's row 0 is only rendered; the price button reuses the same grid, and
		// clicking its first entry must start a search with one result.
		ranges.getAdapter().getView(0, null, ranges);
		form.findViewById(R.id.btnPrice).performClick();
		ranges.performItemClick(ranges.getAdapter().getView(0, null, ranges), 0, 0);
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		assertEquals(1, ((ListView) AppRunner.next(form).findViewById(R.id.lvItems)).getAdapter().getCount());
		((EditText) form.findViewById(R.id.etSearchInput)).setText("故宫 深度");
		final Activity results = searched(form);
		ListView list = (ListView) results.findViewById(R.id.lvItems);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		Activity product = AppRunner.next(results);
		assertEquals(ProductActivity.class, product.getClass());
		assertEquals("故宫 深度一日游", ((TextView) product.findViewById(R.id.tvProductName)).getText().toString());
		product.findViewById(R.id.btnFee).performClick();
		// The fee button must move the details pager to page 1.
		assertEquals(1, ((ViewPager) product.findViewById(R.id.vpDetails)).getCurrentItem());

		results.findViewById(R.id.rlPriceFilter).performClick();
		Intent options = shadowOf(results).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
		// The options intent carries the choices and the current index, which must point at the
		// no_limit entry.
		assertEquals(product.getString(R.string.no_limit), options.getStringArrayExtra("options")[options.getIntExtra("selected", -1)]);
		// Returns index 1 as the user's choice, which must start a new filtered search whose first
		// item is still the product.
		shadowOf(results).receiveResult(options, Activity.RESULT_OK, new Intent().putExtra("selected", 1));
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		ListView filtered = (ListView) AppRunner.next(results).findViewById(R.id.lvItems);
		assertEquals("故宫 深度一日游", ((java.util.Map<?, ?>) filtered.getAdapter().getItem(0)).get("name"));
	}

	@Test
	public void sceneryRegionsAreFoundByKeyword() throws Exception {
		Activity form = SearchShopJobsTest.fromMain(AppRunner.launch(), R.string.tour);
		((EditText) form.findViewById(R.id.etSearchInput)).setText("故宫");
		ListView list = (ListView) searched(form).findViewById(R.id.lvItems);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void aSleepingUserGetsATrialUserAndNewJourneysAreAnnounced() throws Exception {
		// A tourist with id 99 is made active and then put to sleep; after launch and its
		// services, no sleeping user may remain.
		Tourist sleeping = new Tourist();
		sleeping.setId(99);
		sleeping.setName("sleeper");
		UserJobsTest.users().activeUser(sleeping);
		UserJobsTest.users().sleepUser(sleeping);
		AppRunner.launch();
		AppRunner.runStartedServices();
		assertEquals(null, UserJobsTest.users().findSleepUser());
		NotificationManager notifications = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification announced = shadowOf(notifications).getAllNotifications().get(0);
		// The first notification's text only has to contain the digit 2.
		assertTrue(announced.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2"));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		// Two back presses must finish the main screen, queue a stop of position recording, and
		// start the home screen.
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals("gira.intent.action.POSITION_RECORD_STOP", shadowOf(AppRunner.app()).getNextStartedService().getAction());
		Intent home = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
