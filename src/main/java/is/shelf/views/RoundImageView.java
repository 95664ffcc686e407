/*
 * Circular image, used for the profile pictures in the message cells.
 */
package is.shelf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Draws its image clipped to the largest circle centred in the view.
 */
public class RoundImageView extends AVImageView {
	private final Path mPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Rebuilt on each draw so the circle follows the current size; a 100 by 60 view gets
		// centre (50, 30) and radius 30.
		mPath.reset();
		mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// save and restore limit the clip to this image, not to later drawing on the canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
