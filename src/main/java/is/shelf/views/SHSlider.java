/*
 * A slider whose round image acts as a thumb: the user drags it between a left and a right button,
 * and releasing it near either end clicks that button. Each initialize overload posts its setup to
 * the view's message queue and looks the children up with findViewById in that runnable. The image
 * field is set by every overload, the button fields only by the two that take labels, so the
 * listener-based overload relies on one of those having run first. onTouch moves the thumb by
 * editing its left margin, and while a drag is under way it turns off swiping on the optional
 * SHViewPager.
 */
package is.shelf.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.avos.avoscloud.AVFile;

import is.shelf.android_view.R;

public class SHSlider extends RelativeLayout implements View.OnTouchListener {
	private Button leftButton;
	private Button rightButton;
	private RoundImageView imageView;
	/**
	 * Raw screen X of the last touch event, used to turn each move into a margin change.
	 */
	private float prevX;
	private SHViewPager pager;
	private Context mContext; 



	public SHSlider(Context context) {
		super(context);
		mContext = context;
	}



	public SHSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}



	public SHSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Wires the buttons to the listener and, when a file is given, loads it into the thumb in the
	 * background; it uses leftButton and rightButton as already found, since this overload never
	 * looks them up.
	 */
	public void initialize(final SHSliderListener listener, final AVFile image ){

		this.post(new Runnable() {
			@Override
			public void run() {
				leftButton.setOnClickListener(new OnClickListener() {
					public void onClick(View button){        

						listener.onLeftMethodCalled();
					}
				});
				rightButton.setOnClickListener(new OnClickListener() {
					public void onClick(View button){  
						listener.onRightMethodCalled();
					}
				});
				imageView = (RoundImageView)findViewById(R.id.SHSlider_imageView);
				if (image != null){
					imageView.setAVFile(image);
					imageView.loadInBackground();
				}
				imageView.setOnTouchListener(SHSlider.this);
				setVisibility(View.VISIBLE);        
			}
		});

	}

	/**
	 * With a null file the thumb keeps whatever image it already had; otherwise the file is loaded
	 * in the background.
	 */
	public void initialize(final String leftLabel, final String rightLabel, final Drawable leftImage, final Drawable rightImage, final OnClickListener leftMethod, final OnClickListener rightMethod, final AVFile image ){
		this.post(new Runnable() {
			@Override
			public void run() {
				leftButton = (Button)findViewById(R.id.SHSlider_leftButton);
				rightButton = (Button)findViewById(R.id.SHSlider_rightButton);
				leftButton.setText(leftLabel);
				rightButton.setText(rightLabel);
				leftButton.setOnClickListener(leftMethod);
				rightButton.setOnClickListener(rightMethod);
				leftButton.setBackgroundDrawable(leftImage);
				rightButton.setBackgroundDrawable(rightImage);
				imageView = (RoundImageView)findViewById(R.id.SHSlider_imageView);
				if (image != null){
					imageView.setAVFile(image);
					imageView.loadInBackground();
				}
				imageView.setOnTouchListener(SHSlider.this);
				setVisibility(View.VISIBLE);        
			}
		});
	}

	/**
	 * Same setup as the AVFile variant, but the thumb is set directly from the Drawable instead of
	 * loading in the background.
	 */
	public void initialize(final String leftLabel, final String rightLabel, final Drawable leftImage, final Drawable rightImage, final OnClickListener leftMethod, final OnClickListener rightMethod, final Drawable image ){
		this.post(new Runnable() {
			@Override
			public void run() {
				leftButton = (Button)findViewById(R.id.SHSlider_leftButton);
				rightButton = (Button)findViewById(R.id.SHSlider_rightButton);
				leftButton.setText(leftLabel);
				rightButton.setText(rightLabel);
				leftButton.setOnClickListener(leftMethod);
				rightButton.setOnClickListener(rightMethod);
				leftButton.setBackgroundDrawable(leftImage);
				rightButton.setBackgroundDrawable(rightImage);
				imageView = (RoundImageView)findViewById(R.id.SHSlider_imageView);
				imageView.setImageDrawable(image);
				imageView.setOnTouchListener(SHSlider.this);
				setVisibility(View.VISIBLE);        
			}
		});
	}

	public void setViewPager ( SHViewPager pager){
		this.pager = pager; 
	}


	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The thumb's own RelativeLayout params are changed in place and reapplied with
		// setLayoutParams so the next layout pass uses the new margin.
		LayoutParams par = (LayoutParams) view.getLayoutParams();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			prevX = (int) event.getRawX();
			//verificar se o parent devia realmente ser screenw. Naum deve ser!

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			Display display = wm.getDefaultDisplay();
			display.getSize(size);
			
			
			int screenWidth = size.x ;
			// Raw X is in screen pixels while the margin is relative to this slider, so half the
			// gap between screen and slider width is subtracted, which matches when the slider is
			// centred on screen. Example: screen 1080, slider 1000, thumb 100, finger at 600 gives
			// a margin of 600 - 40 - 50 = 510, centring the thumb under the finger.
			int rootViewMargin = (screenWidth - this.getWidth())/2;
			// Centring is removed first, because while CENTER_HORIZONTAL is set the left margin
			// does not position the thumb.
			par.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			par.leftMargin = (int) (prevX - rootViewMargin - view.getWidth()/2);
			view.setLayoutParams(par);

			// Pager swiping is off for the drag so horizontal movement moves the thumb, not the
			// page; ACTION_UP turns it back on.
			if (pager != null)
				pager.setEnabledSwipe(false);

			return true;


		case MotionEvent.ACTION_MOVE:
			float newLeftMargin = par.leftMargin + event.getRawX() - prevX;
			float maxLeftMarginAllowed = this.getWidth() - view.getWidth();
			float minLeftMarginAllowed = 0 ;
			// A step landing at or beyond either edge (0, or slider width minus thumb width) is
			// dropped instead of clamped while prevX still advances. Example: slider 1000, thumb
			// 100, so the limit is 900; a margin of 880 moving +30 gives 910, which is rejected
			// and stays 880.
			if (newLeftMargin < maxLeftMarginAllowed && newLeftMargin > minLeftMarginAllowed){
				par.leftMargin = (int) newLeftMargin;
				view.setLayoutParams(par);
			}
			prevX = (int) event.getRawX();
			return true;


		case MotionEvent.ACTION_UP:
			float leftActionX = leftButton.getWidth();
			float rightActionX = this.getWidth() - rightButton.getWidth() - view.getWidth();
			// Release at or below the left button's width clicks left; at or past the point where
			// the thumb meets the right button clicks right; in between nothing fires. Example:
			// slider 1000, buttons 150, thumb 100: left at 150 or less, right at 750 or more.
			if (par.leftMargin <= leftActionX){
				leftButton.performClick();
			} else if (par.leftMargin  >= rightActionX){
				rightButton.performClick();
			}
			// Restoring the rule snaps the thumb back to the middle whatever its margin was.
			par.addRule(RelativeLayout.CENTER_HORIZONTAL);
			view.setLayoutParams(par);

			if (pager != null)
				pager.setEnabledSwipe(true);
			return true;

		}
		// Actions other than down, move and up are left unconsumed.
		return false;
	}

	public void setLeftLabel(String string){
		this.leftButton.setText(string);
	}

	public void setRightLabel(String string){
		this.rightButton.setText(string);
	}

	public Drawable getButtonImage(){
		return this.imageView.getDrawable();
	}

	/**
	 * Receives the left and right actions for the listener-based initialize, through the two
	 * button clicks.
	 */
	public interface SHSliderListener{
		public void onLeftMethodCalled ();
		public void onRightMethodCalled();
	}

}
