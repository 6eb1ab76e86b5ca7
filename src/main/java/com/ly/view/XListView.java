/*
 * Drives the header and footer from touch and scroll events. onTouchEvent grows the header while
 * the list sits at its top, and starts a refresh on a release past the header's full height.
 * onScroll starts a load when the footer comes into view during a scroll. mPullRefreshing and
 * mPullLoading keep each callback from repeating until the screen calls stopRefresh or
 * stopLoadMore. The list registers itself as its own scroll listener and forwards events to any
 * listener set from outside.
 */
package com.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.wolailewang.R;

/**
 * ListView with pull-to-refresh and load-more. It always holds exactly one header row
 * (xlistview_header) before the adapter's rows, so adapter row i is list position i + 1. The
 * footer (xlistview_footer) shows only while load-more is enabled; reaching it by scrolling or
 * tapping it calls onLoadMore once, until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Its layout height is how much of the header shows: 0 hides it, and mHeaderFullHeight opens
	 * it fully.
	 */
	private View mHeaderContent;
	/**
	 * Taken from the first child's layout height, so that height must be a fixed size in the
	 * layout.
	 */
	private int mHeaderFullHeight;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private View mHeaderProgress;
	private View mFooterContent;
	private View mFooterHint;
	private View mFooterProgress;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from a release past full height until stopRefresh; no new pull starts meanwhile.
	 */
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore; it blocks repeated onLoadMore calls.
	 */
	private boolean mPullLoading = false;
	/**
	 * Last state from onScrollStateChanged; onScroll uses it to tell user scrolls from layout
	 * passes.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * True from the first move of a pull until the gesture ends, so the release is consumed.
	 */
	private boolean mPulling = false;
	/**
	 * Raw screen Y of the previous event; each move is measured from it.
	 */
	private float mLastY;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Calls super because the override below only stores outside listeners; this way the list
		// always hears scrolls first.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderFullHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
		// not selectable: a tap on the header never reaches the screens' position - 1
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		// A tap on the footer loads just like scrolling to it, with the same guards.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE; the header row stays the first position either way.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Ending a running load here restores the hint, so the footer is ready when load-more
			// is turned on again.
			stopLoadMore();
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header and resets the arrow and hint; does nothing when no refresh is
			// running.
			setHeaderHeight(0);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.INVISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		// Appends the given text to the string resource.
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void startLoadMore() {
		// onScroll calls this on every frame while the footer shows; this guard turns that into
		// one onLoadMore per load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.INVISIBLE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/**
	 * How much of the header shows; the list row itself wraps it.
	 */
	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so pushing back up past closed keeps the header shut.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	/**
	 * ready: the pull has passed the header's full height, so letting go refreshes.
	 */
	private void setHeaderState(boolean ready) {
		// While refreshing, the progress replaces the arrow; otherwise the arrow turns 180 degrees
		// once a release would refresh.
		mHeaderArrow.setVisibility(mPullRefreshing ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a row's own clickable views may take the down, and the list then sees only the moves
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulls only at the top; once the header is open, upward moves shrink it instead of
			// scrolling the list.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				if (!mPulling) {
					// the list lets go of the row under the finger, so letting go clicks nothing
					mPulling = true;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// the header follows the finger at a little over half its speed
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				// For example, a 90 px drag grows the header by 50 px; with a full height of 60 px
				// the hint switches to ready past 60.
				setHeaderState(getHeaderHeight() > mHeaderFullHeight);
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the pull. Past full height it refreshes
			// and the header snaps to full height; otherwise the header closes. For example, with
			// a full height of 60 px, a release at 75 refreshes and a release at 40 closes.
			if (getHeaderHeight() > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderFullHeight) {
					mPullRefreshing = true;
					// mPullRefreshing is set first, so the header shows the progress and the
					// loading hint.
					setHeaderState(false);
					setHeaderHeight(mHeaderFullHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPulling) {
				mPulling = false;
				// The list already got a cancel when the pull started, so the release is kept from
				// it.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the footer is the last row; a user scroll that brings it into view loads the next page
		if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount counts the header and footer. A header, ten rows and a footer make
			// 12, so a first visible item of 5 with 7 visible reaches it. Idle layout passes never
			// load.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * onRefresh follows a release past full height; onLoadMore follows reaching or tapping the
	 * footer, once per load.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
