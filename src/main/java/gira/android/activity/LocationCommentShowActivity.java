/*
 * Shows every comment posted for one location, with its author, time, rating, text and photos.
 * onCreate reads the location id and name from the intent, then opens a progress dialog whose
 * onPrepareDialog starts a worker thread. The thread fetches comments through LocationWebService,
 * caches their media on the SD card and posts a message to the handler. On the UI thread the
 * handler sizes the per-row state arrays and installs mListAdapter, or shows the no-comment text.
 * The adapter truncates long text behind a tap-to-expand "more" suffix and decodes the first image
 * as a thumbnail. Tapping that thumbnail collects the comment's remaining images into a gallery.
 */
package gira.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.service.ProduceBitmapService;
import gira.android.util.SaveImageToSd;
import gira.android.view.ImageAdapter;
import gira.android.webservice.LocationWebService;
import gira.domain.Comment;
import gira.domain.MediaFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class LocationCommentShowActivity extends TrackedActivity {
	
	/**
	 * Dialog id passed to showDialog; each later showDialog with this id reruns onPrepareDialog
	 * and so refetches.
	 */
	private final int getLocattionComments = 0x1213;
	/**
	 * Request code for LocationCommentActivity; onActivityResult reloads the comments when that
	 * activity returns RESULT_OK.
	 */
	private final int onLocationComment = 213;
	private long locationId;
	private String locationName;

	private TextView noCommentText;
	private ListView locationCommentListView;
	private Comment[] locationComments;
	private boolean locationCommentTo;
	private Gallery gallery;
	private ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Per-row flags indexed by list position; handler case 0 allocates all of them with one entry
	 * per comment before the adapter is set.
	 */
	private boolean[] isFirstGetImage;
	private boolean[] haveMoreComment;
	private boolean[] isExpanded;
	private float density;
	/**
	 * Per-row cached image paths: index 0 holds the thumbnail's path and later entries are added
	 * for the gallery; null when the row has no usable image.
	 */
	private ArrayList<ArrayList<String>> imagesPathArrayList;
	/**
	 * Screen size in dp, truncated to whole numbers; onConfigurationChanged swaps the two values
	 * on rotation.
	 */
	private float screenWith;
	private float screenHigth;
	/**
	 * Shared by all rows and rewritten by each getView that has text, so the expand listener uses
	 * the value from the most recent getView call.
	 */
	private int maxDoubleRowsLength;

	/**
	 * Used with String.matches, which needs the whole MIME type to fit, so "image/jpeg" matches
	 * and "image/" alone does not.
	 */
	public final String MEMI_TYPE_IMAGE = "image/\\S+";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_comment_show);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWith = dm.widthPixels;
		screenHigth = dm.heightPixels;
		density = dm.density;
		// Converts pixels to dp, for example 1080 px at density 3.0 gives 360.
		screenWith = (int) (screenWith/density);
		screenHigth = (int) (screenHigth/density);
		Intent intent = getIntent();
		locationId = intent.getLongExtra("locationid", -1);
		locationName = intent.getStringExtra("locationName");
		initLayout();
		// The handler must exist before showDialog starts the worker thread, because that thread
		// posts its result to it.
		initHandle();
		showDialog(getLocattionComments);
		// Tapping any row closes an open gallery instead of doing anything else.
		locationCommentListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (gallery.getVisibility() == View.VISIBLE) {
					gallery.setVisibility(View.GONE);
				}
			}
			
		});
		
	}
	
	private void initLayout(){
		locationCommentListView = (ListView)findViewById(R.id.location_comment_listView);
		gallery = (Gallery)findViewById(R.id.location_comment_image_gallery);
		gallery.setVisibility(View.GONE);
		TextView heraderTitle = (TextView)findViewById(R.id.tvTitle);
		LinearLayout ivDownload = (LinearLayout)findViewById(R.id.btnDownload);
		LinearLayout ivTeamMember = (LinearLayout)findViewById(R.id.btnTeamMember);
		LinearLayout ivHandDrawing = (LinearLayout)findViewById(R.id.btnHandDrawing);
		LinearLayout ivSync = (LinearLayout)findViewById(R.id.btnSync);
		LinearLayout ivGoogleMap = (LinearLayout)findViewById(R.id.btnGoogleMap);
		LinearLayout ivJouEdit = (LinearLayout)findViewById(R.id.btnEdit);
		LinearLayout ivMap = (LinearLayout)findViewById(R.id.btnMap);
		LinearLayout ivLocationcomment = (LinearLayout)findViewById(R.id.btnlocationcomment);
		LinearLayout ivLocationcommentSync = (LinearLayout)findViewById(R.id.btnlocationcomments_sync);
		ImageView ivLine1 = (ImageView)findViewById(R.id.header_seperate_line1);
		ImageView ivLine2 = (ImageView)findViewById(R.id.header_seperate_line2);
		ImageView ivLine4 = (ImageView)findViewById(R.id.header_seperate_line4);
		// The layout holds a shared header; only the location-comment and sync buttons and
		// separator 4 stay visible here.
		ivDownload.setVisibility(View.GONE);
		ivTeamMember.setVisibility(View.GONE);
		ivHandDrawing.setVisibility(View.GONE);
		ivSync.setVisibility(View.GONE);
		ivGoogleMap.setVisibility(View.GONE);
		ivJouEdit.setVisibility(View.GONE);
		ivMap.setVisibility(View.GONE);
		ivLine1.setVisibility(View.GONE);
		ivLine2.setVisibility(View.GONE);
		ivLocationcomment.setVisibility(View.VISIBLE);
		ivLine4.setVisibility(View.VISIBLE);
		ivLocationcommentSync.setVisibility(View.VISIBLE);
		noCommentText = (TextView)findViewById(R.id.location_no_comment_text);
		// The title is the location name followed by a fixed resource suffix.
		heraderTitle.setText(locationName+getResources().getString(R.string.header_location_comment_show));
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case getLocattionComments:
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.get_location_comments));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;

		default:
			break;
		}
		// Returns the progress dialog field, which stays null if the first id requested is any
		// other.
		return progressDialog;
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case getLocattionComments:
			// The network call and SD writes run off the UI thread; the outcome is passed back as
			// message 0 when comments exist and 1 when there are none or the fetch returned null.
			new Thread() {
				public void run() {
					GirandroidApplication gApplication = (GirandroidApplication)getApplication();
					long userIdLong = gApplication.getUser_2().getId();
					LocationWebService lws = (LocationWebService)gApplication.getGirandroidWebService(
					"LOCATION_WEBSERVICE");
					if (locationComments != null) {
						locationComments = null;
					}
					// Clearing the field first means that a null result from the service leaves no
					// stale comments from an earlier load.
					locationComments = lws.getCommentsOfLocation(
							userIdLong, locationId, 0 , 0);
					for (int i = 0; locationComments != null && i < locationComments.length; i++) {
						// Caches every comment's media files before the list is built, so getView
						// can find the files locally.
						new SaveImageToSd().saveImagesToSd(locationComments[i].getMediaFiles());
					}
					progressDialog.dismiss();
					if (locationComments == null || locationComments.length==0) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}else {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}.start();
			break;
			
		default:
			break;
		}

	}

	private void initHandle() {
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// nCopies fills the list with one null slot per comment, so that getView can
					// later call set(position, ...) without growing the list.
					imagesPathArrayList = new ArrayList<ArrayList<String>>(Collections.<ArrayList<String>>nCopies(locationComments.length, null));
					isFirstGetImage = new boolean[locationComments.length];
					haveMoreComment = new boolean[locationComments.length];
					for (int i = 0; i < isFirstGetImage.length; i++) {
						isFirstGetImage[i] = true;
						haveMoreComment[i] = false;
					}
					isExpanded = new boolean[locationComments.length];
					mListAdapter adapter = new mListAdapter(LocationCommentShowActivity.this,
							locationComments,isExpanded);
					locationCommentListView.setAdapter(adapter);
					noCommentText.setVisibility(View.GONE);
					locationCommentListView.setVisibility(View.VISIBLE);
					break;

				case 1:
					noCommentText.setVisibility(View.VISIBLE);
					locationCommentListView.setVisibility(View.GONE);
					break;
					
				default:
					break;
				}
			}
			
		};
	}
	
	public void onHome(View view){
		Intent intent = new Intent(this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void onLocationComment(View view){
		// locationCommentTo is false unless set elsewhere, so this normally opens the comment
		// editor for result.
		if (locationCommentTo){
			finish();
		}else{
			Intent intent = new Intent(this,LocationCommentActivity.class);
			intent.putExtra("isFromLocationCommentShow", true);
			intent.putExtra("locationid", locationId);
			intent.putExtra("locationName", locationName);
			startActivityForResult(intent, onLocationComment);
		}
	}
	
	public void onLocationCommentSync(View view){
		// Reruns onPrepareDialog, which fetches the comments again and rebuilds the adapter with
		// fresh row state.
		showDialog(getLocattionComments);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the gallery; returning false leaves the event
		// unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (gallery.getVisibility() == View.VISIBLE) {
				gallery.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 ignores auto-repeat; a back press while the gallery is shown only
		// hides the gallery.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (gallery.getVisibility() != View.GONE) {
				gallery.setVisibility(View.GONE);
				return false;
			}else {
				finish();
				return true;
			}
		}else{
			return super.onKeyDown(keyCode, event);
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
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the stored width and height; an adapter already built keeps its isLandScape value
		// until the next reload creates a new one.
		float temple = screenHigth;
		screenHigth = screenWith;
		screenWith = temple;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case onLocationComment:
				showDialog(getLocattionComments);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Builds one row per comment from the array handed over by the handler; it reads and writes
	 * the activity's per-position arrays.
	 */
	class mListAdapter extends BaseAdapter {
		Context context;
		Comment[] array;
		boolean[] isExpanded;
		boolean isLandScape;
		int colorMore;

		mListAdapter(Context context, Comment[] array, boolean[] isExpanded) {
			this.context = context;
			this.array = array;
			this.isExpanded = isExpanded;
			colorMore = context.getResources().getColor(R.drawable.text_more_color);
			// Orientation is fixed when the adapter is built, by comparing the stored dp width and
			// height.
			if(screenWith > screenHigth){
				isLandScape = true;
		     }else{
		    	isLandScape = false;
		     }
		}

		public int getCount() {
			return array.length;
		}

		public Object getItem(int position) {
			return array[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						R.layout.location_comment_listview_item, null);
			}
			
			TextView userName = (TextView)convertView.findViewById(R.id.locationg_comment_user_name);
			TextView commentTime = (TextView)convertView.findViewById(R.id.location_comment_time);
			RatingBar commentRatBar = (RatingBar)convertView.findViewById(R.id.location_comment_show_ratingbar);
			final TextView locationComment = (TextView)convertView.findViewById(R.id.location_comment);
			LinearLayout commentExpandLayout = (LinearLayout)convertView.findViewById(R.id.location_comment_expand_layout);
			// Each bind replaces the listener, so it always refers to the current position.
			commentExpandLayout.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.location_comment_expand_layout:
						// Rows short enough to fit are not toggled; haveMoreComment is set further
						// down in this same getView.
						if (haveMoreComment[position]) {
							TextView tv = (TextView)v.findViewById(R.id.location_comment);
							String locationCommentStr = array[position].getContent();
							if (isExpanded[position]) {
								isExpanded[position] = false;
								// Collapsing rebuilds the truncated text from the full content,
								// the same way the first bind does.
								String subStr = locationCommentStr.substring(0, maxDoubleRowsLength - 5);
								subStr = subStr +getResources().getString(R.string.location_comment_more);
								SpannableString msp = new SpannableString(subStr);
								// The two spans style indices maxDoubleRowsLength to
								// maxDoubleRowsLength+2, which begin five characters after the
								// kept prefix ends.
								msp.setSpan(new AbsoluteSizeSpan(20), maxDoubleRowsLength, maxDoubleRowsLength+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								msp.setSpan(new ForegroundColorSpan(colorMore), maxDoubleRowsLength, maxDoubleRowsLength+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv.setText(msp);
							}else {
								isExpanded[position] = true;
								tv.setText(locationCommentStr);
							}
						}
						break;

					default:
						break;
					}
				}
			});
			final ImageView commentImage = (ImageView)convertView.findViewById(R.id.location_comment_image);
			commentImage.setScaleType(ScaleType.FIT_CENTER);
			String userNameStr = array[position].getTheUser().getNickname();
			float commentRating = (float) array[position].getRating();
			String locationCommentStr = array[position].getContent();
			Date commentTimeDate = array[position].getDate();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String commentTimeStr = simpleDateFormat.format(commentTimeDate);
			final SaveImageToSd saveImage = new SaveImageToSd();
			// The first bind of a row loads or downloads the first media file; later binds of the
			// same row reuse the path saved here.
			if (isFirstGetImage[position]) {
				Set<MediaFile> mediaFiles = array[position].getMediaFiles();
				Iterator<MediaFile> iterator = mediaFiles.iterator();
				if (iterator.hasNext()) {
					ArrayList<String> subImagePathList = new ArrayList<String>();
					MediaFile mediaFile = iterator.next();
					String imageName = mediaFile.getFilename();
					if (mediaFile.getMimeType().matches(MEMI_TYPE_IMAGE)) {
						String imagePathStr = saveImage.saveImageToSd(
								imageName, mediaFile.getURL());

						if (imagePathStr != null) {
							Bitmap bm = null;
				    	    BitmapFactory.Options opts = new BitmapFactory.Options();
				    	    // This first decode reads only the image bounds, so the sample size
				    	    // can be chosen before any pixels are allocated.
				    	    opts.inJustDecodeBounds = true;
				    	    BitmapFactory.decodeFile(imagePathStr, opts);
				    	    // Asks ProduceBitmapService for a downsampling factor from the
				    	    // measured bounds, with -1 and a 640*1000 = 640000 limit.
				    	    opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 
				    	    		640*1000);
				    	    opts.inJustDecodeBounds = false;
				    	    try {
				    	    	bm = BitmapFactory.decodeFile(imagePathStr, opts);
							} catch (OutOfMemoryError e) {
							}
							commentImage.setImageBitmap(bm);
							commentImage.setVisibility(View.VISIBLE);
							// The thumbnail path goes at index 0; the click handler later appends
							// the other images after it.
							subImagePathList.add(0, imagePathStr);
							imagesPathArrayList.set(position, subImagePathList);
						}else {
							commentImage.setVisibility(View.GONE);
							imagesPathArrayList.set(position, null);
						}
					}else {
						commentImage.setVisibility(View.GONE);
						imagesPathArrayList.set(position, null);
					}
				}else {
					commentImage.setVisibility(View.GONE);
					imagesPathArrayList.set(position, null);
				}
				// Set even when there is no image, so the null slot marks the row as imageless on
				// later binds.
				isFirstGetImage[position] = false;
			}else {
				// Recycled binds decode again from the cached path using the same
				// bounds-then-sample steps, but stretch with FIT_XY.
				if (imagesPathArrayList.get(position) != null
						&& imagesPathArrayList.get(position).get(0) != null) {
					Bitmap bm = null;
		    	    BitmapFactory.Options opts = new BitmapFactory.Options();
		    	    opts.inJustDecodeBounds = true;
		    	    BitmapFactory.decodeFile(imagesPathArrayList.get(position).get(0),
		    	    		opts);
		    	    opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 
		    	    		640*1000);
		    	    opts.inJustDecodeBounds = false;
		    	    try {
		    	    	bm = BitmapFactory.decodeFile(imagesPathArrayList.get(position).get(0), opts);
					} catch (OutOfMemoryError e) {
					}
					commentImage.setImageBitmap(bm);
					commentImage.setScaleType(ScaleType.FIT_XY);
					commentImage.setVisibility(View.VISIBLE);
				}else {
					commentImage.setVisibility(View.GONE);
				}
			}
			commentImage.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// the images were cached while the comments loaded; add the remaining ones for the gallery
					Set<MediaFile> mediaFiles = array[position].getMediaFiles();
					Iterator<MediaFile> iterator = mediaFiles.iterator();
					// Skips the first media file, which is already at index 0 as the thumbnail.
					if (iterator.hasNext()) {
						iterator.next();
					}
					// Only appends while the list still holds just the thumbnail, so repeated taps
					// do not add the same paths twice.
					if (iterator.hasNext() && imagesPathArrayList.get(position).size() == 1) {
						do {
							MediaFile mediaFile = iterator.next();
							String imageName = mediaFile.getFilename();
							if (mediaFile.getMimeType().matches(MEMI_TYPE_IMAGE)) {
								String imagePathStr = saveImage.saveImageToSd(
										imageName, mediaFile.getURL());
								if (imagePathStr != null) {
									imagesPathArrayList.get(position).add(imagePathStr);
								}
							}
						} while (iterator.hasNext());
					}
					gallery.setSpacing(20);
					gallery.setAdapter(new ImageAdapter(LocationCommentShowActivity.this,
							imagesPathArrayList.get(position),gallery,
							density,null));
					gallery.setFadingEdgeLength(0);
					gallery.setVisibility(View.VISIBLE);
				}
			});
			userName.setText(userNameStr);
			commentTime.setText(commentTimeStr);
			commentRatBar.setRating(commentRating);
			// With no text the row shows placeholder text, cannot be clicked and has its compound
			// drawables removed.
			if (locationCommentStr == null) {
				locationComment.setText(context.getResources().getString(R.string.no_location_comment_text));
				commentExpandLayout.setClickable(false);
				haveMoreComment[position] = false;
				locationComment.setCompoundDrawables(null, null, null, null);
			}else {
				int commentLength = locationCommentStr.length();
				// estimated number of characters fitting on one line of the current screen width
				float maxSingalLength;
				if(isLandScape){
					// For example, portrait at 360 dp gives (350)*22/310 ≈ 24.8, which truncates
					// to 24, so maxDoubleRowsLength = 48. Landscape at 640 dp gives 630*33/470 ≈
					// 44.2, so maxDoubleRowsLength = 88.
					maxSingalLength = (screenWith-10)*33/470;
				}else {
					maxSingalLength = (screenWith-10)*22/310;
				}
				maxDoubleRowsLength =((int)maxSingalLength)*2;
			// In the portrait example, a 60-character comment exceeds 48, so its first 43
			// characters are shown, followed by the "more" string, and the row starts collapsed.
			if (commentLength > maxDoubleRowsLength) {
				isExpanded[position] = false;
				String subStr = locationCommentStr.substring(0, maxDoubleRowsLength - 5);
				subStr = subStr +getResources().getString(R.string.location_comment_more);
				SpannableString msp = new SpannableString(subStr);
				msp.setSpan(new AbsoluteSizeSpan(20), maxDoubleRowsLength, maxDoubleRowsLength+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new ForegroundColorSpan(colorMore),maxDoubleRowsLength, maxDoubleRowsLength+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				locationComment.setText(msp);
				haveMoreComment[position] = true;
			}else {
				// Short text is shown in full, and the expand listener ignores taps on this row.
				locationComment.setText(locationCommentStr);
				haveMoreComment[position] = false;
			}
			}
			return convertView;
		}
	}
}
