/*
 * A rotary control: drags on the centre image build up a running angle that is kept between a
 * minimum and a maximum and reported to an OnWheelAngleChanged listener, while the four
 * surrounding image buttons hide during the drag and reappear on release. initializeWith posts its
 * setup, which finds the child views by id and attaches a WheelTouchListener to the centre image;
 * the button setters, resetAngle and the hide and show steps use those fields, so they depend on
 * that runnable having run. For each qualifying move, the angles of the old and new touch points
 * around the image centre are compared and the difference is added to the total.
 */
package is.shelf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import is.shelf.android_view.R;

public class SHWheel extends RelativeLayout{
	/**
	 * Bounds in degrees for the running angle; changing them does not re-clamp the current value
	 * until the next counted move.
	 */
	private int minAngle = 0;
	private int maxAngle = 360;
	private SquareImageView centerImgView;
	private ImageButton rightButton;
	private ImageButton leftButton;
	private ImageButton topButton;
	private ImageButton bottomButton;
	private WheelTouchListener wheelTouchListener;
	private Context mContext; 
	private OnWheelAngleChanged wheelInterface;


	public static final String TAG = "Wheel";


	public SHWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SHWheel(Context context) {
		super(context);
		mContext = context;
	}

	public SHWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void initializeWith (final OnClickListener topBtClickListener, final OnClickListener leftBtClickListener, final OnClickListener rightBtClickListener, final OnClickListener bottomBtClickListener){
		SHWheel.this.post(new Runnable() {
			@Override
			public void run() {
				centerImgView = (SquareImageView) findViewById(R.id.SHWheel_squareImageView);			
				// A fresh listener is made on every setup, so calling initializeWith again also
				// restarts the angle at 0.
				wheelTouchListener = new WheelTouchListener();
				setOnTouchListener(wheelTouchListener);
				rightButton = (ImageButton) findViewById(R.id.SHWheel_rightButton);			
				leftButton = (ImageButton) findViewById(R.id.SHWheel_leftButton);	
				topButton = (ImageButton) findViewById(R.id.SHWheel_topButton);	
				bottomButton = (ImageButton) findViewById(R.id.SHWheel_buttomButton);
				setBottomButtonClickListener(bottomBtClickListener);
				setTopButtonClickListener(topBtClickListener);
				setRightButtonClickListener(rightBtClickListener);
				setLeftButtonClickListener(leftBtClickListener);


			}
		});	





	}

	public void setTopButtonClickListener (OnClickListener clickListener){
		topButton.setOnClickListener(clickListener);
	}

	public void setRightButtonClickListener (OnClickListener clickListener){
		rightButton.setOnClickListener(clickListener);
	}

	public void setLeftButtonClickListener (OnClickListener clickListener){
		leftButton.setOnClickListener(clickListener);
	}
	
	public void setBottomButtonClickListener (OnClickListener clickListener){
		bottomButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Sends any touch listener given to the wheel to the centre image instead of the wheel itself;
	 * until the setup runnable has found that image the call does nothing, which is why the image
	 * is looked up before this is called.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener touchListener) {
		if(centerImgView != null)
			centerImgView.setOnTouchListener(touchListener);
	}

	public void setOnWheelAngleChanged (OnWheelAngleChanged wheelInterface){
		this.wheelInterface = wheelInterface;
	}

	public interface OnWheelAngleChanged{
		public void onAngleChanged (int angle);
	}
	/**
	 * Holds the drag state and the running angle, so the total lives as long as this listener
	 * instance.
	 */
	public class WheelTouchListener implements OnTouchListener {

		private float originalX;
		private float originalY;
		private float lastX;
		private float lastY;
		private int angle = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			float x=event.getX();
			float y=event.getY();
			// With no angle listener registered every event is refused, so the buttons never hide
			// and the angle never changes.
			if (wheelInterface == null)			
				return false;
			else{ 	
				if (event.getAction() == MotionEvent.ACTION_DOWN) {	
					lastX = x;
					lastY = y;
					hideButtons();
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){	


					// A move counts only when it has gone at least 3 px on both axes since the
					// last counted point; otherwise lastX and lastY stay put, so small moves add
					// up until they pass the threshold, while purely horizontal or vertical drags
					// never count.
					if(Math.abs(lastX - x) >= 3 && Math.abs(lastY - y) >= 3){
						angle += getTouchAngle(x,y,lastX,lastY);
						lastX = x;
						lastY = y;

						// Clamping comes after the step is added, so with the default 0 to 360 a
						// total of 355 plus a 10 degree step is stored and reported as 360.
						if (angle < minAngle) 
							angle = minAngle;
						else if (angle > maxAngle) 
							angle = maxAngle;

						wheelInterface.onAngleChanged(angle);
					}

					return true;

				}else if(event.getAction() == MotionEvent.ACTION_UP){

					showButtons();
				}

			}


			// Down and up are consumed too, so the centre image keeps receiving the rest of the
			// gesture.
			return true;
		}

		public void resetAngle(){
			angle = minAngle;
		}
	}



	public void setMinAngle (int angle){
		this.minAngle = angle;
	}

	public void setMaxAngle (int angle){
		this.maxAngle = angle;
	}

	/**
	 * Sets the total back to the minimum, not to 0, and needs the setup runnable to have created
	 * the listener.
	 */
	public void resetAngle (){
		this.wheelTouchListener.resetAngle();
	}



	/**
	 * Maps a point in the centre image's coordinates to degrees counter-clockwise from the
	 * positive x axis around the image centre, with y flipped because screen y grows downward;
	 * each quadrant takes the arctangent of the absolute offsets, places it in the right range and
	 * truncates to int. Example: on a 200x200 image, (150, 50) gives 45 and (50, 150) gives 180 +
	 * 45 = 225.
	 */
	private int getCoordAngle (float x, float y){
		int angle = 0;

		float centerX = this.centerImgView.getWidth()/2;
		float centerY = this.centerImgView.getHeight()/2;

		double degrees;

		if(x >= centerX && y <= centerY){
			float dy = (centerY - y);
			float dx = (x - centerX);
			// 57.2957 turns the arctangent's radians into degrees.
			degrees = 57.2957*Math.atan(dy/dx);
			angle = (int) degrees;
		}

		else if(x < centerX && y <= centerY){
			float dy = (centerY - y);
			float dx = (centerX - x);
			degrees = 180 - 57.2957*Math.atan(dy/dx);
			angle = (int) degrees;
		}
		else if(x <= centerX && y > centerY){
			float dy = (y - centerY);
			float dx = (centerX - x);
			degrees = 180 + 57.2957*Math.atan(dy/dx);
			angle = (int) degrees;
		}
		else if(x > centerX && y >= centerY){
			float dy = (y - centerY);
			float dx = (x - centerX);
			degrees = 360 - 57.2957*Math.atan(dy/dx);
			angle = (int) degrees;
		}


		return angle;
	}

	/**
	 * Returns the signed change from the previous point's angle to the new one, positive when the
	 * angle went down (clockwise on screen); across the 0/360 line between the first and fourth
	 * quadrants it takes the short way round. Example: 10 then 350 gives (360-350)+10 = 20, 350
	 * then 10 gives -20, and 40 then 30 gives 10.
	 */
	private int getTouchAngle (float x, float y, float lastX, float lastY){



		int returnAngle;

		int firstAngle = this.getCoordAngle(lastX, lastY);
		int lastAngle = this.getCoordAngle(x, y);

		Log.i("Wheel", "First Angle = " + firstAngle);
		Log.i("Wheel", "Last Angle = " + lastAngle);


		if (firstAngle >= 0 && firstAngle <= 90 && lastAngle >= 270){
			returnAngle = (360 - lastAngle) + firstAngle;

		}else if (firstAngle >= 270 && lastAngle >= 0 && lastAngle <= 90){
			returnAngle = -(360 - firstAngle + lastAngle);
		}else
			returnAngle = - lastAngle + firstAngle;
		Log.i("Wheel", "returnAngle = " + returnAngle);

		return returnAngle;
	}

	/**
	 * Runs on touch-down; GONE also takes the buttons out of the layout while the wheel turns.
	 */
	private void hideButtons (){
		this.topButton.setVisibility(View.GONE);
		this.bottomButton.setVisibility(View.GONE);
		this.leftButton.setVisibility(View.GONE);
		this.rightButton.setVisibility(View.GONE);
	}

	private void showButtons (){
		this.topButton.setVisibility(View.VISIBLE);
		this.bottomButton.setVisibility(View.VISIBLE);
		this.leftButton.setVisibility(View.VISIBLE);
		this.rightButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Typed as ImageView, but holds the right ImageButton found during setup, or null before that.
	 */
	public ImageView getRightButton(){
		return this.rightButton;
	}
}
