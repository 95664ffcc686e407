/*
 * Opens a product with two images and drives its wheel and image strip through raw MotionEvents.
 * touch sends events to the wheel's centre image at offsets from its centre. After each move it
 * records the active page's zoom, which zoom derives from the image matrix's x scale over the
 * scale that fits the page's width. The recorded values show zoom = 1 + angle / 180, with the
 * angle held between 0 and 360 and kept when the finger lifts.
 */
package is.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import is.shelf.activities.ProductActivity;
import is.shelf.android.R;
import is.shelf.views.PaginationLayout;

/** The product screen's rules: the wheel's angle to the zoom of the shown page, the angle across the 0/360 seam, and the
 *  image strip's next and previous. */
public class WheelTest extends ShelfTestCase {
	private ProductActivity screen;
	private PaginationLayout strip;
	private View center;
	/**
	 * Filled in order, by moves only; each test gets a new list, as JUnit makes a new instance
	 * every time.
	 */
	private final List<Float> zooms = new ArrayList<Float>();

	@Before
	public void openProduct() throws Exception {
		logInCustomer("zoom@maple.example");
		// A second image gives the strip pages 0 and 1, which the loop below waits for.
		product.getImageArray().add(image("side.png", Color.CYAN));
		product.save();
		screen = ProductTest.open(product, -1, true);
		strip = (PaginationLayout) screen.findViewById(R.id.activity_buy_item_PaginationLayout);
		center = screen.findViewById(R.id.SHWheel_squareImageView);
		for (int i = 0; i < 2; i++) {
			final ImageView page = (ImageView) strip.getContentViewAt(i);
			waitFor(() -> page.getDrawable() != null && page.getWidth() > 0);
		}
	}

	/** Zoom of a strip page over its fit to the frame, to one decimal (the wheel's degrees are whole, 89 at the top). */
	private float zoom(int page) {
		ImageView view = (ImageView) strip.getContentViewAt(page);
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		float fit = (float) view.getWidth() / view.getDrawable().getIntrinsicWidth();
		// For example, a page 400 wide showing an image 8 pixels wide fits at 50, and a matrix
		// scale of 75 then gives 1.5.
		return Math.round(m[Matrix.MSCALE_X] / fit * 10) / 10f;
	}

	/** Touches the wheel's centre image at points given as x, y around its centre (y up), noting page 0's zoom. */
	private void touch(int action, float... points) {
		float cx = center.getWidth() / 2, cy = center.getHeight() / 2;
		for (int i = 0; i < points.length; i += 2) {
			long now = SystemClock.uptimeMillis();
			// y is subtracted because screen y grows downwards: TOP (0,140), with the centre at
			// (150,150), lands at (150,10).
			center.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cx + points[i], cy - points[i + 1], 0));
			if (action == MotionEvent.ACTION_MOVE)
				zooms.add(zoom(strip.getActivePageIndex()));
		}
	}

	private static final float[] TOP = { 0, 140 }, LEFT = { -140, 0 }, RIGHT = { 140, 0 }, BOTTOM = { 0, -140 };

	private static float[] path(float[]... points) {
		float[] all = new float[points.length * 2];
		for (int i = 0; i < points.length; i++)
			System.arraycopy(points[i], 0, all, i * 2, 2);
		return all;
	}

	@Test
	public void wheelAngleSetsZoomBetweenOneAndThree() {
		touch(MotionEvent.ACTION_DOWN, TOP);
		touch(MotionEvent.ACTION_MOVE, path(LEFT, TOP, RIGHT));
		touch(MotionEvent.ACTION_UP, RIGHT);
		// The second gesture starts from the 180 degrees the first left (zoom 2), so its moves
		// give 270, 360, 360 held, then 270 again, that is 2.5, 3, 3, 2.5.
		touch(MotionEvent.ACTION_DOWN, BOTTOM);
		touch(MotionEvent.ACTION_MOVE, path(LEFT, TOP, RIGHT, TOP));
		// counter-clockwise below 0 stays at 1; clockwise quarters add 0.5; past 360 the angle is held at 360
		assertEquals(Arrays.asList(1f, 1.5f, 2f, 2.5f, 3f, 3f, 2.5f), zooms);
		// the zoomed page stays centred: it overflows its frame by as much on each side, across and down
		ImageView page = (ImageView) strip.getContentViewAt(0);
		float[] m = new float[9];
		page.getImageMatrix().getValues(m);
		assertEquals((page.getWidth() - page.getDrawable().getIntrinsicWidth() * m[Matrix.MSCALE_X]) / 2, m[Matrix.MTRANS_X], 1);
		assertEquals((page.getHeight() - page.getDrawable().getIntrinsicHeight() * m[Matrix.MSCALE_Y]) / 2, m[Matrix.MTRANS_Y], 1);
		// At zoom 3 the scaled image is taller than its page, so its top sits above the frame.
		assertTrue(m[Matrix.MTRANS_Y] < 0);
	}

	@Test
	public void wheelAngleAcrossTheSeam() {
		// 19 degrees above the right, then 335 degrees: clockwise over the seam is +44, and back is -44
		touch(MotionEvent.ACTION_DOWN, 140, 50);
		touch(MotionEvent.ACTION_MOVE, 130, -60, 140, 50);
		// 44 degrees gives 1 + 44/180 ≈ 1.24, rounded to 1.2; going back to the start gives 0 and
		// zoom 1.
		assertEquals(Arrays.asList(1.2f, 1f), zooms);
	}

	@Test
	public void stripNextAndPrevious() {
		touch(MotionEvent.ACTION_DOWN, TOP);
		touch(MotionEvent.ACTION_MOVE, RIGHT);
		assertEquals(1.5f, zoom(0), 0);
		strip.next(); // not dragged towards the next page: stays
		assertEquals(0, strip.getActivePageIndex());

		// From x 250 to 50, right to left, which moves to the next page.
		swipe(250, 50);
		assertEquals(1, strip.getActivePageIndex());
		assertEquals(1f, zoom(0), 0); // the page left is back to its fit
		touch(MotionEvent.ACTION_DOWN, TOP);
		touch(MotionEvent.ACTION_MOVE, RIGHT);
		assertEquals(1.5f, zoom(1), 0); // the wheel's angle started again from 0

		swipe(50, 250);
		assertEquals(0, strip.getActivePageIndex());
		assertEquals(1f, zoom(1), 0);
		// There is no page before 0, so previous stays.
		strip.previous();
		assertEquals(0, strip.getActivePageIndex());
	}

	/** A quick horizontal swipe over the strip from x0 to x1. */
	private void swipe(float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Five events 10 ms apart; for swipe(250, 50) x goes 250, 200, 150, 100, 50, all at y
			// 100.
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * i / 4, 100, 0));
		}
		idle();
	}
}
