/*
 * Lets the current user rate a location, write a comment and attach up to five photos, then posts
 * everything to a web service as a hand-built multipart form. Tapping one of five image slots
 * stores the slot in click_Flag (31..35) and opens a chooser; row 0 starts the camera and row 1 a
 * gallery pick. onActivityResult decodes the image, records its path in photoFileStrs at index
 * click_Flag - 31 and shows it in that slot. Submit checks connectivity and shows the progress
 * dialog, whose onPrepareDialog runs onSubmit and communication on a worker thread and, on an "OK"
 * reply, either returns RESULT_OK or opens the comment list screen. click_Flag and
 * mCurrentPhotoFile are kept in the saved-instance bundle, so a result delivered after the
 * activity is recreated still reaches the right slot and file.
 */
package gira.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.service.ProduceBitmapService;
import gira.android.util.NetworkUtil;
import gira.domain.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the five image slots and the submit button, all of which are
 * wired in initLayout.
 */
public class LocationCommentActivity extends TrackedActivity implements
		OnClickListener {

	/**
	 * Dialog id used with showDialog; onCreateDialog builds the spinner, and onPrepareDialog
	 * starts a new upload thread every time it is shown.
	 */
	private static final int PROGRESS_DIALOG = 274;
	private ProgressDialog progressDialog;
	private RatingBar ratingBar;
	/**
	 * Latest rating, seeded from the bar in initLayout and updated by its listener; read by
	 * onSubmit on the worker thread.
	 */
	private float ratingFlag;

	private Button submitButton;
	/**
	 * Taken from the "locationid" extra (default -3), sent as the locationId form field and passed
	 * on to the comment list screen.
	 */
	public long locationId;
	/**
	 * Chooses what happens after a successful submit: true finishes with RESULT_OK, false opens
	 * LocationCommentShowActivity.
	 */
	private boolean isFromLocationCommentShow;

	private String locationName;
	/**
	 * Read from the application in onCreate; onSubmit reads its id for the userId field.
	 */
	private User user = null;

	private ListView list;
	private Dialog alert_dialog;
	/**
	 * Row chosen in the photo source dialog; -1 before a choice or after Back, 0 means camera and
	 * 1 means gallery in take_results.
	 */
	private int position_Flag;
	private ImageView mImageView1, mImageView2, mImageView3, mImageView4,
			mImageView5;

	private TextView comment_GetImage_Text1, comment_GetImage_Text2,
			comment_GetImage_Text3, comment_GetImage_Text4,
			comment_GetImage_Text5;

	private EditText comment_Details_EditText;

	/**
	 * Passed to image_Show; while true, showing an image makes the slot fully opaque and hides its
	 * hint text.
	 */
	private boolean firstGetImage1 = true;
	private boolean firstGetImage2 = true;
	private boolean firstGetImage3 = true;
	private boolean firstGetImage4 = true;
	private boolean firstGetImage5 = true;

	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Camera shots are written here under external storage; takePhoto creates the folder when it
	 * does not exist.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/btrip/Camera");

	public static String[] complaint_types_str;
	public static String[] journeys_name_str;

	/**
	 * replaceAll swaps the "/WS/" segment of the base address for the comment endpoint path, and
	 * the result is the only URL onSubmit posts to.
	 */
	private String ratingActionUrl = "http://www.travel.example/GiraWebServ/WS/"
			.replaceAll("/WS/", "/cp.commentp");
	/**
	 * Target file handed to the camera by takePhoto, or the file picked from the gallery; the
	 * camera branch of onActivityResult reads its path.
	 */
	private File mCurrentPhotoFile = null;

	/**
	 * Per-slot paths to upload, indexed by click_Flag - 31; a null or empty entry means the slot
	 * has no image and is skipped by communication.
	 */
	private String[] photoFileStrs = new String[5];
	/**
	 * Per-slot file names: timestamped names for camera shots, or display names from the media
	 * store for gallery picks.
	 */
	private String[] mCurrentPhotoNames = new String[5];
	// 31..35 select image slot 1..5; slot index is click_Flag - 31
	private int click_Flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_comment);

		// Defaults to true when the caller omits the extra.
		isFromLocationCommentShow = this.getIntent().getBooleanExtra(
				"isFromLocationCommentShow", true);

		Intent intent = getIntent();
		this.locationId = intent.getLongExtra("locationid", -3l);
		locationName = intent.getStringExtra("locationName");
		GirandroidApplication mApp = (GirandroidApplication) this.getApplication();
		user = mApp.getUser_2();
		// The restore runs before initLayout so a pending camera result can still find its slot
		// and output file.
		if (savedInstanceState != null) {
			click_Flag = savedInstanceState.getInt("click_Flag");
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		initLayout();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are needed by onActivityResult, which can arrive after recreation.
		outState.putInt("click_Flag", click_Flag);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	/**
	 * Hides the header buttons and separator lines this screen does not use, appends locationName
	 * to the title, and connects the slots, rating bar and submit button.
	 */
	private void initLayout() {
		TextView heraderTitle = (TextView) findViewById(R.id.tvTitle);
		LinearLayout ivGoogleMap = (LinearLayout) findViewById(R.id.btnGoogleMap);
		LinearLayout ivDownload = (LinearLayout) findViewById(R.id.btnDownload);
		LinearLayout ivHandDrawing = (LinearLayout) findViewById(R.id.btnHandDrawing);
		LinearLayout ivMap = (LinearLayout) findViewById(R.id.btnMap);
		LinearLayout ivEdit = (LinearLayout) findViewById(R.id.btnEdit);
		LinearLayout ivTeamMember = (LinearLayout) findViewById(R.id.btnTeamMember);
		LinearLayout ivSync = (LinearLayout) findViewById(R.id.btnSync);

		ImageView ivLine1 = (ImageView) findViewById(R.id.header_seperate_line1);
		ImageView ivLine2 = (ImageView) findViewById(R.id.header_seperate_line2);

		ivGoogleMap.setVisibility(View.GONE);
		ivDownload.setVisibility(View.GONE);
		ivHandDrawing.setVisibility(View.GONE);
		ivMap.setVisibility(View.GONE);
		ivEdit.setVisibility(View.GONE);
		ivTeamMember.setVisibility(View.GONE);
		ivSync.setVisibility(View.GONE);

		ivLine1.setVisibility(View.GONE);
		ivLine2.setVisibility(View.GONE);

		heraderTitle.setText(getResources().getString(
				R.string.header_location_comment)
				+ locationName);

		mImageView1 = (ImageView) this
				.findViewById(R.id.complaint_image_camera1);
		mImageView2 = (ImageView) this
				.findViewById(R.id.complaint_image_camera2);
		mImageView3 = (ImageView) this
				.findViewById(R.id.complaint_image_camera3);
		mImageView4 = (ImageView) this
				.findViewById(R.id.complaint_image_camera4);
		mImageView5 = (ImageView) this
				.findViewById(R.id.complaint_image_camera5);

		imageView_init(mImageView1);
		imageView_init(mImageView2);
		imageView_init(mImageView3);
		imageView_init(mImageView4);
		imageView_init(mImageView5);

		comment_Details_EditText = (EditText) findViewById(R.id.complaint_edit);

		comment_GetImage_Text1 = (TextView) this
				.findViewById(R.id.complaint_getimage1);
		comment_GetImage_Text2 = (TextView) this
				.findViewById(R.id.complaint_getimage2);
		comment_GetImage_Text3 = (TextView) this
				.findViewById(R.id.complaint_getimage3);
		comment_GetImage_Text4 = (TextView) this
				.findViewById(R.id.complaint_getimage4);
		comment_GetImage_Text5 = (TextView) this
				.findViewById(R.id.complaint_getimage5);

		ratingBar = (RatingBar) findViewById(R.id.location_comment_ratingbar);
		// Seeding here means a bar the user never touches still submits its initial value.
		ratingFlag = ratingBar.getRating();
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						ratingFlag = rating;
					}
				});

		submitButton = (Button) this.findViewById(R.id.complaint_submit);
		submitButton.setOnClickListener(this);

	}

	/**
	 * Each slot starts semi-transparent (alpha 100 of 255) with center-crop scaling and routes its
	 * clicks to onClick.
	 */
	private void imageView_init(ImageView imageView) {
		imageView.setAlpha(100);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
	}

	/**
	 * Slot ids map to click_Flag 31..35 before the chooser opens; submit either warns about the
	 * missing network or starts the upload via the progress dialog.
	 */
	public void onClick(View v) {
		int idFlag = v.getId();
		switch (idFlag) {
		case R.id.complaint_image_camera1:
			click_Flag = 31;
			all_Choice();
			break;
		case R.id.complaint_image_camera2:
			click_Flag = 32;
			all_Choice();
			break;
		case R.id.complaint_image_camera3:
			click_Flag = 33;
			all_Choice();
			break;
		case R.id.complaint_image_camera4:
			click_Flag = 34;
			all_Choice();
			break;
		case R.id.complaint_image_camera5:
			click_Flag = 35;
			all_Choice();
			break;
		case R.id.complaint_submit:
			// -1 means no network connection is available
			if (NetworkUtil.getNetworkType(this) == -1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.networks_not_available);
				builder.setPositiveButton(R.string.confirm, null);

				builder.create().show();
			} else {
				// showDialog calls onCreateDialog only the first time, then onPrepareDialog on
				// every call, and onPrepareDialog is what launches the upload.
				showDialog(PROGRESS_DIALOG);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For slot flags 31..35 this loads the photo source options and title; the inflated layout
	 * only supplies the ListView kept in list for AlertDialogShow.
	 */
	private void all_Choice() {
		String strArray[] = new String[] {};
		String str_Title = "";
		switch (click_Flag) {
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			strArray = getResources().getStringArray(
					R.array.type_of_get_photo_Arrary);
			str_Title = getResources().getString(
					R.string.choice_the_type_of_get_image);
			break;
		default:
			break;
		}
		if (strArray != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.alertdoalog_listview, null);
			list = (ListView) view.findViewById(R.id.alertdoalog_listView);
			mListAdapter adapter = new mListAdapter(this, strArray);
			AlertDialogShow(adapter, str_Title);
		}
	}

	/**
	 * position_Flag is reset before showing; a row click records the row and calls take_results,
	 * which dismisses alert_dialog, assigned here from builder.show() before any row can be
	 * clicked.
	 */
	private void AlertDialogShow(mListAdapter adapter, String strTitle) {
		position_Flag = -1;
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				position_Flag = position;
				take_results();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);
		builder.setView(list);
		builder.setNegativeButton(
				getResources().getString(R.string.header_back),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						position_Flag = -1;
						dialog.dismiss();
					}
				});
		builder.create();
		alert_dialog = builder.show();
	}

	/**
	 * Dismisses the chooser, then row 0 starts the camera and row 1 the gallery; other rows and
	 * flags do nothing.
	 */
	private void take_results() {
		alert_dialog.dismiss();
		switch (click_Flag) {
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
			switch (position_Flag) {
			case 0:
				takePhoto();
				break;
			case 1:
				getPhotoFroms();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// 进度条
	public Dialog onCreateDialog(int id) {
		// For PROGRESS_DIALOG a cancelable spinner is built; any other id returns the current
		// progressDialog field unchanged, which is null before the first build.
		switch (id) {
		case PROGRESS_DIALOG:
			progressDialog = new ProgressDialog(LocationCommentActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.rating_progress_message));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;
		default:
			break;
		}
		return progressDialog;
	}

	/**
	 * Runs on each showDialog(PROGRESS_DIALOG); the network call runs on a new thread so the UI
	 * thread is not blocked, and messages go back through showToast, which posts to the UI thread.
	 */
	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case PROGRESS_DIALOG:
			new Thread() {
				public void run() {
					// Blocks until the server answers, a timeout occurs or an exception is mapped
					// to the failure text.
					String complaint_resultString = onSubmit();
					progressDialog.dismiss();
					// Success requires the first response line to be exactly "OK"; any other line,
					// or the failure text, is shown to the user as is.
					if (complaint_resultString.equals("OK")) {
						showToast(getResources().getString(
								R.string.location_comment_succsed));
						if (isFromLocationCommentShow) {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							Intent intent = new Intent(
									LocationCommentActivity.this,
									LocationCommentShowActivity.class);
							intent.putExtra("locationid", locationId);
							intent.putExtra("locationName", locationName);
							startActivity(intent);
						}
					} else {
						showToast(complaint_resultString);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the four text fields; if the edit text still holds the complaint_image_edittext
	 * string, content is sent as an empty string, so an untouched field yields content="".
	 */
	private String onSubmit() {
		String comment_resultStr = null;
		String actionUrl = "";

		long userId = user.getId();
		String commentContent = comment_Details_EditText.getText().toString();
		if (commentContent.equals(getResources().getString(
				R.string.complaint_image_edittext))) {
			commentContent = "";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("locationId", locationId);
		params.put("userId", userId);
		params.put("rating", ratingFlag);
		params.put("content", commentContent);

		actionUrl = ratingActionUrl;
		comment_resultStr = communication(actionUrl, params);
        
		return comment_resultStr;
	}

	/**
	 * Returns the first response line, the localized failure string on any exception, or "" when
	 * urlString is empty. Each text part is written as "--BOUNDARY", CRLF, a Content-Disposition
	 * line naming the key, a blank line, then the value and CRLF. Connect and read timeouts are
	 * both 6000 ms.
	 */
	private String communication(String urlString, Map<String, Object> params) {

		String result = "";
		String end = "\r\n";

		String uploadUrl = "";
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String BOUNDARY = "---------7d4a6d158c9";
		if (!urlString.equals("")) {
			uploadUrl += urlString;
			try {
				URL url = new URL(uploadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
						+ "; boundary=" + BOUNDARY);

				StringBuilder sb = new StringBuilder();
				// params is a HashMap, so the order of the text parts is not fixed.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"\r\n\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}

				// photoState stays true only when every slot is null or empty; a single filled
				// slot, say slot 3, makes it false and selects the photo branch.
				boolean photoState = true;
				for (int j = 0; j < photoFileStrs.length; j++) {
					if (photoFileStrs[j] != null
							&& !photoFileStrs[j].equals("")) {
						photoState &= false;
					} else {
						photoState &= true;
					}
				}
				if (!photoState) {
					// The first image's opening boundary is written together with the text parts;
					// each later image writes its own CRLF and boundary in the loop.
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					dos.write(sb.toString().getBytes());

					boolean firstImage = true;
					for (int i = 0; i < 5; i++) {
						String imagePath = photoFileStrs[i];
						if (imagePath != null && !imagePath.equals("")) {
							if (!firstImage) {
								dos.writeBytes(end);
								dos.writeBytes("--" + BOUNDARY + "\r\n");
							}
							firstImage = false;
							// The part name is the last path segment, so "a/b/c.jpg" becomes
							// "c.jpg", while filename carries the full path.
							String imageName = imagePath.substring(imagePath
									.lastIndexOf("/") + 1);
							dos.writeBytes("Content-Disposition: form-data; name=\""
									+ imageName + "\"" + "; filename=\""
									+ imagePath + "\"" + "\r\n");
							dos.writeBytes("Content-Type: image/jpeg\r\n\r\n");
							FileInputStream fis = new FileInputStream(imagePath);
							int bufferSize = 1024;
							byte[] buffer = new byte[bufferSize];
							// Copies the file in 1024-byte chunks until read returns -1.
							for (int count; (count = fis.read(buffer)) != -1;) {
								dos.write(buffer, 0, count);
							}
							fis.close();
						}
					}
					// CRLF ends the last file's data, then "--BOUNDARY--" closes the body.
					dos.writeBytes(end);
					dos.writeBytes("--" + BOUNDARY + "--\r\n");
					dos.flush();
				} else {
					// With no photos, the text parts are followed directly by the closing
					// boundary.
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					dos.write(sb.toString().getBytes());
					dos.writeBytes("--" + BOUNDARY + "--\r\n");
					dos.flush();
				}

				// Only the first line of the reply is read; onPrepareDialog compares it with "OK".
				InputStream is = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);
				result = br.readLine();
			} catch (Exception e) {
				result = getResources().getString(
						R.string.complaint_submit_defeated);
			}
		}
		return result;

	}

	/**
	 * Needs mounted external storage; the output name is "IMG_" plus a yyyyMMdd_HHmmss timestamp
	 * plus ".jpg", so two shots taken in the same second get the same name.
	 */
	private void takePhoto() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast(getResources().getString(
					R.string.please_insert_SdCard_to_camera));
			return;
		}
		if (!PHOTO_DIR.exists()) {
			PHOTO_DIR.mkdirs();
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeStamp = formatter.format(new Date());
		mCurrentPhotoNames[click_Flag - 31] = "IMG_" + timeStamp + ".jpg";
		mCurrentPhotoFile = new File(PHOTO_DIR,
				mCurrentPhotoNames[click_Flag - 31]);

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast(getResources().getString(R.string.camera_fail));
		}

	}

	private void getPhotoFroms() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Posts to the UI thread, so the upload thread can call it directly.
	 */
	private void showToast(final String strMessage) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), strMessage,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * Only RESULT_OK is handled. For the camera, a bounds-only decode measures the file,
	 * inSampleSize is computed from those bounds, and the file is decoded again.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			Bitmap myBitmap;
			if (requestCode == PHOTO_PICKED_WITH_DATA) {
				take_ResultOf_PhotoFromsImage(data);
			} else {
				if (requestCode == CAMERA_WITH_DATA) {
					super.onActivityResult(requestCode, resultCode, data);
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inJustDecodeBounds = true;
					String photoPathStr = mCurrentPhotoFile.toString();
					BitmapFactory.decodeFile(photoPathStr, option);
					option.inSampleSize = ProduceBitmapService.computeSampleSize(option, -1, 640000);
					option.inJustDecodeBounds = false;
					myBitmap = BitmapFactory.decodeFile(photoPathStr, option);

					// If the file cannot be decoded, the bitmap in the intent's "data" extra is
					// written as a quality-100 JPEG to the expected path so the upload still finds
					// a file.
					if (myBitmap == null) {
						if (data == null) {
							showToast(getResources().getString(
									R.string.camera_fail));
							return;
						} else {
							myBitmap = (Bitmap) data.getExtras().get("data");
						}
						FileOutputStream output = null;
						try {
							output = new FileOutputStream(photoPathStr);
							myBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									output);
							showToast("Image saved to:\n" + photoPathStr);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								output.flush();
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
								showToast(getResources().getString(
										R.string.camera_fail));
							}
						}
					}
					imageShow_choice(myBitmap, photoPathStr);
				}
			}
		}
	}

	/**
	 * Queries the picked URI for MediaStore DATA (column 0, the file path) and DISPLAY_NAME
	 * (column 1); the preview is decoded from the content stream rather than the path.
	 */
	private void take_ResultOf_PhotoFromsImage(Intent data) {
		Bitmap myBitmap;
		Uri uri = data.getData();
		Cursor cursor = this.getContentResolver().query(uri, new String[] {
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null,
				null);
		cursor.moveToFirst();
		String photoPathstr = cursor.getString(0);
		mCurrentPhotoNames[click_Flag - 31] = cursor.getString(1);
		Log.d("photoPathstr", String.valueOf(photoPathstr));
		Log.d("mCurrentPhotoName", mCurrentPhotoNames[click_Flag - 31]);
		// A null path keeps the previous mCurrentPhotoFile and is stored as null in photoFileStrs,
		// so communication treats the slot as empty.
		if (photoPathstr != null) {
			mCurrentPhotoFile = new File(photoPathstr);
		}
		ContentResolver cr = this.getContentResolver();
		try {
			myBitmap = BitmapFactory
					.decodeStream(cr.openInputStream(uri));
			imageShow_choice(myBitmap, photoPathstr);
		} catch (FileNotFoundException e) {
			Log.v("get photo fail", e.toString());
		}
	}

	/**
	 * Records the upload path for the current slot, then updates that slot's image view and hint
	 * text.
	 */
	private void imageShow_choice(Bitmap myBitmap, String photoPathstr) {
		photoFileStrs[click_Flag - 31] = photoPathstr;
		switch (click_Flag) {
		case 31:
			image_Show(mImageView1, firstGetImage1, comment_GetImage_Text1,
					myBitmap);
			break;
		case 32:
			image_Show(mImageView2, firstGetImage2, comment_GetImage_Text2,
					myBitmap);
			break;
		case 33:
			image_Show(mImageView3, firstGetImage3, comment_GetImage_Text3,
					myBitmap);
			break;
		case 34:
			image_Show(mImageView4, firstGetImage4, comment_GetImage_Text4,
					myBitmap);
			break;
		case 35:
			image_Show(mImageView5, firstGetImage5, comment_GetImage_Text5,
					myBitmap);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the slot image each time; opacity and hint visibility change only when
	 * firstGetImage is true.
	 */
	private void image_Show(ImageView imageView, boolean firstGetImage,
			TextView textView, Bitmap mBitmap) {
		imageView.setImageBitmap(mBitmap);
		if (firstGetImage) {
			imageView.setAlpha(255);
			textView.setVisibility(View.GONE);
		}
	}

	/**
	 * Backs the photo source chooser, showing each string as one black text row of size 20 and
	 * reusing recycled row views.
	 */
	class mListAdapter extends BaseAdapter {
		Context context;
		String[] array;

		mListAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			TextView t;
			if (view == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				view = mInflater.inflate(
						R.layout.row_madapter_list_singal_choice_item, null);
			}
			t = (TextView) view.findViewById(R.id.simple_item_0);
			t.setText(array[position]);
			t.setTextColor(Color.BLACK);
			t.setTextSize(20);
			return view;
		}
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and finishes the activities
	 * above it in the task.
	 */
	public void onHome(View v) {
		final Intent intent = new Intent(LocationCommentActivity.this,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Pauses the analytics session; it is paired with the resume call in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Resumes the analytics session opened when the activity comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
