/*
 * Shows one location's details tab inside a journey screen: the place description, then a row of
 * image entries and a row of video entries built from the location's media files. onCreate takes
 * the current subject from the parent activity, asks the media facade for its files and stores
 * them in mediaFiles, which initImages and initVideos both read. Each entry is a vertical box with
 * a thumbnail and the file name, tagged with its download path. Tapping an entry opens the file
 * through an ACTION_VIEW intent, or shows a toast if the file is absent.
 */
package gira.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.MediaFacade;
import gira.android.factory.MediaFactory;
import gira.android.util.ImageLoader;
import gira.domain.Location;
import gira.domain.MediaFile;

import java.io.File;

public class LocationDetailsTab extends TrackedActivity {

	private JourneyBaseActivity parentActivity;
	private TextView tvDescription;
	private LinearLayout llImages;
	private ListView lvAudios;
	private LinearLayout llVideos;
	/**
	 * Filled once in onCreate; when it is null, both the image and video loops are skipped.
	 */
	private MediaFile[] mediaFiles = null;
	
	private ImageLoader imageLoader;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_details);
		// The cast assumes this tab is hosted by a JourneyBaseActivity, and the next lines assume
		// its current subject is a Location.
		parentActivity = (JourneyBaseActivity) this.getParent();
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		llImages = (LinearLayout) findViewById(R.id.llImages);
		lvAudios = (ListView)findViewById(R.id.lvAudios);
		llVideos = (LinearLayout) findViewById(R.id.llVideos);
		Location location = (Location) parentActivity.getCurrentSubject();
		tvDescription.setText(location.getPlace().getDescription());

		MediaFactory mediaFactory = (MediaFactory) ((GirandroidApplication) getApplicationContext())
				.getGirandroidFactory(" MEDIA_FACTORY");
		MediaFacade mediaFacade = (MediaFacade) mediaFactory.getFacade();
		mediaFiles = mediaFacade.findMediaFilesOfLocation(location);
		
		// Must exist before initImages and initVideos run, since both pass it their thumbnail
		// requests.
		imageLoader = new ImageLoader(this);
		
		initImages();
		initAudios();
		initVideos();
		
		imageLoader.shutdown();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can bracket the time this tab is in
		// the foreground.
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initImages() {
		if (mediaFiles == null) {
			return;
		}
		
		for (final MediaFile mediaFile : mediaFiles) {
			// matches() must cover the whole string, so "image/jpeg" passes while a bare "image/"
			// fails and gets no entry.
			if (mediaFile.getMimeType().matches("image/\\S+")) {
				LinearLayout ll = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(params);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				ImageView ivThumbnail = new ImageView(this);

				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llParams.leftMargin = 4;
				ivThumbnail.setLayoutParams(llParams);
				// A placeholder is set before the loader is asked for the real thumbnail.
				ivThumbnail.setImageResource(R.drawable.photo);
				// Downloads are stored as root/media/id with no extension; id 42, for example,
				// gives root/media/42.
				final File imageFile = 
						new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media" + File.separator + mediaFile.getId());
				imageLoader.loadImageThumbnail(ivThumbnail, imageFile);
				ll.addView(ivThumbnail);

				// The path is kept on the tag so the click handler can rebuild the File from the
				// tapped view.
				ll.setTag(imageFile);

				TextView tvThumbnail = new TextView(this);
				tvThumbnail.setText(mediaFile.getName());
				ll.addView(tvThumbnail);
				llImages.addView(ll);

				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						File file = new File(v.getTag().toString());

						// A path that is missing or is a directory gets the toast instead of an
						// intent.
						if (file.exists() && file.isFile()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The MIME type comes from the record because the stored file name has
							// no extension to infer it from.
							String mime = mediaFile.getMimeType();
							intent.setDataAndType(Uri.fromFile(file), mime);
							startActivity(intent);
						} else {
							Toast.makeText(v.getContext(), R.string.cannot_open_file,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	
	private void initAudios() {
		// No audio rows are built; the list is hidden.
		lvAudios.setVisibility(View.GONE);
	}
	
	private void initVideos() {
		if (mediaFiles == null) {
			return;
		}
		
		for (final MediaFile mediaFile : mediaFiles) {
			// Looser than the image test: any text after "video/" passes, so "video/mp4" matches.
			if (mediaFile.getMimeType().matches("video/.+")) {
				LinearLayout ll = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.setLayoutParams(params);
				ll.setOrientation(LinearLayout.VERTICAL);
				ll.setGravity(Gravity.CENTER);
				ImageView ivThumbnail = new ImageView(this);

				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				llParams.leftMargin = 4;
				ivThumbnail.setLayoutParams(llParams);
				ivThumbnail.setImageResource(R.drawable.video);
				// Same path scheme as images but kept as a String, which loadVideoThumbnail takes,
				// so the tag's toString returns the path itself.
				final String videoFile = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media" + File.separator + mediaFile.getId();
				imageLoader.loadVideoThumbnail(ivThumbnail, videoFile);
				ll.addView(ivThumbnail);

				ll.setTag(videoFile);

				TextView tvThumbnail = new TextView(this);
				tvThumbnail.setText(mediaFile.getName());
				ll.addView(tvThumbnail);
				llVideos.addView(ll);

				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						File file = new File(v.getTag().toString());

						if (file.exists() && file.isFile()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							String mime = mediaFile.getMimeType();
							intent.setDataAndType(Uri.fromFile(file), mime);
							startActivity(intent);
						} else {
							Toast.makeText(v.getContext(), R.string.cannot_open_file,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
