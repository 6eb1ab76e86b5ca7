/*
 * Shows a product screen that registers five fragments, each paired with a title, with its base
 * class, and passes every change of the title bar's check box to all five fragments through their
 * ckModel method.
 */
package com.ly.activity.home;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.wolailewang.R;

/** 热销商品*/
public class RexiaoShopActivity extends BaseViewPagerActivity {
	 
	private CheckBox rightCk;
	private RexiaoShopFragment1 fragment1;
	private RexiaoShopFragment2 fragment2;
	private RexiaoShopFragment3 fragment3;
	private RexiaoShopFragment4 fragment4;
	private RexiaoShopFragment5 fragment5;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView and event, because both look up views in it.
		setContentView(R.layout.activtiy_rexiaoshop);
		baseInit();
		initView();
		event();
		
	}
	
	public void initView() {
		super.initView();
		titleName=(TextView) findViewById(R.id.title);
		titleName.setText("热销商品");
		rightCk=(CheckBox) findViewById(R.id.right_ckbox);
		 
		// Titles and fragments are added in the same order, so the nth title goes with the nth
		// fragment when both lists reach initData.
		baseTitles.add("综合");
		baseTitles.add("销量");
		baseTitles.add("价格");
		baseTitles.add("好评率");
		baseTitles.add("上市时间");

		fragment1=new RexiaoShopFragment1(); 
		fragment2=new RexiaoShopFragment2(); 
		fragment3=new RexiaoShopFragment3(); 
		fragment4=new RexiaoShopFragment4(); 
		fragment5=new RexiaoShopFragment5(); 
		
		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);

		initData(baseTitles,baseFragments);
	}

	public void event() {
		super.event();
		// Each toggle is sent to all five fragments, including any whose view has not been built
		// yet.
		rightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				fragment1.ckModel(arg1);
				fragment2.ckModel(arg1);
				fragment3.ckModel(arg1);
				fragment4.ckModel(arg1);
				fragment5.ckModel(arg1);
			}
		});
	}
	

}
