/*
 * A ViewPager whose paging can be switched off: while the flag is false it neither intercepts nor
 * handles touches, so child views such as an SHSlider thumb get the whole gesture and the pager
 * stays on its page.
 */
package is.shelf.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SHViewPager extends ViewPager {
	/**
	 * Starts true, so the pager pages normally until told otherwise.
	 */
	private boolean mIsEnabledSwipe = true;
	
	public SHViewPager(Context context) {
		super(context);
	}


	public SHViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mIsEnabledSwipe ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mIsEnabledSwipe ? super.onInterceptTouchEvent(event) : false;
	}
	
	public void setEnabledSwipe(boolean isEnabled) {
		mIsEnabledSwipe = isEnabled;
	}

}
