/*
 * Lists a subject's media files, optionally filtered by MIME type, as image thumbnails or as video
 * and audio rows, and handles clicks on them. Image thumbnails come from a cache file named by id;
 * when it is missing, a bitmap service is asked to make one, and ProduceBitmapService.idMap holds
 * ids that should not be requested again. A click opens a file already in the media download
 * folder, in the image gallery or an external viewer; otherwise, for a location subject, it offers
 * to download that location's package. getViewTypeCount, getItemViewType and getView share one
 * classification: 0 for image, 1 for video or audio, 2 for anything else.
 */
package gira.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.activity.ImageGalleryActivity;
import gira.android.activity.LocationActivity;
import gira.android.facade.MapFacade;
import gira.android.factory.MapFactory;
import gira.android.service.ProduceBitmapService;
import gira.domain.GiraObject;
import gira.domain.Location;
import gira.domain.MediaFile;

import java.io.File;
import java.util.ArrayList;

public class MediaFileAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private static final String TAG = MediaFileAdapter.class.getSimpleName();
	/**
	 * Regular expressions matched against the whole MIME string with String.matches, e.g.
	 * "image/png" matches the image pattern but "image/" does not.
	 */
	public final static String MEMI_TYPE_IMAGE = "image/\\S+";
	public final static String MEMI_TYPE_AUDIO = "audio/.+";
	public final static String MEMI_TYPE_VIDEO = "video/.+";

	private MediaFile[] mediaFiles = null;
	private Context context;
	private Activity activity;
	private boolean isDownloaded = false;
	private MapFacade mapFacade;
	private GiraObject subject;
	/**
	 * Paths handed to the image gallery on click; it stays null when the constructor gets null,
	 * and image clicks then do nothing.
	 */
	private ArrayList<String> Images_Path_ArrayList;

	public MediaFileAdapter(Context context, Activity activity,
			ArrayList<String> Images_Path_ArrayList, GiraObject subject) {
		this.context = context;
		this.activity = activity;
		// The facade is used later to look up the subject location and its download size.
		MapFactory incidentFactory = (MapFactory) ((GirandroidApplication) context
				.getApplicationContext())
				.getGirandroidFactory(" MAP_FACTORY");
		mapFacade = (MapFacade) incidentFactory.getFacade();
		if (Images_Path_ArrayList != null) {
			this.Images_Path_ArrayList = Images_Path_ArrayList;
		}
		this.subject = subject;
	}

	/**
	 * With a non-empty mimeType, keeps only files whose type matches that pattern, e.g.
	 * MEMI_TYPE_IMAGE keeps images and drops audio. When nothing matches, or mediaFiles is null,
	 * the earlier array is kept. isDownloaded sets the downloaded label on video and audio rows.
	 */
	public void setMediaFiles(MediaFile[] mediaFiles, String mimeType,
			boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
		if (mediaFiles != null) {
			if (!TextUtils.isEmpty(mimeType)) {
				ArrayList<MediaFile> mediaFileList = new ArrayList<MediaFile>();
				for (MediaFile mediaFile : mediaFiles) {
					if (mediaFile.getMimeType() != null
							&& mediaFile.getMimeType().matches(mimeType)) {
						mediaFileList.add(mediaFile);
					}
				}
				if (mediaFileList.size() > 0) {
					this.mediaFiles = new MediaFile[mediaFileList.size()];
					mediaFileList.toArray(this.mediaFiles);
				}
			} else {
				this.mediaFiles = mediaFiles;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mediaFiles == null ? 0 : mediaFiles.length;
	}

	@Override
	public Object getItem(int index) {
		// index must be within 0 to getCount minus 1.
		return mediaFiles == null ? null : mediaFiles[index];
	}

	@Override
	public long getItemId(int index) {
		return mediaFiles == null ? 0 : mediaFiles[index].getId();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Must agree with the layout choice in getView, so a recycled convertView always has the
	 * holder fields its type needs.
	 */
	@Override
	public int getItemViewType(int position) {
		String mimeType = mediaFiles[position].getMimeType();
		if (mimeType == null) {
			return 2;
		}
		if (mimeType.matches(MEMI_TYPE_IMAGE)) {
			return 0;
		}
		if (mimeType.matches(MEMI_TYPE_VIDEO)
				|| mimeType.matches(MEMI_TYPE_AUDIO)) {
			return 1;
		}
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterViewHolder adapterViewHolder;

		if (convertView == null) {
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(inflater);
			adapterViewHolder = new AdapterViewHolder();
			// Images get the gallery layout with the name hidden; video and audio get the detail
			// row. A null or other type gets an empty placeholder View whose holder fields stay
			// null.
			if (mediaFiles[position].getMimeType() != null) {
				if (mediaFiles[position].getMimeType().matches(MEMI_TYPE_IMAGE)) {
					convertView = li.inflate(R.layout.gallery_item, null);

					adapterViewHolder.ivThumbnail = (ImageView) convertView
							.findViewById(R.id.ivThumbnail);
					adapterViewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					adapterViewHolder.tvName.setVisibility(TextView.GONE);
				} else if (mediaFiles[position].getMimeType().matches(
						MEMI_TYPE_VIDEO)
						|| mediaFiles[position].getMimeType().matches(
								MEMI_TYPE_AUDIO)) {
					convertView = li
							.inflate(R.layout.location_details_item_item, null);
					adapterViewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tvName);
					adapterViewHolder.tvSize = (TextView) convertView
							.findViewById(R.id.tvSize);
					adapterViewHolder.tvIsDownloaded = (TextView) convertView
							.findViewById(R.id.tvIsDowndowned);
					adapterViewHolder.ivPlay = (ImageView) convertView
							.findViewById(R.id.ivPlay);
				}
			}
			if (convertView == null) {
				convertView = new View(context);
			}
			convertView.setTag(adapterViewHolder);
		} else {
			adapterViewHolder = (AdapterViewHolder) convertView.getTag();
		}

		if (mediaFiles[position].getMimeType() != null) {
			if (mediaFiles[position].getMimeType().matches(MEMI_TYPE_IMAGE)) {

				if(adapterViewHolder.ivThumbnail.getDrawable() == null){
					adapterViewHolder.ivThumbnail
					.setImageResource(R.drawable.photo);
				}
				Log.d("mediaFile name", mediaFiles[position].getName() + " -- ");
				adapterViewHolder.tvName.setText(mediaFiles[position].getName());
			      
			    
				// Cached thumbnails are stored in DOWNLOAD_ROOT_DIRECTORY/bitmapcache, named by
				// the media file id.
				File cachefile =  new File( GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "bitmapcache",
						mediaFiles[position].getId() + "");
				System.out.println(mediaFiles[position].getId() + " exists on SDCard? " 
				+ cachefile.exists() +"     " + cachefile.getAbsolutePath());
			    if (cachefile.exists()) {
			    	BitmapDrawable mBitmapDraw = new BitmapDrawable(cachefile.getAbsolutePath());
			    	adapterViewHolder.ivThumbnail.setImageBitmap(mBitmapDraw.getBitmap());
			    	Log.d(position + "", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdcache" + cachefile.getName());
			    	
			    	// An id present in idMap suppresses the CREATE_BITMAP request below; it is
			    	// removed here once the cached thumbnail exists.
			    	if (ProduceBitmapService.idMap.containsKey(mediaFiles[position].getId()))
			    		ProduceBitmapService.idMap.remove(mediaFiles[position].getId());
				}else {
					String downloadedFileName = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY
							+ File.separator
							+ "media"
							+ File.separator
							+ mediaFiles[position].getId();
					File downloadedFile = new File(downloadedFileName);
					
					// A thumbnail is requested only if the original file is already downloaded or
					// some network is active, and only when idMap has no entry for the id;
					// setPackage limits the intent to this app's own service.
					if (downloadedFile.exists() || checkNetwork()) {
						if (!ProduceBitmapService.idMap.containsKey(mediaFiles[position].getId())) {
							Intent prepareIntent = new Intent("gira.intent.action.CREATE_BITMAP");
							prepareIntent.putExtra("id", mediaFiles[position].getId());
							prepareIntent.setPackage(context.getPackageName());
							context.startService(prepareIntent);
						}	
					}
						
				}
			} else if (mediaFiles[position].getMimeType().matches(
					MEMI_TYPE_VIDEO)) {
				// Video and audio rows show the name, a size from getSizeText and a downloaded
				// label that applies to the whole list.
				adapterViewHolder.tvName.setText(mediaFiles[position].getName());
				adapterViewHolder.tvSize.setText(getSizeText(position));
				if (isDownloaded) {
					adapterViewHolder.tvIsDownloaded
							.setText(context
									.getString(R.string.mediafile_downloaded));
				} else {
					adapterViewHolder.tvIsDownloaded
							.setText(context
									.getString(R.string.mediafile_not_downloaded));
				}
			} else if (mediaFiles[position].getMimeType().matches(
					MEMI_TYPE_AUDIO)) {
				adapterViewHolder.tvName.setText(mediaFiles[position].getName());
				adapterViewHolder.tvSize.setText(getSizeText(position));
				if (isDownloaded) {
					adapterViewHolder.tvIsDownloaded
							.setText(context
									.getString(R.string.mediafile_downloaded));
				} else {
					adapterViewHolder.tvIsDownloaded
							.setText(context
									.getString(R.string.mediafile_not_downloaded));
				}
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaFile item = (MediaFile) this.getItem(position);
		// Whether the original file exists at DOWNLOAD_ROOT_DIRECTORY/media/<id> decides between
		// opening it and offering a download.
		File downloadedFile = new File(
				GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator
						+ "media" + File.separator
						+ item.getId());
		System.out.println("click on " + item.getId());
		for (MediaFile mediaFile : mediaFiles) {
			System.out.println("mediaFiles " + mediaFile.getId());
		}
		if (downloadedFile.exists() && downloadedFile.isFile()) {
			if (mediaFiles[position].getMimeType().matches(MEMI_TYPE_IMAGE)) {
				if (Images_Path_ArrayList != null) {
					Intent myIntent = new Intent(view.getContext(),
							ImageGalleryActivity.class);
					myIntent.putExtra("isGetOriginalPic", true);
					myIntent.putStringArrayListExtra("images_path_arraylist",
							Images_Path_ArrayList);
					// The gallery opens at the clicked position, which matches the right image
					// only when Images_Path_ArrayList has the same order as mediaFiles.
					myIntent.putExtra("onclickimage_flag", position);
					view.getContext().startActivity(myIntent);
				}

			} else {
				Intent myInetnt = new Intent(Intent.ACTION_VIEW);
				String type = item.getMimeType();
				// The file's own MIME type picks the viewer; the viewer is started for a result
				// with request code 531.
				myInetnt.setDataAndType(Uri.fromFile(downloadedFile), type);
				((Activity)context).startActivityForResult(myInetnt, 531);
				//通知暂停音频播放
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("intent_action_pause_audioplay");
				context.sendBroadcast(broadcastIntent);
			}
		} else {
			// Without a downloaded file, only location subjects offer a download; other subjects
			// get no response.
			if (subject instanceof Location) {
				final Location location = mapFacade
						.findLocationById(subject.getId());
				// Client status 3 marks a download already under way, so a toast is shown instead
				// of a second prompt.
				if (location.getClientStatus() == 3) {
					Toast.makeText(
							context,
							context.getString(R.string.image_downloading_prompt),
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
							context);
					String zipSize = getZipSizeOfLocation(location);
					String alertMessage = (String) context
							.getText(R.string.image_download_prompt);
					// The prompt text is a format string that receives the package size.
					alertMessage = String.format(alertMessage, zipSize);
					dlgAlert.setMessage(alertMessage);
					dlgAlert.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Asks the download service for this one location and sets the
									// parent LocationActivity's status to 3, so later clicks show
									// the downloading toast.
									Intent intent = new Intent(
											"gira.intent.action.DOWNLOAD_LOCATIONS");
									ArrayList<Integer> locationIds = new ArrayList<Integer>();
									locationIds.add((int) location.getId());
									intent.putExtra("ids", locationIds);
									intent.setPackage(context.getPackageName());
									context.startService(intent);
									if (activity.getParent() instanceof LocationActivity) {
										((LocationActivity) activity
												.getParent())
												.setLocationClientStatus(3);
									}
								}
							});
					dlgAlert.setNegativeButton(android.R.string.no, null);
					dlgAlert.create().show();
				}
			}
		}
	}

	/**
	 * Returns null for a null location; otherwise it returns the facade's size string for a one-id
	 * list.
	 */
	public String getZipSizeOfLocation(Location location) {
		String zipSize = null;
		MapFactory incidentFactory = (MapFactory) ((GirandroidApplication) context
				.getApplicationContext())
				.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade) incidentFactory.getFacade();
		ArrayList<Integer> locationIds = new ArrayList<Integer>();
		if (location != null) {
			locationIds.add((int) location.getId());
			zipSize = mapFacade.getZipSizeOfLocations(locationIds);
		}
		return zipSize;
	}

	/**
	 * Divides by 1000 while the size is above 1000 and counts the steps, truncating each time. For
	 * example, 1,500,000 goes to 1500 and then 1 in two steps, giving "1M"; 25,000 gives "25K";
	 * exactly 1000 gives "1000B". Sizes that take three or more steps are still labelled M.
	 */
	public String getSizeText(int childPosition) {
		int size = mediaFiles[childPosition].getSize();
		int countSize = 0;
		String unit = "";
		while (size > 1000) {
			size = size / 1000;
			countSize++;
		}
		if (countSize == 0) {
			unit += size + "B";
		} else if (countSize == 1) {
			unit += size + "K";
		} else {
			unit += size + "M";
		}
		return unit;
	}

	/**
	 * True whenever any active network exists, whatever its type; a missing connectivity manager
	 * or no active network gives false.
	 */
	private boolean checkNetwork() {
		boolean isNetworkValidate = false;

		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
			if (activeInfo == null) {
				Log.v(TAG, "network is not available");
			} else {
				int type = activeInfo.getType();
				Log.d(TAG, "Download Network Type = " + type);
				isNetworkValidate = true;
			}
		}
		return isNetworkValidate;
	}

	/**
	 * Holds the views looked up once per inflated row; which fields are set depends on the row's
	 * type.
	 */
	private static class AdapterViewHolder {
		public ImageView ivThumbnail;
		public TextView tvName;
		public TextView tvSize;
		public TextView tvIsDownloaded;
		public ImageView ivPlay;
	}
}
