/*
 * Map overlay item that carries a point, a title and a snippet, with no behaviour of its own.
 */
package gira.android.view;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class PositionItem extends OverlayItem {
	public PositionItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

}
