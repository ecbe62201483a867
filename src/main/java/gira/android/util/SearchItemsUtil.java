package gira.android.util;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the search choices (regions, prices, times, grades) from a JSON asset.
 */
public class SearchItemsUtil {
	private static final String TAG = SearchItemsUtil.class.getSimpleName();

	private Context context;

	public SearchItemsUtil(Context context) {
		this.context = context;
	}

	/**
	 * @return the items of the asset, or an empty list when it can't be read
	 */
	public List<?> parseItems(String assetFileName) {
		// Any failure, in opening or parsing, is logged and gives an empty list, never an
		// exception.
		try {
			InputStream in = context.getAssets().open(assetFileName);
			try {
				return JSONUtil.toArrayList(TextUtils.StringFromStream(in));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + assetFileName, e);
			return new ArrayList<Object>();
		}
	}
}
