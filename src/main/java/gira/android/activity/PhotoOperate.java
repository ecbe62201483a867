package gira.android.activity;

import android.app.Activity;
import android.os.Bundle;

import gira.android.view.ImageSurfaceView;

/**
 * A photo full screen (extra onclickimage, its file path), dragged and zoomed by ImageSurfaceView.
 */
public class PhotoOperate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ImageSurfaceView(this, getIntent().getStringExtra("onclickimage")));
	}
}
