/*
 * Lays out pages side by side in a horizontal row inside a horizontal scroll view and snaps
 * between them one page at a time. init builds the scroll view and its inner row, and the
 * one-argument addView sends children into that row so they become pages. Flings on the scroll
 * view pass through a gesture detector to next or previous, which move activePageIndex by one,
 * smooth-scroll to that index times the scroll view's width and tell the OnPageChanged listener
 * the new and old index. Since scroll targets are multiples of the scroll view's width, pages line
 * up only when each is that wide.
 */
package is.shelf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class PaginationLayout extends LinearLayout {

  /**
   * Zero-based page the view is snapped to; only next and previous change it, and previous never
   * takes it below 0.
   */
  private int activePageIndex = 0;
  private OnPageChanged onPageChanged;
  private LinearLayout container;
  private HorizontalScrollView horizontalScrollView;

  /**
   * Called after the index has changed, with the new index first and the one it replaced second.
   */
  public interface OnPageChanged {
    public void onChange(int newPageIndex, int oldPageIndex);
  }

  public PaginationLayout(Context context) {
    super(context);
    init();
  }

  public PaginationLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PaginationLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * The scroll view is added through super.addView because this class's addView override would
   * otherwise put the scroll view inside its own row.
   */
  private void init() {
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new PaginationGestureListener());
    this.container = new LinearLayout(super.getContext());
    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    container.setOrientation(LinearLayout.HORIZONTAL);
    this.horizontalScrollView = new HorizontalScrollView(super.getContext());
    horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    // Every event goes to the gesture detector and its result is returned, so an event the
    // detector reports as handled does not reach the scroll view's own dragging, while one it
    // leaves unhandled does.
    horizontalScrollView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
      }
    });
    horizontalScrollView.addView(container);
    super.addView(horizontalScrollView);
  }

  /**
   * Only this one-argument form is redirected into the row; the other addView overloads are not
   * overridden and still add straight to this layout.
   */
  @Override
  public void addView(View child) {
    this.container.addView(child);
  }

  /**
   * Runs this layout's own onTouchEvent on each event before the normal dispatch to children; that
   * call's result is ignored and the dispatch result is returned.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    this.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }


  /**
   * At page 0 nothing is notified, but the scroll to 0 still runs, which snaps a partly dragged
   * first page back into place.
   */
  public void previous() {
    Log.i("TouchEventHandle", "Change to the previous page");
    if (this.activePageIndex > 0) {
      this.activePageIndex--;
      if (this.onPageChanged != null)
        this.onPageChanged.onChange(this.activePageIndex, this.activePageIndex + 1);
    } else {
      this.activePageIndex = 0;
    }

    // With a 480 px wide scroll view and the index now 2, the target scroll position is 960.
    this.horizontalScrollView.smoothScrollTo(this.activePageIndex * this.horizontalScrollView.getWidth(), 0);
  }

  public void next() {
    Log.i("TouchEventHandle", "Change to the next page");
    int pageWidth = this.horizontalScrollView.getWidth();
    int nextPage = (this.activePageIndex + 1) * pageWidth;
    // Advances only when the next page's left edge is less than one page width ahead of the
    // current scroll. Example: width 480, index 1, nextPage 960; scrolled to 500 the gap is 460,
    // so it moves to page 2; at exactly 480 the gap equals 480, so it snaps back to 480 and stays
    // on page 1.
    if (nextPage - this.horizontalScrollView.getScrollX() < pageWidth) {
      this.horizontalScrollView.smoothScrollTo(nextPage, 0);
      this.activePageIndex++;
      if (this.onPageChanged != null)
        this.onPageChanged.onChange(this.activePageIndex, this.activePageIndex - 1);
    } else {
      this.horizontalScrollView.smoothScrollTo(this.activePageIndex * pageWidth, 0);
    }
  }


  /**
   * Chooses a direction from horizontal travel alone; speed and vertical movement are ignored, and
   * a fling with no horizontal travel or a missing start or end event returns false so it counts
   * as unhandled.
   */
  private class PaginationGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

      if (e1 != null && e2 != null) {
        Log.i("TouchEventHandle", "e1 && e2 != null");
        Log.i("TouchEventHandle", "e1.getX() = " + e1.getX() + " e2.getX() = " + e2.getX());
        Log.i("TouchEventHandle", "horizontalScrollView.getScrollX() = " + horizontalScrollView.getScrollX());

        if (e1.getX() - e2.getX() > 0) {
          // Right to Left Swipe
          next();
          return true;

        } else if (e2.getX() - e1.getX() > 0) {
          // Left to Right Swipe
          previous();
          return true;
        }
      }
      return false;
    }
  }

  public int getActivePageIndex() {
    return this.activePageIndex;
  }

  /**
   * Gives the page at a zero-based position in the row, or null for a position outside it, as
   * ViewGroup.getChildAt does.
   */
  public View getContentViewAt(int index) {
    return this.container.getChildAt(index);
  }

  public void setOnPageChanged(OnPageChanged onPageChanged) {
    this.onPageChanged = onPageChanged;
  }

}
