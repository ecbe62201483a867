/*
 * Shows the details of the one commodity passed in as the "commodity" extra. onCreate binds the
 * views and the handler, then opens dialog id 530. Its onPrepareDialog starts a thread that reads
 * the extra, saves each media file whose MIME type starts with "image/" through SaveImageToSd, and
 * collects the returned paths. The handler then fills in the name, price, description and phone.
 * It either binds an ImageAdapter over both galleries or, when no path was collected, hides the
 * image area. Tapping the phone text places a call to the stored number.
 */
package gira.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.R;
import gira.android.util.SaveImageToSd;
import gira.android.view.ImageAdapter;
import gira.domain.Commodity;
import gira.domain.MediaFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class CommodityDetailsActivity extends TrackedActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Gallery mGallery;
	private Gallery sGallery;

	private Handler handler;

	private ProgressDialog progressDialog;

	private Commodity commodity;
	/**
	 * Reserve phone number, set by the handler and used by onClick to build the tel: URI.
	 */
	private String mobileNum;

	private TextView commodityName;
	private TextView commodityPrice;
	private TextView commodityDescrips;
	private TextView commodityPhone;

	private final int getCommodityImages = 530;
	/**
	 * Filled completely by the worker thread before it sends its message, so the handler and
	 * onItemSelected see the whole list.
	 */
	private ArrayList<String> imagesPathArrayList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.commodity_detials_show);

		// get layout
		initLayout();

		initHandle();

		showDialog(getCommodityImages);
	};

	private void initLayout() {
		TextView commodityTitle = (TextView) this
				.findViewById(R.id.commodity_header_Title);
		commodityTitle.setText(getResources().getString(
				R.string.commodity_details));

		mGallery = (Gallery) findViewById(R.id.commodity_show_image_gallery);
		sGallery = (Gallery) findViewById(R.id.commodity_image_selceted_gallery);
		commodityName = (TextView) findViewById(R.id.commodity_details_name);
		commodityPrice = (TextView) findViewById(R.id.commodity_details_price);
		commodityDescrips = (TextView) findViewById(R.id.commodity_details_descripes);
		commodityPhone = (TextView) findViewById(R.id.commodity_detials_phone_show);
		// The activity itself is the listener; onClick dispatches on the view id.
		commodityPhone.setOnClickListener(this);

		// keep the selection gallery on its middle item
		sGallery.setOnItemSelectedListener(this);
	}

	public void onHome(View view) {
		Intent intent = new Intent(CommodityDetailsActivity.this,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commodity_detials_phone_show: {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL starts the call straight away rather than only showing the dialer with
			// the number filled in.
			intent.setData(Uri.parse("tel:" + mobileNum));
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case getCommodityImages:
			progressDialog = new ProgressDialog(CommodityDetailsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.get_commodity_detials));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;
		default:
			break;
		}
		return progressDialog;
	}

	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case getCommodityImages: {
			new Thread() {
				public void run() {
					// commodity is assigned on the worker thread. The handler runs only after this
					// thread posts its message, so it always sees the field set.
					Bundle bundle = getIntent().getExtras();
					commodity = (Commodity) bundle
							.getSerializable("commodity");
					imagesPathArrayList = new ArrayList<String>();
					SaveImageToSd saveImage = new SaveImageToSd();
					Set<MediaFile> mediaFileSet = commodity.getMediaFiles();
					Iterator<MediaFile> iterator = mediaFileSet.iterator();
					// A do-while guarded by hasNext behaves like a plain while loop here. An empty
					// set yields no paths and leads to the what=1 branch.
					if (iterator.hasNext()) {
						do {
							MediaFile mediaFile = iterator.next();
							String imageName = mediaFile.getFilename();
							String mimeType = mediaFile.getMimeType();
							// match the image mimetype
							if (mimeType.matches("image/\\S+")) {
								String imagePathStr = saveImage.saveImageToSd(
										imageName, mediaFile.getURL());
								if (imagePathStr != null) {
									imagesPathArrayList.add(imagePathStr);
								}
							}
						} while (iterator.hasNext());
					}
					progressDialog.dismiss();
					// An empty path list sends what=1, which hides the gallery area instead of
					// binding an empty adapter.
					if (imagesPathArrayList.size() == 0) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				};

			}.start();
		}
			break;
		default:
			break;
		}
	};

	private void initHandle() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: {
					commodityName.setText(commodity.getName());
					commodityPrice.setText(String.valueOf(commodity.getPrice()));
					commodityDescrips.setText(commodity.getDescription());
					mobileNum = commodity.getReserveTelephone();
					// The text is shown only for a non-null, non-empty number. Otherwise the phone
					// view is hidden, so its click cannot fire.
					if (mobileNum != null && !mobileNum.equals("")) {
						commodityPhone.setText(getResources().getString(
								R.string.commodity_phone)
								+ " "
								+ mobileNum);
					} else {
						commodityPhone.setVisibility(View.GONE);
					}

					// gallery
					DisplayMetrics dm = new DisplayMetrics();
					// The screen density is handed to ImageAdapter together with sGallery. The
					// main gallery gets spacing 20 and no fading edge.
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;

					mGallery.setSpacing(20);
					mGallery.setAdapter(new ImageAdapter(
							CommodityDetailsActivity.this, imagesPathArrayList,
							mGallery, density, sGallery));
					mGallery.setFadingEdgeLength(0);
					break;
				}
				case 1: {
					// no images: hide the image gallery
					commodityName.setText(commodity.getName());
					commodityPrice.setText(String.valueOf(commodity.getPrice()));
					commodityDescrips.setText(commodity.getDescription());
					mobileNum = commodity.getReserveTelephone();
					if (mobileNum != null && !mobileNum.equals("")) {
						commodityPhone.setText(getResources().getString(
								R.string.commodity_phone)
								+ " "
								+ mobileNum);
					} else {
						commodityPhone.setVisibility(View.GONE);
					}
					LinearLayout commodityDetialsImageLLayout = (LinearLayout) findViewById(R.id.commodity_iamges_gallery_llayout);

					commodityDetialsImageLLayout.setVisibility(View.GONE);
					break;
				}
				}
			}
		};
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Puts the selection back on the middle index (size-1)/2 whatever item was picked. For
		// example, 5 paths give index 2 and 4 paths give index 1.
		if (this.imagesPathArrayList.size() % 2 == 1) {
			sGallery.setSelection((this.imagesPathArrayList.size() - 1) / 2);
		} else {
			sGallery.setSelection((this.imagesPathArrayList.size() - 1) / 2);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
