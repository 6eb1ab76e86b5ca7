// Stand-in for the PLA library's pull-to-refresh list: one header row (pull down past it to
// refresh) before the adapter's rows, and a footer that loads more while enabled, when reached
// or tapped. Header and footer are built in code.
package falls.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import falls.huewu.pla.lib.internal.PLA_AbsListView;

public class PbListView extends PLA_AbsListView implements AbsListView.OnScrollListener {
	private static final float PULL_RATE = 1.8f;
	private static final int REFRESH_HEIGHT_DP = 60;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private int refreshHeight;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerHint;

	public PbListView(Context context) {
		super(context);
		init(context);
	}

	public PbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PbListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (REFRESH_HEIGHT_DP * density);
		int pad = (int) (10 * density);

		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setTextColor(Color.GRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		footerHint.setTextColor(Color.GRAY);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setPadding(pad, pad, pad, pad);
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loading = false;
		footerHint.setText("查看更多");
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新：" + time);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	/**
	 * The header's height changes at once here, whereas the library's list scrolls the header back
	 * to its rest height with an animation.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText("正在刷新...");
		setHeaderHeight(refreshHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATE));
				headerHint.setText(getHeaderHeight() > refreshHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// refresh if pulled far enough, else fold the header away
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getHeaderHeight() > refreshHeight) {
				startRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
