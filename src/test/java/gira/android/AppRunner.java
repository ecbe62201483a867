package gira.android;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Runs the app under Robolectric as the device would: the launcher intent, the screens it starts and the services
 * it asks for.
 */
public class AppRunner {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Forgets the activities started so far.
	 */
	public static void clearStarted() {
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	/**
	 * Starts the manifest's launcher activity, lets the splash screen pass and opens the screen it starts.
	 */
	public static Activity launch() throws Exception {
		clearStarted();
		newDevice();
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<?> splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		return start(next);
	}

	/**
	 * The button of the text in the view's tree, or null.
	 */
	public static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the button of the dialog the app shows last.
	 */
	public static void answerDialog(int which) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Chooses the entry of the list dialog (alertdoalog_listview) that the app shows last.
	 */
	public static void chooseInListDialog(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdoalog_listView);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Chooses the gallery in the photo source list that the app shows last, and answers the pick as the device's
	 * gallery does: a media store URI of its one picture.
	 */
	public static void pickFromGallery(Activity activity) throws Exception {
		chooseInListDialog(1);
		Files.copy(new File("stubs/server/image.png").toPath(), Gallery.picture().toPath(), StandardCopyOption.REPLACE_EXISTING);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	/**
	 * Opens the screen of the intent, taps its photo view, chooses the camera in the photo source list and takes a
	 * 3200x2400 photo into the file the screen named, while the device recreates the screen, as it may when the camera
	 * is in front; the new screen gets the camera's answer.
	 */
	public static Activity takePhotoWhileRecreated(Intent intent, int photoView) throws Exception {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(intent), intent).setup();
		screen.get().findViewById(photoView).performClick();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		chooseInListDialog(0);
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError(camera);
		}
		try (OutputStream photo = new FileOutputStream(Gallery.scanned)) {
			Bitmap.createBitmap(3200, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		}
		Activity recreated = screen.recreate().get();
		shadowOf(recreated).callOnActivityResult(3023, Activity.RESULT_OK, null);
		return recreated;
	}

	/** The device's gallery: one picture, its row giving the name before the path when all columns are asked for. */
	public static class Gallery extends ContentProvider {
		static File picture() {
			return new File(app().getExternalFilesDir(null), "IMG_0001.png");
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor row = new MatrixCursor(projection != null ? projection : new String[] { "_id", "_display_name", "_size", "_data" });
			row.newRow().add("_id", 1).add("_data", picture().getPath()).add("_size", picture().length()).add("_display_name", picture().getName());
			return row;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(picture(), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() {
			return true;
		}

		static String scanned;

		/** The media store's scan of the file that the camera is to write: it is indexed under a content URI. */
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle indexed = new Bundle();
			indexed.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return indexed;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Builds the activity of a tab of the tab activity, as the platform does: the tab activity is its parent.
	 */
	public static Activity tab(android.app.TabActivity parent, String tag) throws Exception {
		Intent intent = shadowOf(shadowOf(parent.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<?> controller = Robolectric.buildActivity(activityClass(intent), intent);
		shadowOf(controller.get()).setParent(parent);
		return controller.setup().get();
	}

	/**
	 * Lets the main looper and the background work run until the condition holds (10 s at most).
	 */
	public static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Opens the activity that the screen started last.
	 */
	public static Activity next(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Builds, creates and shows the activity of an intent that the app started.
	 */
	public static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return (Class<? extends Activity>) Class.forName(name);
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static Application device;

	/**
	 * A test is a new device and process, but the sandbox keeps statics: at a test's first call, no service runs,
	 * GirandroidConfig's download folder (the first test's) is emptied as the app made it, and no thumbnail is in
	 * the making.
	 */
	private static void newDevice() throws Exception {
		if (device != app()) {
			services.clear();
			org.apache.commons.io.FileUtils.cleanDirectory(new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY));
			gira.android.service.ProduceBitmapService.idMap.clear();
			device = app();
		}
	}

	/**
	 * Runs each service that the app has asked to start, as Android would: a service created once keeps running
	 * and takes the next intents until it stops itself.
	 *
	 * @return the actions run
	 */
	@SuppressWarnings("unchecked")
	public static List<String> runStartedServices() throws Exception {
		newDevice();
		List<String> actions = new ArrayList<String>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = app().getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
			}
			Service running = controller.withIntent(intent).startCommand(0, 1).get();
			if (running instanceof IntentService) {
				shadowOf((Looper) ReflectionHelpers.getField(running, "mServiceLooper")).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			actions.add(intent.getAction());
		}
		return actions;
	}

	/**
	 * Dialogs as on a device: showDialog creates the dialog, installs its content, then calls onPrepareDialog
	 * (Robolectric's own shadow prepares it before its content exists). Named in robolectric.properties.
	 */
	@Implements(Activity.class)
	public static class DeviceDialogs extends ShadowActivity {
		@RealObject
		Activity activity;

		@Override
		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(Dialogs.class, activity).showDialog(id, args);
		}

		@ForType(Activity.class)
		interface Dialogs {
			@Direct
			boolean showDialog(int id, Bundle args);
		}
	}

	/**
	 * A spinner or gallery as on a device: setSelection lays it out and tells its listener only when the selection
	 * changes (Robolectric's own shadow tells it at each call, so a listener that selects recurses). Named in
	 * robolectric.properties.
	 */
	@Implements(AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAdapterView {
		@RealObject
		AbsSpinner spinner;

		@Implementation
		protected void setSelection(int position) {
			reflector(Spinner.class, spinner).setSelection(position);
		}

		@ForType(AbsSpinner.class)
		interface Spinner {
			@Direct
			void setSelection(int position);
		}
	}
}
