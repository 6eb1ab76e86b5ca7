/*
 * Shows a drop-down popup listing text ranges and reports the tapped row to a listener. The list
 * starts with four fixed ranges, and showPop can swap in another array before showing. A row tap
 * sends its position and text to the OperListener and then closes the popup.
 */
package com.ly.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;

public class JifenPopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
	PopupWindow mPoputWindow;
	private ListView mListView;
	private MyAdapter adapter;
	private View layout;
	private OperListener operListener = null;
	/**
	 * Row texts; the adapter reads this field on every call, so replacing it and notifying the
	 * adapter changes the list.
	 */
	private String[] ranges = { "1000-3999", "4000-9999", "10000-59999", "60000+" };

	public JifenPopupWindow() {
		View v = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.bottom_select_layout, null);

		if (mPoputWindow == null) {
			mPoputWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		mListView = (ListView) v.findViewById(R.id.listview);
		layout = v.findViewById(R.id.layout);
		adapter = new MyAdapter();
		mPoputWindow.setContentView(v);
		mPoputWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with focusable mode lets touches outside the popup and
		// the back key dismiss it.
		mPoputWindow.setBackgroundDrawable(new BitmapDrawable());
		mPoputWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPoputWindow.setFocusable(true);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);

	}

	public void showPop(View root) {
		mPoputWindow.showAsDropDown(root);
	}

	/**
	 * The new array serves both the rows and the text passed to the listener, so positions keep
	 * lining up.
	 */
	public void showPop(View root, String[] ranges) {
		this.ranges = ranges;
		adapter.notifyDataSetChanged();
		mPoputWindow.showAsDropDown(root);
	}

	public void setOperListener(OperListener listener) {
		operListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (operListener != null)
			operListener.oper(position, ranges[position], "");
		mPoputWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:

			mPoputWindow.dismiss();
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ranges != null ? ranges.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and stores a ViewHolder in its tag only when no recycled view is
			// given; recycled rows reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuefen_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				viewHolder.time_text.setText(ranges[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

	/**
	 * Receives the tapped row's index, its range text and an extra object.
	 */
	public interface OperListener {
		void oper(int position, String text, Object obj);
	}

	private class ViewHolder {
		TextView time_text;

		public ViewHolder(View v) {
			time_text = (TextView) v.findViewById(R.id.text);
		}
	}
}
