/*
 * Hosts five result fragments in a titled pager and sends the same query to all of them. The
 * launching Intent gives either a keyword in "data", or, when "type" is 123, a part id in "data2"
 * for searchBypartID. Keyword searches are recorded in a cached history list. The right checkbox
 * switches every fragment between grid and list layouts, and the top search button reruns the
 * search with new text.
 */
package com.ly.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.utils.CacheData;
import com.ly.utils.Logger;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.wolailewang.R;

import java.util.ArrayList;

/***
 * 搜索结果界面
 * 
 */
public class SearchResultActivity extends BaseViewPagerActivity {

	private CheckBox rightCk;
	private EditText top_edt;
	private SearchResultFragment1 fragment1;
	private SearchResultFragment2 fragment2;
	private SearchResultFragment3 fragment3;
	private SearchResultFragment4 fragment4;
	private SearchResultFragment5 fragment5;
	private String key;
	private int type;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_search_result);
		key = getIntent().getStringExtra("data");
		type = getIntent().getIntExtra("type", 0);
		Logger.errord(type + "");
		// Only type 123 reads "data2"; for any other type, id stays null and the keyword path is
		// used.
		if (type == 123) {
			id = getIntent().getStringExtra("data2");
		}
		baseInit();
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		rightCk = (CheckBox) findViewById(R.id.right_ckbox);
		top_edt = (EditText) findViewById(R.id.top_edt);
		baseTitles.add("综合");
		baseTitles.add("销量");
		baseTitles.add("价格");
		baseTitles.add("好评率");
		baseTitles.add("上市时间");

		fragment1 = new SearchResultFragment1();
		fragment2 = new SearchResultFragment2();
		fragment3 = new SearchResultFragment3();
		fragment4 = new SearchResultFragment4();
		fragment5 = new SearchResultFragment5();
		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);

		initData(baseTitles, baseFragments);
		// Fragments are told to search before their views exist; each fragment's onCreateView then
		// sends the request itself.
		if (type != 123) {
			if (!TextUtils.isEmpty(key)) {
				fragment1.search(key);
				fragment2.search(key);
				fragment3.search(key);
				fragment4.search(key);
				fragment5.search(key);
				setHistory(key);
			}
		} else {
			fragment1.searchBypartID(id);
			fragment2.searchBypartID(id);
			fragment3.searchBypartID(id);
			fragment4.searchBypartID(id);
			fragment5.searchBypartID(id);
		}
	}

	/**
	 * Keeps a most-recent-first history of at most ten keys. A key that is already present returns
	 * early and is neither moved nor duplicated.
	 */
	private void setHistory(String key) {
		ArrayList<String> bf = (ArrayList<String>) CacheData.getInstance()
				.getCacheData(CacheData.SEARCH_HISTORY, false);
		if (bf != null) {
			for (int i = 0; i < bf.size(); i++) {
				if (bf.get(i).equals(key)) {
					return;
				}
			}
		}

		if (bf != null) {
			bf.add(0, key);
		} else {
			bf = new ArrayList<String>();
			bf.add(0, key);
		}
		// Trims from the end down to ten entries; for example, 10 stored keys plus a new one make
		// 11, and index 10 is removed.
		for (int i = bf.size() - 1; i >= 10; i--) {
			bf.remove(i);
		}
		CacheData.getInstance().cacheData(bf, CacheData.SEARCH_HISTORY, false);
	}

	@Override
	public void event() {
		super.event();

		// Passes each toggle change to all five fragments, so every tab uses the same layout.
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				fragment1.ckModel(isChecked);
				fragment2.ckModel(isChecked);
				fragment3.ckModel(isChecked);
				fragment4.ckModel(isChecked);
				fragment5.ckModel(isChecked);
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.search_layout:
			// Opens a new copy of this screen with no extras, so key is null and type is 0, and no
			// search starts there.
			Intent intent = new Intent(context, SearchResultActivity.class);
			startActivity(intent);
			break;
		case R.id.top_sq_imgbt:
			HideInputMethodManager();
			// The key is trimmed, so text made only of spaces counts as empty and shows the prompt
			// toast.
			key = top_edt.getText().toString().trim();
			if (!TextUtils.isEmpty(key)) {
				fragment1.search(key);
				fragment2.search(key);
				fragment3.search(key);
				fragment4.search(key);
				fragment5.search(key);
				setHistory(key);
			} else {
				ToastUtils.CenterToast("请输入搜索关键字", 1, 1);
			}
			break;

		}
	}

}
