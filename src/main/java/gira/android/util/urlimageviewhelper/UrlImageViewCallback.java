package gira.android.util.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A null bitmap signals a failed load, so implementations must handle it rather than expect an
 * exception.
 */
public interface UrlImageViewCallback {
    /**
     * Optional callback to be called when image has been downloaded
     * This is executed on UI thread
     * @param imageView ImageView to be filled
     * @param loadedBitmap Bitmap returned (or null if failed)
     * @param url Download url
     * @param loadedFromCache Whether loaded from cache
     */
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
