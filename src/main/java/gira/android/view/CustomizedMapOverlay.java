/*
 * Draws each polyline of the domain map on a Baidu map view as a red 2 px stroked path. It only
 * draws when the view is zoomed in further than the map's own zoom level. Each point is converted
 * to microdegrees, shifted by the map's offsets in satellite mode, and projected to screen pixels.
 */
package gira.android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

import gira.domain.map.LatLng;
import gira.domain.map.Map;
import gira.domain.map.Polyline;

import java.util.Set;

public class CustomizedMapOverlay extends Overlay
{
	private Map map = null;

	public CustomizedMapOverlay(Map map)
	{
		this.map = map;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);
		
		// Strictly greater: at the map's own zoom level or below, nothing is drawn.
		if (mapView.getZoomLevel() > this.map.getZoomLevel())
		{
			Projection project = mapView.getProjection();
			Set<Polyline> polylines = this.map.getPolylines();
			
			if (polylines != null)
				for (Polyline polyline : polylines)
				{
					Set<LatLng> latlngs = polyline.getLatLngs();
					
					if (latlngs == null) continue;
					
					Paint paint = new Paint();
					
					paint.setColor(Color.RED);
					paint.setDither(true);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(2);
					
					Path path = new Path();
					int i = 0;
					
					for (LatLng latlng : latlngs)
					{
						Point p = new Point();
						GeoPoint gp = null;
						
						// GeoPoint takes microdegrees, so 39.9 becomes 39900000 after the cast
						// truncates. In satellite mode the map's latitude and longitude offsets
						// are subtracted first.
						if (!mapView.isSatellite())
							gp = new GeoPoint((int)(latlng.getLatitude() * 1E6), (int)(latlng.getLongitude() * 1E6));
						else
							gp = new GeoPoint((int)((latlng.getLatitude() - this.map.getOffsetLatitude()) * 1E6), (int)((latlng.getLongitude() - this.map.getOffsetLongitude()) * 1E6));
						
						project.toPixels(gp, p);
						
						// The first point starts the path and each later one adds a segment, in
						// the set's iteration order.
						if (i++ == 0)
							path.moveTo(p.x, p.y);
						else
							path.lineTo(p.x, p.y);
					}
					
					canvas.drawPath(path, paint);
				}
		}
	}
}
