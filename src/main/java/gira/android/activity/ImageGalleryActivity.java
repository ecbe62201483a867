/*
 * Shows a full-screen, horizontally scrolling gallery of image files whose paths and starting
 * position arrive in the launching Intent. The adapter decodes each file on demand at a reduced
 * sample size so large photos fit in memory. Tapping an image opens PhotoOperate with that image's
 * path, and each selection change is recorded in a static position shared by all instances. Pause
 * and resume are forwarded to the Umeng analytics agent.
 */
package gira.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import gira.android.R;
import gira.android.service.ProduceBitmapService;

import java.util.ArrayList;

public class ImageGalleryActivity extends Activity implements OnItemClickListener,
		OnItemSelectedListener {
	/**
	 * The adapter's count and the click handler both index into this list, so gallery positions
	 * map one-to-one to file paths.
	 */
	private ArrayList<String> Images_Path_ArrayList;
	private String onClickImage;
	Bitmap bitmap = null;
	final int listDialogSimple = 0;
	/**
	 * Static, so it is shared by every instance; onCreate overwrites it from the Intent, with -1
	 * when the extra is absent, and onItemSelected updates it.
	 */
	private static int selectPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework requires requestWindowFeature before setContentView, or it throws,
		// so this order must be kept.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_gallery);
		// Receive the data from other activity.
		Intent intentFrom_MediaFileAdapter = getIntent();
		this.Images_Path_ArrayList = intentFrom_MediaFileAdapter
				.getStringArrayListExtra("images_path_arraylist");
		selectPos = intentFrom_MediaFileAdapter.getIntExtra("onclickimage_flag",
				-1);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setSpacing(30);
		gallery.setAdapter(new ImageAdapter(this));
		// The adapter is set first, so the requested start position exists when it is selected.
		gallery.setSelection(selectPos);// This is the entrance picture for
										// user.
		gallery.setFadingEdgeLength(0);// No fading edge.
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		onClickImage = Images_Path_ArrayList.get(position);
		Intent intentToPhotoOperate = new Intent(this, PhotoOperate.class);
		intentToPhotoOperate.putExtra("onclickimage", onClickImage);
		startActivity(intentToPhotoOperate);
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		selectPos = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			// Reads the resource id at attribute index 0 of the styleable, or 0 if it is unset;
			// recycle must come after reading so the TypedArray can be reused.
			TypedArray a = obtainStyledAttributes(R.styleable.gallery);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		public int getCount() {
			return Images_Path_ArrayList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView myview = new ImageView(ImageGalleryActivity.this);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only the image's width and height in opts and allocates no
			// pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(Images_Path_ArrayList.get(position), opts);

			// Those bounds go to computeSampleSize to pick a downsampling factor. For example,
			// inSampleSize 2 decodes at half width and half height, which is a quarter of the
			// pixels.
			opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 640000);
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(Images_Path_ArrayList.get(position), opts);
			myview.setImageBitmap(bitmap);
			myview.setAdjustViewBounds(true);
			myview.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			myview.setBackgroundColor(Color.BLACK);
			// FIT_CENTER scales the whole bitmap to fit inside the view and keeps its aspect
			// ratio, leaving black margins.
			myview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return myview;
		}
	}

	private Gallery gallery = null;

	protected void onPause() {
		super.onPause();
		// The agent's onPause and onResume calls are kept in pairs so it can measure each resumed
		// session of this screen.
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
