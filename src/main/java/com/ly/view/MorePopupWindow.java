/*
 * Drop-down menu built on a PopupWindow that lists strings in a ListView, by default two layout
 * labels. The adapter reads the outer array s directly, so showPop(View, String[]) swaps the array
 * and calls notifyDataSetChanged before showing. Picking a row reports its index and string to the
 * OperListener, then dismisses the popup. The content is inflated with the application context
 * from MyApplication.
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

/**
 * 底部选择菜单
 *
 */
public class MorePopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

	// 操作监听
	private OperListener operListener = null;

	// 数据
	private String s[] =new String[] { "版式一", "版式二" };
	PopupWindow mPoputWindow;
	private ListView mListView;
	private MyAdapter adapter;

	public MorePopupWindow() {
		View v = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.bottom_select_layout, null);
		// The field is always null at this point in the constructor, so a new window is always
		// created.
		if (mPoputWindow == null) {
			mPoputWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		mListView = (ListView) v.findViewById(R.id.listview);
		adapter = new MyAdapter();
		mPoputWindow.setContentView(v);
		mPoputWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable, together with setFocusable(true), is what lets
		// the platform PopupWindow close on outside touches and the back key.
		mPoputWindow.setBackgroundDrawable(new BitmapDrawable());
		mPoputWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPoputWindow.setFocusable(true);
		// 设置操作
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
	}

	public void showPop(View v) {
		mPoputWindow.showAsDropDown(v);
	}

	public void showPop(View v, String[] data) {
		this.s = data;
		adapter.notifyDataSetChanged();
		mPoputWindow.showAsDropDown(v);
	}

	// 设置操作插听
	public void setOperListener(OperListener operListener) {
		this.operListener = operListener;
	}

	/**
	 * ListView的点击操作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (operListener != null) {
			// position indexes s directly, so s must still be the array the list was built from;
			// the third argument is always an empty string.
			operListener.oper(position, s[position], "");
		}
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

	/**
	 * 菜单操作接口
	 */
	public interface OperListener {
		public abstract void oper(int tag, String text, Object object);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array gives an empty list rather than an exception.
			return s != null ? s.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item objects or ids are supplied; selection is resolved through the position in
			// onItemClick.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is kept in the tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuefen_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			try {
				// The catch covers a position past the end of s, leaving the recycled row's old
				// text.
				viewHolder.time_text.setText(s[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}
	}

	private class ViewHolder {

		TextView time_text;

		public ViewHolder(View v) {
			time_text = (TextView) v.findViewById(R.id.text);
		}

	}
}
