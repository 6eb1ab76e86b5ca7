/*
 * Shows a list of PrCity names in a drop-down popup anchored under a view and reports the tapped
 * row back through an OperListener. showPop copies the given list into its own data, refreshes the
 * adapter, stores the listener and opens the popup. A tap passes the row's position, name and id,
 * then dismisses it, so one instance can serve several pickers in turn.
 */
package com.ly.activity.shoppingcart;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.model.PrCity;
import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

public class DataPopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private MyAdapter adapter;
	PopupWindow mPoputWindow;
	private OperListener operListener = null;
	private List<PrCity> data = new ArrayList<PrCity>();


	public DataPopupWindow() {
		// Inflated with the application context, so the popup does not depend on any one
		// activity's context.
		View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.city_select_layout, null);

		if (mPoputWindow == null)
			mPoputWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mListView = (ListView) view.findViewById(R.id.listview);
		adapter = new MyAdapter();
		mPoputWindow.setContentView(view);
		mPoputWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background plus setFocusable(true) lets a touch outside the popup or the back key
		// close it.
		mPoputWindow.setBackgroundDrawable(new BitmapDrawable());
		mPoputWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPoputWindow.setFocusable(true);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(adapter);
	}

	public void showPop(View view, OperListener l,List<PrCity> dataList) {
		// The rows are copied into data, so later changes to the caller's list do not alter what
		// is shown; a null list shows an empty popup.
		data.clear();
		if(dataList!=null){
			data.addAll(dataList);
		}
		adapter.notifyDataSetChanged();
		this.operListener= l;
		mPoputWindow.showAsDropDown(view);
	}

	
	public void setOperListener(OperListener operListener) {
		this.operListener = operListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (operListener != null) {
			// position indexes data, which is the same list the adapter draws, so the reported
			// name and id are those of the tapped row.
			operListener.oper(position, data.get(position).getName(),data.get(position).getId());
		}
		mPoputWindow.dismiss();
	}

	/**
	 * Draws each entry's name into a recycled row; getItem and getItemId are not used for lookups,
	 * so rows are always read from data.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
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
			// A new row is inflated only when there is none to reuse, and its ViewHolder is kept
			// in the tag so the text view is not looked up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yuefen_item, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = ((ViewHolder) convertView.getTag());
			try {
				viewHolder.time_text.setText(data.get(position).getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView time_text;

		public ViewHolder(View view) {
			time_text = (TextView) view.findViewById(R.id.text);
		}
	}

	public interface OperListener {
		/**
		 * 
		 * @param position 选项位置
		 * @param item 选项内容
		 * @param id 选项的 id
		 */
		public void oper(int position, String item, String id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			mPoputWindow.dismiss();
			
			break;

		
		default:
			break;
		}
		
	}
}
