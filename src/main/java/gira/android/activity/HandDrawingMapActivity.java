/*
 * Builds the map screen in code inside a RelativeLayout. Each segment image is decoded from
 * storage and placed with margins so the images tile row by row. Each widget from the map facade
 * is then added as a text label at its own x and y, on top of the images. Labels that have a
 * location open LocationActivity with a one-element subject list. Positions are margins from the
 * layout's top left.
 */
package gira.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.MapFacade;
import gira.domain.GiraObject;
import gira.domain.Location;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;

import java.io.File;
import java.util.ArrayList;

/**
 * A location's downloaded hand-drawn map (extras subject, the map, and location): its segments, the images
 * "row_column.png" of the folder DOWNLOAD_ROOT/path/image/, laid out side by side, and its widgets over them;
 * touching a widget opens its location.
 */
public class HandDrawingMapActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_drawing_map);
		HandDrawingMap map = (HandDrawingMap) getIntent().getSerializableExtra("subject");
		Location location = (Location) getIntent().getSerializableExtra("location");
		((TextView) findViewById(R.id.tvTitle)).setText(location == null ? map.getName() : location.getName());
		RelativeLayout container = (RelativeLayout) findViewById(R.id.rlHandDrawingMap);
		// The folder is DOWNLOAD_ROOT_DIRECTORY/path, then the map's image value as a subfolder.
		File folder = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + map.getPath(), map.getImage());
		int top = 0;
		// At least one row and one column are tried, so segment counts of 0 still load 0_0.png.
		for (int row = 0; row < Math.max(map.getSegmentY(), 1); row++) {
			int left = 0, height = 0;
			for (int column = 0; column < Math.max(map.getSegmentX(), 1); column++) {
				// Example: counts x=2 and y=2 read 0_0, 0_1, 1_0 and 1_1; a missing or undecodable
				// file is skipped and takes no space.
				Bitmap segment = BitmapFactory.decodeFile(new File(folder, row + "_" + column + ".png").getPath());
				if (segment != null) {
					ImageView image = new ImageView(this);
					image.setImageBitmap(segment);
					container.addView(image, at(left, top, segment.getWidth(), segment.getHeight()));
					// Each image starts where the previous one in its row ended, and the tallest
					// image sets where the next row begins; row 0 images 200x150 and 200x180 put
					// row 1 at top 180.
					left += segment.getWidth();
					height = Math.max(height, segment.getHeight());
				}
			}
			top += height;
		}
		MapFacade mapFacade = (MapFacade) ((GirandroidApplication) getApplication())
				.getGirandroidFactory(GirandroidApplication.MAP_FACTORY).getFacade();
		HandDrawingWidget[] widgets = mapFacade.getHandDrawingWidgetsOfHandDrawingMap(map);
		// A null widget array adds no labels.
		for (int i = 0; widgets != null && i < widgets.length; i++) {
			final Location widgetLocation = widgets[i].getLocation();
			TextView widget = new TextView(this);
			// The caption comes first; without one the location's name is used, and without either
			// the label is empty.
			widget.setText(widgets[i].getCaption() != null ? widgets[i].getCaption()
					: widgetLocation == null ? "" : widgetLocation.getName());
			// Only labels with a location respond to a touch.
			if (widgetLocation != null) {
				widget.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
						subjects.add(widgetLocation);
						startActivity(new Intent(HandDrawingMapActivity.this, LocationActivity.class)
								.putExtra("subjects", subjects).putExtra("currentIndex", 0));
					}
				});
			}
			// The widget's x and y become the left and top margins, on the same pixel grid as the
			// images.
			container.addView(widget, at(widgets[i].getX(), widgets[i].getY(),
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * With no alignment rules a RelativeLayout child sits at the top left, so these margins alone
	 * fix its position.
	 */
	private static RelativeLayout.LayoutParams at(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		return params;
	}

	public void onHome(View view) {
		finish();
	}
}
