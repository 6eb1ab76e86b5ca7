/*
 * Settings screen with three rows. The first row toggles a checkbox whose state is saved in
 * MyShared under IS_Save_flow as 1 or 0. The second row asks for confirmation and then clears the
 * image loader's memory and disk caches and SoftCache. The third row opens ShareSetActivity.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.MyShared;
import com.ly.utils.SoftCache;
import com.ly.utils.ToastUtils;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TongyongActivity extends BaseActivity{
	private CheckBox ck1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongyong);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName=(TextView)findViewById(R.id.title);
		titleName.setText("通用");
		ck1=(CheckBox)findViewById(R.id.ck1);
		// Any stored value other than 1, including the default 0, shows the box unchecked.
		ck1.setChecked(MyShared.getInt("IS_Save_flow", 0) == 1);
	}

	@Override
	public void event() {
		super.event();
		// Registered after initView has restored the state, so restoring it does not write the
		// preference back.
		ck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					MyShared.saveData("IS_Save_flow", 1);
				}else{
					MyShared.saveData("IS_Save_flow", 0);
				}
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.listbt1:// 省省流量
			if(ck1.isChecked()){
				// Changing the box here fires the listener from event, which saves the new value.
				ck1.setChecked(false);
			}else{
				ck1.setChecked(true);
			}
			break;
		case R.id.listbt2://清除缓存
			showDialog.show("确定要清楚缓存吗?", new ShowDialog.OperOnClickListener() {
				@Override
				public void rightOnclick(String msg) {
					// Runs only when the right button of the dialog is pressed; the left button
					// does nothing.
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
					SoftCache.getInstance().clearCache();
					ToastUtils.CenterToast("清除成功", 1, 2);
				}
				@Override
				public void leftOnclick(String msg) {}
			});
			break;
		case R.id.listbt3:
			Intent intent = new Intent(context, ShareSetActivity.class);
			startActivity(intent);
			break;
		}
	}
}
