package gira.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import gira.android.service.ProduceBitmapService;

/**
 * Full-screen image view that can be dragged and pinch-zoomed; a tap closes the activity.
 */
public class ImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/** SurfaceView */
	private SurfaceHolder surfaceholder;

	private Canvas canvas;

	/** Paint */
	private Paint paint;

	private static double sgRate = 0.4;

	private Activity context;

	/** Distance between the two fingers when the pinch started */
	private float oldLineDistance;

	private int screenW, screenH;

	/** Current zoom scale, applied around the screen centre */
	private float rate = 1;

	/** Zoom scale at the start of the current pinch */
	private float oldRate = (float) 0.6;

	/** True until the first two-finger event of a pinch */
	private boolean isFirst = true;

	/** True while dragging with one finger */
	private boolean istra = false;

	/** Top-left position of the bitmap */
	private float xleft = 0, yleft = 0;

	/** Current and previous touch positions */
	private float xnew, ynew, xold, yold;

	private int preAction = 0;

	/** Number of move events counted; nine make a drag rather than a tap */
	private int moveFlag = 0;

	private Bitmap bmpIcon;

	public ImageSurfaceView(Activity activity, String onClickImage) {
		super(activity);
		this.context = activity;
		xold = 0;
		yold = 0;
		xnew = 0;
		ynew = 0;

		surfaceholder = this.getHolder();
		surfaceholder.addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		this.setFocusable(true);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(onClickImage, opts);
		opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 800 * 800);
		opts.inJustDecodeBounds = false;
		try {
			bmpIcon = BitmapFactory.decodeFile(onClickImage, opts);
		} catch (OutOfMemoryError error) {
		}
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The bitmap is centred only here, once the surface size is known.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		screenW = this.getWidth();
		screenH = this.getHeight();
		if (bmpIcon != null) {
			xleft = screenW / 2 - (bmpIcon.getWidth() / 2);
			yleft = screenH / 2 - (bmpIcon.getHeight() / 2);
		}
		myDraw();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Draws the bitmap at its current position and scale.
	 */
	private void myDraw() {
		// Drawing errors are swallowed. The finally block posts whatever canvas was locked, so the
		// surface is not left locked.
		try {
			canvas = surfaceholder.lockCanvas();
			if (canvas != null){
				canvas.drawColor(Color.BLACK);

				canvas.save();
				if (istra) {
					xleft = getXLeft(xleft, xold, xnew, rate);
					yleft = getYLeft(yleft, yold, ynew, rate);
					canvas.scale(rate, rate, screenW / 2, screenH / 2);

				} else {
					canvas.scale(rate, rate, screenW / 2, screenH / 2);

				}
				canvas.drawBitmap(bmpIcon, xleft, yleft, paint);

				canvas.restore();
			}
		} catch (Exception e) {
		} finally {
			if (canvas != null) {
				surfaceholder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Moves the left edge by the drag distance, unless the scaled bitmap fits on the screen.
	 */
	private float getXLeft(float xleft, float xold, float xnew, float rate) {
		// The drag distance is added unscaled: xleft 100 with the finger moving from 40 to 70
		// gives 130.
		float Xleft = xleft - xold + xnew;
		if ((bmpIcon.getWidth() * rate) < screenW
				&& (bmpIcon.getHeight() * rate) < screenH) {
			Xleft = xleft;
		}
		return Xleft;
	}

	/**
	 * Moves the top edge by the drag distance, unless the scaled bitmap fits on the screen.
	 */
	private float getYLeft(float yleft, float yold, float ynew, float rate) {
		float Yleft = yleft - yold + ynew;

		if ((bmpIcon.getWidth() * rate) < screenW
				&& (bmpIcon.getHeight() * rate) < screenH) {
			Yleft = yleft;
		}
		return Yleft;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		int action = event.getAction();
		istra = true;
		// preAction is still 0 unless nine move events came after the last down, so a short move
		// also counts as a tap.
		if (action == MotionEvent.ACTION_UP) {
			if (preAction == 0) {
				// a tap without dragging closes the view
				System.out.println("finsh");
				context.finish();
				return flag;
			} else {
				preAction = 0;
				moveFlag = 0;
				// Keeps the final scale so the next pinch starts from it.
				oldRate = rate;
				isFirst = true;
			}
		} else {
			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE) {
				if (action == MotionEvent.ACTION_MOVE) {
					if (moveFlag < 9) {
						moveFlag++;
						System.out.println(moveFlag);
					}
					if (moveFlag == 9) {
						System.out.println("move");
						preAction = MotionEvent.ACTION_MOVE;
					}
					xold = xnew;
					yold = ynew;
				} else {
					preAction = 0;
					System.out.println("down");
					moveFlag = 0;
				}

				// Touch coordinates are cut to whole pixels.
				xnew = (int) event.getX();
				ynew = (int) event.getY();
				// two fingers: pinch zoom
				if (event.getPointerCount() == 2) {
					istra = false;
					if (isFirst) {
						oldLineDistance = (float) Math.sqrt(Math.pow(event
								.getX(1) - event.getX(0), 2)
								+ Math.pow(event.getY(1) - event.getY(0), 2));
						isFirst = false;
					} else {
						float newLineDistance = (float) Math.sqrt(Math.pow(
								event.getX(1) - event.getX(0), 2)
								+ Math.pow(event.getY(1) - event.getY(0), 2));
						// The scale follows the ratio of finger distances: with oldRate 1, a start
						// of 200 px and now 300 px, rate is 1.5.
						rate = (oldRate * (newLineDistance) / oldLineDistance);

						// keep the scale between 0.3 and 1.5
						if (rate > 1.5) {
							rate = (float) 1.5;
						}
						if (rate < 0.3) {
							rate = (float) 0.3;
						}
						myDraw();
					}
				}
				// Single-finger moves redraw here. A pinch redraws above, and a down event only
				// resets state.
				if (action != MotionEvent.ACTION_DOWN
						&& event.getPointerCount() != 2) {
					myDraw();
				}
			}
		}
		return true;
	}

	public void run() {
	}
}
