/*
 * Supplies the views for a Gallery of image files given by path, and can also drive a second,
 * small gallery of position markers. Each main view decodes its file downsampled and shows it in a
 * CommentImageView, a framed image view. The frame colour, width and size depend on whether the
 * marker gallery exists. When the marker gallery exists, each selection in the main gallery
 * replaces the marker adapter, so the marker at the selected position uses the selected drawable.
 * When it does not exist, clicking an image opens PhotoOperate with that image's path.
 */
package gira.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import gira.android.R;
import gira.android.activity.PhotoOperate;
import gira.android.service.ProduceBitmapService;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
	/** The parent context */
	Context mContext;
	// 用来装载所有图片地址的数组
	ArrayList<String> Images_Path_ArrayList;
	/**
	 * Multiplies the base sizes in getView; for example, 250 at density 1.5 gives 375 pixels.
	 */
	private float density;
	private Gallery sGallery;

	public ImageAdapter(Context c,
			final ArrayList<String> Images_Path_ArrayList, Gallery mGallery, float dens,
			Gallery sgallery) {
		mContext = c;
		this.Images_Path_ArrayList = Images_Path_ArrayList;
		this.density = dens;
		this.sGallery = sgallery;

		TypedArray a = mContext
				.obtainStyledAttributes(R.styleable.gallery);
		// Reads the resource id at index 0 of the gallery styleable, defaulting to 0.
		mGalleryItemBackground = a.getResourceId(0, 0);
		// A TypedArray must be recycled once its values have been read.
		a.recycle();
		if (sgallery != null) {
			sgallery.setSpacing(2);
			sgallery.setFadingEdgeLength(0);
			// The first marker adapter highlights position 0, matching no selection yet.
			sgallery.setAdapter(new SimageAdapter(mContext, 0, Images_Path_ArrayList.size()));
			// Centres the marker strip; 5 images give (5 - 1) / 2 = 2, and 0 images give 0 through
			// integer division.
			sgallery.setSelection((this.Images_Path_ArrayList.size() - 1) / 2);
		}
		// The click-to-open behaviour is installed only when there is no marker gallery.
		if (sGallery == null) {
			mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0,
						View arg1, int position, long arg3) {
					// 这里设置点击的事件，我做的时点完图，跳转到图片的设置页面。
					String onClickImage = Images_Path_ArrayList.get(position);
					Intent intentToPhotoOperate = new Intent(mContext,
							PhotoOperate.class);
					intentToPhotoOperate.putExtra("onclickimage",
							onClickImage);
					mContext.startActivity(intentToPhotoOperate);
				}
			});
		}
		// The main gallery starts with the third item selected.
		mGallery.setSelection(2);
		mGallery.setOnItemSelectedListener(this);
	}

	/**
	 * 得到View中的个数。也就是有多少个图片
	 */
	public int getCount() {
		return Images_Path_ArrayList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the path at that position.
		return position;
	}

	/**
	 * 返回图片的id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns an ImageView based on the 'position' : @param position The
	 * position of the image for which an ImageView is requested
	 * 
	 * : @param convertView The view that is to be reused / can be null :
	 * @param parent The parent that this view will eventually be attached to :
	 * @return An ImageView to be displayed
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创造一个ImageView
		CommentImageView myImageView = new CommentImageView(mContext);
		// Decodes twice: the first pass reads only the bounds, and the second uses a sample size
		// computed for about 800 * 800 pixels, so large photos load downsampled. A new view is
		// built on every call; convertView is not reused.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Images_Path_ArrayList.get(position),
				opts);
		opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts,
				-1, 800 * 800);
		opts.inJustDecodeBounds = false;
		// If decoding runs out of memory, the view keeps no bitmap and shows only its black
		// background.
		try {
			Bitmap bitmap1 = BitmapFactory.decodeFile(
					Images_Path_ArrayList.get(position), opts);
			// 设置图片的源
			myImageView.setImageBitmap(bitmap1);
		} catch (OutOfMemoryError e) {
			// 为了防止因为内存溢出异常结束程序，增加了try catch
		}
		// With a marker gallery, views are 250 by 250 scaled units with a wide white frame;
		// otherwise they are 258 by 198 with a thin grey frame.
		if (sGallery != null) {
			myImageView.setColour(Color.WHITE);
			myImageView.setBorderWidth(15);
			myImageView
					.setLayoutParams(new Gallery.LayoutParams(
							(int) (250 * density), (int) (250 * density)));
		} else {
			myImageView.setColour(Color.GRAY);
			myImageView.setBorderWidth(5);
			myImageView.setLayoutParams(new Gallery.LayoutParams((int) (258 * density),
					(int) (198 * density)));
		}
		myImageView.setBackgroundColor(Color.BLACK);

		// 默认的想要的图片缩放属性
		myImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		return myImageView;
	}

	int mGalleryItemBackground;

	public void onItemSelected(AdapterView<?> parent, final View v,
			final int position, long id) {
		if (sGallery != null) {
			// A fresh marker adapter is needed because the highlighted position is fixed when
			// SimageAdapter is constructed.
			sGallery.setAdapter(new SimageAdapter(mContext, position, Images_Path_ArrayList.size()));
			sGallery.setSelection((this.Images_Path_ArrayList.size() - 1) / 2);
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public class CommentImageView extends ImageView {
		private int co;
		private int borderwidth;

		public CommentImageView(Context context) {
			super(context);
		}

		public CommentImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public CommentImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setColour(int c) {
			this.co = c;
		}

		public void setBorderWidth(int width) {
			this.borderwidth = width;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Right and bottom are shrunk by one pixel because those Rect edges are exclusive,
			// which keeps the stroke on visible pixels.
			Rect rec = canvas.getClipBounds();
			rec.bottom--;
			rec.right--;
			Paint paint = new Paint();
			paint.setColor(this.co);
			paint.setStyle(Paint.Style.STROKE);
			// The stroke is centred on the rectangle's edge, so the outer half falls outside the
			// clip and the visible frame is about half this width.
			paint.setStrokeWidth(borderwidth);
			canvas.drawRect(rec, paint);
		}
	}

	private class SimageAdapter extends BaseAdapter {
		// 定义Context
		private Context context;
		/**
		 * The only position drawn with the selected drawable; every other position gets the
		 * not-selected drawable.
		 */
		private int selectPostion;
		private int counter;

		SimageAdapter(Context context, int selectPostion, int c) {
			this.context = context;
			this.selectPostion = selectPostion;
			this.counter = c;
		}

		// 获取图片的个数
		public int getCount() {
			return counter;
		}

		public Object getItem(int position) {
			return null;
		}

		// 获取图片ID
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup group) {
			CommentImageView myImageView = new CommentImageView(mContext);
			if (position == this.selectPostion) {
				myImageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.commodity_image_selected));
			} else {
				myImageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.commodity_image_not_select));
			}
			return myImageView;
		}

	}
}
