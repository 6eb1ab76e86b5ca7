/*
 * Hosts a five-tab product search screen and sends the search key from the launching intent to
 * every tab. onCreate reads the key, then builds the tab titles and the five result fragments,
 * hands them to the base pager, and starts a search in each fragment. The check box in the title
 * bar switches every fragment between a two-column grid and a one-column list.
 */
package com.ly.activity.search;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.utils.Logger;
import com.ly.utils.TextUtils;
import com.ly.wolailewang.R;

public class RemenResultActivity extends BaseViewPagerActivity {

	private RemenResultFragment1 fragment1;
	private RemenResultFragment2 fragment2;
	private RemenResultFragment3 fragment3;
	private RemenResultFragment4 fragment4;
	private RemenResultFragment5 fragment5;
	private CheckBox rightCk;
	private EditText top_edt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_remen_result);

		key = getIntent().getStringExtra("data");
		Logger.errord(key);
		baseInit();
		initView();
		event();
	}
	private String key;
	public  void  initView() {
		super.initView();
		
		rightCk = (CheckBox)findViewById(R.id.right_ckbox);
		
		titleName = (TextView)findViewById(R.id.title);
		titleName.setText("热门品牌");
		
		top_edt = (EditText)findViewById(R.id.top_edt);
		
		baseTitles.add("综合");
		baseTitles.add("销量");
		baseTitles.add("价格");
		baseTitles.add("好评率");
		baseTitles.add("上市时间");
		
		fragment1 = new RemenResultFragment1();
		fragment2 = new RemenResultFragment2();
		fragment3 = new RemenResultFragment3();
		fragment4 = new RemenResultFragment4();
		fragment5 = new RemenResultFragment5();
		
		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);
		
		initData(baseTitles, baseFragments);

		// The fragments are not attached yet at this point, so search only stores the key and sets
		// a flag; each fragment sends its request from onCreateView once its view exists.
		if(!TextUtils.isEmpty(key)){
			fragment1.search(key);
			fragment2.search(key);
			fragment3.search(key);
			fragment4.search(key);
			fragment5.search(key);
		}
	}

	public  void event(){
		super.event();

		// ckModel is pushed to all five fragments, including ones whose views do not exist yet.
		// Those fragments read the check box again in onCreateView.
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				fragment1.ckModel(isChecked);
				fragment2.ckModel(isChecked);
				fragment3.ckModel(isChecked);
				fragment4.ckModel(isChecked);
				fragment5.ckModel(isChecked);
			}
		});
	};

	public  void myOnclick(View v){
		super.myOnclick(v);
		v.getId();
	};

}
