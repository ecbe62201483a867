/*
 * Decodes thumbnails on one background thread and hands each finished bitmap to the UI thread to
 * be set on its view. Both load methods queue a task on the single-thread executor, so thumbnails
 * are made one at a time, in call order. Each task ends in show, which posts to the activity only
 * when decoding produced a bitmap. After shutdown the executor rejects new loads, while tasks
 * already queued still run.
 */
package gira.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the thumbnails of images and videos off the UI thread and shows them in their views.
 */
public class ImageLoader {
	private static final int THUMBNAIL_SIZE = 96;

	private Activity activity;
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public ImageLoader(Context context) {
		// The context must be an Activity, because show needs runOnUiThread; any other context
		// fails here with ClassCastException.
		this.activity = (Activity) context;
	}

	public void loadImageThumbnail(final ImageView imageView, final File file) {
		executor.execute(new Runnable() {
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first pass reads only the image's width and height, so the sample size can
				// be chosen before any pixels are allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getPath(), options);
				// The sample size is the longer side divided by 96, but never below 1. For a
				// 1024x768 image, 1024/96 = 10. A failed bounds decode leaves the sizes at -1,
				// which gives 1.
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
				options.inJustDecodeBounds = false;
				show(imageView, BitmapFactory.decodeFile(file.getPath(), options));
			}
		});
	}

	public void loadVideoThumbnail(final ImageView imageView, final String path) {
		executor.execute(new Runnable() {
			public void run() {
				show(imageView, ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND));
			}
		});
	}

	private void show(final ImageView imageView, final Bitmap bitmap) {
		// A null bitmap (a failed decode) posts nothing, so the view keeps whatever it showed
		// before.
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					imageView.setImageBitmap(bitmap);
				}
			});
		}
	}

	/**
	 * Lets the queued thumbnails finish, then stops.
	 */
	public void shutdown() {
		executor.shutdown();
	}
}
