/*
 * Hosts five pager pages, each a RexiaoShopFragment1, under two-line tab titles, and opens on the
 * page index passed in the "ck" intent extra (0 when absent). The title-bar checkbox pushes its
 * checked state to all five fragments through ckModel.
 */
package com.ly.activity.home;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ly.activity.base.BaseViewPagerActivity;
import com.ly.wolailewang.R;

public class AllShopActivity extends BaseViewPagerActivity{

	private CheckBox rightCk;
	private int ck;
	private RexiaoShopFragment1 fragment1;
	private RexiaoShopFragment1 fragment2;
	private RexiaoShopFragment1 fragment3;
	private RexiaoShopFragment1 fragment4;
	private RexiaoShopFragment1 fragment5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_allshop);
		// Read before initView, which uses it as the starting page once the pager has its titles
		// and fragments.
		ck=getIntent().getIntExtra("ck", 0);
		
		baseInit();
		initView();
		// event must follow initView, because the listener dereferences fragment1 to fragment5,
		// which initView creates.
		event();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("全部宝贝");
		rightCk=(CheckBox) findViewById(R.id.right_ckbox);
		baseTitles.add("355\n全部商品");
		baseTitles.add("256\n推荐商品");
		baseTitles.add("256\n价格↑");
		baseTitles.add("256\n销量↓");
		baseTitles.add("256\n收藏量↓");
		fragment1=new RexiaoShopFragment1();
		fragment2=new RexiaoShopFragment1();
		fragment3=new RexiaoShopFragment1();
		fragment4=new RexiaoShopFragment1();
		fragment5=new RexiaoShopFragment1();
		baseFragments.add(fragment1);
		baseFragments.add(fragment2);
		baseFragments.add(fragment3);
		baseFragments.add(fragment4);
		baseFragments.add(fragment5);
		
		// Titles and fragments are paired by index, so the two lists must keep the same length and
		// order.
		initData(baseTitles, baseFragments);
		baseViewPager.setCurrentItem(ck);
	}
	
	@Override
	public void event() {
		super.event();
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
