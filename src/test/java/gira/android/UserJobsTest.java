/*
 * Drives the user centre under Robolectric against the local backend: logging in, registering,
 * editing the profile and password, and quitting. The helpers build on each other. userCenter
 * launches the app and opens the centre, userCenterEntry opens one of its rows, and type and
 * submit fill in and send a form. logIn chains these and then reads the result back through
 * users(), the user facade of the app's user factory. Every check on stored state goes through
 * that facade, so what it reads is what the app itself stored.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.activity.UserCenterActivity;
import gira.android.facade.UserFacade;
import gira.domain.User;

import giraserv.GiraWebServ;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	static UserFacade users() {
		return (UserFacade) ((GirandroidApplication) AppRunner.app()).getGirandroidFactory(GirandroidApplication.USER_FACTORY).getFacade();
	}

	/** The main screen's user centre; the entry of its list at the position opened. */
	static Activity userCenter() throws Exception {
		Activity main = AppRunner.launch();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.user_center)).performClick();
		return AppRunner.next(main);
	}

	static Activity userCenterEntry(int position) throws Exception {
		Activity center = userCenter();
		ListView list = (ListView) center.findViewById(R.id.user_center_list);
		// getChildAt counts from the first visible row, and in a freshly opened list that is row
		// 0, so the child index matches the adapter position.
		list.performItemClick(list.getChildAt(position), position, position);
		return AppRunner.next(center);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Submits the form with its button of the label, and waits for the answer: a toast or a new screen. */
	static void submit(final Activity activity, int label) throws Exception {
		// Clearing the toast and the started activities first means the wait below can end only on
		// the answer to this click. A toast left over from an earlier submit would otherwise end
		// it at once.
		ShadowToast.reset();
		AppRunner.clearStarted();
		AppRunner.button(activity.getWindow().getDecorView(), activity.getString(label)).performClick();
		AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(activity).peekNextStartedActivity() != null);
	}

	static User logIn(String name, String password) throws Exception {
		Activity login = userCenterEntry(0);
		type(login, R.id.login_name, name);
		type(login, R.id.login_password, password);
		submit(login, R.string.user_login);
		// findActiveUser returns null when the login was refused, as the test for an unknown name
		// and a wrong password shows.
		return users().findActiveUser();
	}

	@Test
	public void logInStoresTheActiveUserAndSyncsTheUsersJourneys() throws Exception {
		assertEquals(12, logIn("zhang", "123456").getId());
		// Starting the services that the login queued runs the sync of the user's journeys. Only
		// after that does the journey of type 2 exist in the local store.
		AppRunner.runStartedServices();
		assertEquals("长城一日团", JourneysJobsTest.journeys().getJourneysOfType(2)[0].getName());
		assertEquals(12, users().findActiveUser().getId());
	}

	@Test
	public void logInRefusesAnUnknownNameAndAWrongPassword() throws Exception {
		assertNull(logIn("nobody", "123456"));
		assertEquals(AppRunner.app().getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
		assertNull(logIn("zhang", "654321"));
		assertEquals(AppRunner.app().getString(R.string.user_password_wrong), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerCreatesTheUserAndRefusesATakenName() throws Exception {
		Activity register = userCenterEntry(1);
		type(register, R.id.name, "wang");
		type(register, R.id.password, "secret");
		type(register, R.id.nickname, "小王");
		submit(register, R.string.user_rigister);
		// A successful registration opens the user centre and makes the new user the active one.
		assertEquals(UserCenterActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("小王", users().findActiveUser().getNickname());

		register = userCenterEntry(1);
		type(register, R.id.name, "zhang");
		type(register, R.id.password, "secret");
		type(register, R.id.nickname, "张三");
		submit(register, R.string.user_rigister);
		assertEquals(AppRunner.app().getString(R.string.user_nickname_rigistered), ShadowToast.getTextOfLatestToast());
		// Only the name is changed here. The password and nickname typed for the earlier attempt
		// stay in their fields.
		type(register, R.id.name, "with blank");
		submit(register, R.string.user_rigister);
		assertEquals(AppRunner.app().getString(R.string.user_input_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileAndPasswordAreChangedAndQuitPutsTheUserToSleep() throws Exception {
		logIn("zhao", "123456");
		Activity center = userCenter();
		ListView entries = (ListView) center.findViewById(R.id.user_center_list);
		entries.performItemClick(entries.getChildAt(2), 2, 2);
		// Row 2 opens the profile editor. Its intent goes to AppRunner.takePhotoWhileRecreated
		// together with the id of the image view.
		Activity edit = AppRunner.takePhotoWhileRecreated(shadowOf(center).getNextStartedActivity(), R.id.ivUserImage);
		Bitmap taken = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.ivUserImage)).getDrawable()).getBitmap();
		// The photo must hold at most 640000 pixels; an 800 by 800 image, for example, just fits.
		assertTrue(taken.getWidth() * taken.getHeight() <= 640000);
		assertEquals("zhao", ((TextView) edit.findViewById(R.id.tvUserName)).getText().toString());
		type(edit, R.id.etUserNickname, "老赵");
		type(edit, R.id.etUserEmail, "zhao@gira.example");
		edit.findViewById(R.id.ivUserImage).performClick();
		AppRunner.pickFromGallery(edit);
		// Once a gallery image is picked, the text placeholder next to the image is hidden.
		assertEquals(View.GONE, edit.findViewById(R.id.tvUserImage).getVisibility());
		edit.findViewById(R.id.user_radio_female).performClick();
		submit(edit, R.string.header_edit);
		assertEquals("老赵", users().findActiveUser().getNickname());
		// Choosing the female radio button stores a sex of false.
		assertEquals(false, users().findActiveUser().getSex());
		assertEquals(true, users().findActiveUser().getProp("imageId") != null);

		Activity password = userCenterEntry(3);
		type(password, R.id.etOldPassword, "000000");
		type(password, R.id.etNewPassword, "abcdef");
		type(password, R.id.etConfirmPassword, "abcdef");
		submit(password, R.string.user_edit_password);
		// A wrong old password is refused with a toast. The correct one is then typed, and the new
		// password and its confirmation stay as they were.
		assertEquals(AppRunner.app().getString(R.string.user_password_wrong), ShadowToast.getTextOfLatestToast());
		type(password, R.id.etOldPassword, "123456");
		submit(password, R.string.user_edit_password);
		assertEquals(AppRunner.app().getString(R.string.user_update_password_success), ShadowToast.getTextOfLatestToast());

		center = userCenter();
		ListView list = (ListView) center.findViewById(R.id.user_center_list);
		// Row 5 logs the user out. No user stays active, and the centre's name label shows the
		// no_active_user text.
		list.performItemClick(list.getChildAt(5), 5, 5);
		assertNull(users().findActiveUser());
		assertEquals(AppRunner.app().getString(R.string.no_active_user), ((TextView) center.findViewById(R.id.tvUserName)).getText().toString());
	}
}
