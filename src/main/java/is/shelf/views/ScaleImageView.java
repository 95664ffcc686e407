/*
 * An ImageView that stretches its drawable to fill the view and lets callers zoom it by a factor
 * while the image stays centred. setFrame, run when the view is laid out, records the view size
 * and builds a base matrix that scales the intrinsic image to the view separately on each axis.
 * setScale rebuilds the matrix from those base factors times the requested zoom, capped at
 * MAX_SCALE times the base. After either one, culling moves the image so that any overflow is
 * split evenly, and scale and translation are read back from mMatrix through getValue.
 */
package is.shelf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {
	private float mPrevDistance;
	private int mPrevMoveX;
	private int mPrevMoveY;
	private Matrix mMatrix; 
	private float MAX_SCALE = 3.0f;
	private float mMinScale;
	private float mMaxScale;
	private int mWidth;
	private int mHeight;
	/**
	 * Scratch array reused by getValue, so each read overwrites it; entries are indexed by the
	 * Matrix.MSCALE_X style constants.
	 */
	private final float[] mMatrixValues = new float[9]; 
	private int mIntrinsicWidth;
	private int mIntrinsicHeight;
	private float minScaleX;
	private float minScaleY;
	private boolean isScaling;
	private Context mContext;
	String TAG = "ScaleImageView";


	public ScaleImageView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public ScaleImageView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		initialize(); 
	}

	/**
	 * Re-reads the drawable's intrinsic size whenever an image is set, because setFrame and
	 * culling scale by it; the new matrix drops any zoom, but it is applied only at the next
	 * setFrame or setScale.
	 */
	private void initialize() {
		setScaleType(ImageView.ScaleType.MATRIX); 
		mMatrix = new Matrix();

		Drawable d = getDrawable();
		if (d != null) {
			mIntrinsicWidth = d.getIntrinsicWidth(); 
			mIntrinsicHeight = d.getIntrinsicHeight(); 
		}
	}


	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);

		initialize();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);

		initialize();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {

		mWidth = r - l; 
		mHeight = b - t;

		mMatrix.reset();

		// Width and height get separate factors, so the image fills the view exactly and its
		// aspect ratio can change. Example: a 500x250 drawable in a 1000x1000 view gives 2.0 and
		// 4.0.
		minScaleX = (float) mWidth / (float) mIntrinsicWidth;
		minScaleY = (float) mHeight / (float) mIntrinsicHeight;

		mMatrix.postScale(minScaleX, minScaleY);

		// set matrix
		setImageMatrix(mMatrix);

		// set scale
		mMinScale = minScaleX;
		// Zoom limits follow the x factor only: with MAX_SCALE 3 and a base x factor of 2, the cap
		// is 6.
		mMaxScale = mMinScale * MAX_SCALE;

		culling();

		return super.setFrame(l, t, r, b);
	} 

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	protected float getScale() {
		return getValue(mMatrix, Matrix.MSCALE_X);
	}

	protected float getMatrixScaleY() {
		return getValue(mMatrix, Matrix.MSCALE_Y);
	} 

	public float getTranslateX() {
		return getValue(mMatrix, Matrix.MTRANS_X);
	}

	protected float getTranslateY() {
		return getValue(mMatrix, Matrix.MTRANS_Y);
	} 



	/**
	 * The factor is relative to the fitted size: below 1 gives the fitted size, 1 up to just under
	 * 3 multiplies both base factors, and 3 or more is held at 3. Example: base factors 2 and 4
	 * with scale 2 give 4 and 8, and scale 5 gives 6 and 12.
	 */
	public void setScale(float scale){


		Log.i(TAG, "entered setScale");
		mMatrix.reset();

		if (scale >= 1f && mMinScale * scale < mMaxScale) {
			Log.i(TAG, "setScale = " + minScaleX * scale);
			mMatrix.postScale(minScaleX * scale, minScaleY * scale);
		}else if (scale < 1f){
			Log.i(TAG, "setScale = " + minScaleX);
			mMatrix.postScale(minScaleX, minScaleY);
		}
		else if (mMinScale * scale >= mMaxScale){
			Log.i(TAG, "setScale = " + minScaleX * MAX_SCALE);
			mMatrix.postScale(minScaleX * MAX_SCALE, minScaleY * MAX_SCALE);
		}
		// The shift is added after the scale so it is in view pixels, and the matrix is set and
		// the view redrawn only after that.
		culling();
		setImageMatrix(mMatrix);
		invalidate();

	}



	/**
	 * Moves only left and up, by half the overflow on each axis; an axis where the image is no
	 * larger than the view gets no shift, and pixel sizes are cut to int before halving.
	 */
	private void culling() {
		int imgWidth = (int) (mIntrinsicWidth * getScale());
		int imgHeight = (int) (mIntrinsicHeight * getMatrixScaleY());
		int xTranslation = 0;
		int yTranslation = 0; 

		// Overflow is split in half, e.g. an image 1200 wide in a 1000 px view is moved 100 to the
		// left, and one too tall the same way up.
		if (imgWidth > mWidth) {
			int diff = imgWidth - mWidth;
			xTranslation = diff / 2;
		}

		if (imgHeight > mHeight){
			int diff = imgHeight - mHeight; 
			yTranslation = diff / 2;
		}


		mMatrix.postTranslate(-xTranslation, -yTranslation);

	} 

}
