/*
 * Draws adapter items straight onto the canvas rather than as child views, measuring and placing
 * each one by hand in onDraw. Drags and Scroller frames all feed doScroll, which keeps currentItem
 * and scrollingOffset in step. Animation frames run as animStep posts on the main looper. A fling
 * runs first, then justify snaps to the nearest item, and only the end of that snap calls
 * finishScrolling. The scrolling and justifying flags carry the gesture's state between these
 * steps.
 */
package com.ly.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items with the current one in the middle, on the wheel_val
 * bar. Dragging or flinging it turns it item by item (each step tells the changed listeners); when
 * it has settled on an item the scroll listeners hear onScrollingFinished. The current item always
 * lies in 0..count-1: a cyclic wheel runs on from the last item to the first and back, any other
 * stops at its ends.
 */
public class WheelView extends View {
	private AbstractWheelTextAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private int itemHeight = 0;
	/** How far, in px, the items sit below their place for currentItem. */
	private int scrollingOffset = 0;
	/**
	 * Set from a gesture's first move until finishScrolling, so onScrollingStarted fires once per
	 * gesture.
	 */
	private boolean scrolling = false;
	/**
	 * True while the snap runs, so stepAnimation ends the gesture when the snap stops instead of
	 * snapping again.
	 */
	private boolean justifying = false;
	private float lastTouchY;
	/**
	 * Scroller y at the previous frame; each frame passes only the difference to doScroll.
	 */
	private int lastScrollY;
	private int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private Drawable centerDrawable;
	/** Handed to the adapter as the items' parent; the items are drawn, never added. */
	private LinearLayout itemsParent;
	/**
	 * One cached view per drawing slot (i + half), handed back to the adapter for reuse.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Handler animHandler = new Handler(Looper.getMainLooper());
	private Runnable animStep = new Runnable() {
		@Override
		public void run() {
			stepAnimation();
		}
	};

	public WheelView(Context context) {
		super(context);
		initView(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		itemsParent = new LinearLayout(context);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/**
	 * The current item stays where it is, or moves to the new last item when the new adapter has
	 * fewer; no listener hears of that.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		itemHeight = 0;
		itemViews.clear();
		scrollingOffset = 0;
		// With an empty adapter this gives max(0, min(current, -1)) = 0.
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of range wraps round on a cyclic wheel and stops at the nearer end otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// With 10 items, -3 % 10 is -3 in Java, so adding count gives 7.
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Zeroed even for the same index so the item lands exactly in the middle; doScroll sets it
		// again afterwards.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		// Item 0 stands for every row: it is measured once, unconstrained, and then cached.
		if (itemHeight == 0 && getItemsCount() > 0) {
			View v = viewAdapter.getItem(0, null, itemsParent);
			v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = v.getMeasuredHeight();
		}
		// Falls back to 40 dp while there is no measured height, so doScroll never divides by
		// zero.
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			for (int i = 0; i < getItemsCount(); i++) {
				View v = viewAdapter.getItem(i, null, itemsParent);
				v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				width = Math.max(width, v.getMeasuredWidth());
			}
		}
		width += getPaddingLeft() + getPaddingRight();
		// Example: 40 px rows, 5 visible and no padding ask for 200 px, which resolveSize then
		// fits to the parent's spec.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Top of the middle row: 200 px of content with 40 px rows gives (200 - 40) / 2 = 80.
		int centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2;
		centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
		centerDrawable.draw(canvas);
		int count = getItemsCount();
		// One row beyond half on each side, so a row sliding in is already drawn; 5 visible gives
		// i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// Double modulo keeps negatives in range: -1 with 8 items gives 7.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			int slot = i + half;
			while (itemViews.size() <= slot) {
				itemViews.add(null);
			}
			View view = viewAdapter.getItem(index, itemViews.get(slot), itemsParent);
			itemViews.set(slot, view);
			// Sized to one row of the content width, since no parent lays it out.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			// Row i sits i rows from the middle, shifted by the current drag offset.
			canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running fling or snap, so the finger picks up where the items are.
			animHandler.removeCallbacks(animStep);
			scroller.forceFinished(true);
			justifying = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				// Only whole pixels are applied, so the fraction carries into the next move.
				lastTouchY += delta;
				startScrolling();
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in px per second, the unit of the minimum fling velocity.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				startScrolling();
				lastScrollY = 0;
				// Flings from y = 0 with near-unbounded limits; stepAnimation turns each position
				// into a delta.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				animHandler.post(animStep);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta px (down is positive), stepping the current item by each whole item
	 * height passed.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int offset = scrollingOffset + delta;
		// Integer division counts only whole rows passed. Example: h = 40, offset 30 plus delta 25
		// is 55, so passed is 1, the item before becomes current and 15 px remain.
		int passed = offset / h;
		int pos = currentItem - passed;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At item 0 only the rows actually there are counted; the rest stays in the offset for
			// the clamp below.
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		setCurrentItem(pos);
		// Set after setCurrentItem, which zeroes scrollingOffset.
		scrollingOffset = offset - passed * h;
		if (!cyclic) {
			// past either end the wheel gives by half an item at most
			if (currentItem == 0) {
				// Example: h = 40 at item 0 with 55 px left is capped to 20.
				scrollingOffset = Math.min(scrollingOffset, h / 2);
			}
			if (currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -h / 2);
			}
		}
		invalidate();
	}

	/**
	 * Brings the nearest item to the middle, then tells the scroll listeners the wheel has settled.
	 */
	private void justify() {
		int h = getItemHeight();
		int move = -scrollingOffset;
		// Past half a row it goes on to the neighbour instead of back, except at a non-cyclic end.
		// Example: h = 40 and offset 25 give move 15, which doScroll turns into one row passed and
		// offset 0.
		if (scrollingOffset > h / 2 && (cyclic || currentItem > 0)) {
			move = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2 && (cyclic || currentItem < getItemsCount() - 1)) {
			move = -h - scrollingOffset;
		}
		if (move == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// A 200 ms snap from y = 0, applied frame by frame in stepAnimation.
		scroller.startScroll(0, 0, 0, move, 200);
		animHandler.post(animStep);
	}

	private void stepAnimation() {
		boolean more = scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		doScroll(y - lastScrollY);
		lastScrollY = y;
		int last = getItemsCount() - 1;
		if (!cyclic && !justifying && (currentItem == 0 && scrollingOffset > 0 || currentItem == last && scrollingOffset < 0)) {
			// a fling has reached an end
			scroller.forceFinished(true);
			more = false;
		}
		// A finished fling leads to a snap; a finished snap ends the gesture.
		if (more) {
			animHandler.postDelayed(animStep, 16);
		} else if (!justifying) {
			justify();
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		// Lands exactly on the current item, whatever the last frame left.
		scrollingOffset = 0;
		invalidate();
		// A tap that never moved never set scrolling, so it is not reported.
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
