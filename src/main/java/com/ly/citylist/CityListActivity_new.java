/*
 * Lists cities from CityOper and records the one the user taps. onCreate runs initView, setValue
 * and event in that order, because setValue notifies an adapter that initView creates. The click
 * listener reads the same dataList that the adapter draws, so a row's position picks out the City
 * it shows.
 */
package com.ly.citylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.city.City;
import com.ly.utils.MyShared;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位城市：列出 region.db 里的城市，选中的城市 id 存为 CITY_NOW，之后每个请求的 city 都用它
 */
public class CityListActivity_new extends BaseActivity {
	private ListView mListView;
	private MyAdapter myAdapter;
	private List<City> dataList = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		initView();
		setValue();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("定位城市");
		mListView = (ListView) findViewById(R.id.country_lvcountry);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
	}

	@Override
	public void setValue() {
		super.setValue();
		CityOper cityOper = new CityOper(context);
		// level 2 是市
		dataList.clear();
		// Refilled in place rather than reassigned, so the adapter keeps reading the same list.
		dataList.addAll(cityOper.findByLevel("2"));
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves the id, not the shown name, and then closes the screen.
				MyShared.saveData("CITY_NOW", dataList.get(position).getId());
				doFinish();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_citylist_item, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows display fullname, while a tap saves the id of the same City.
			holder.title.setText(dataList.get(position).getFullname());
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView title;

		public ViewHolder(View v) {
			title = (TextView) v.findViewById(R.id.title);
		}
	}
}
