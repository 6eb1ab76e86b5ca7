/*
 * Shows the customer service screen, where myOnclick handles two buttons: listbt1 dials the number
 * held in the kefudianhua string, and listbt2 copies the kefuqq string to the clipboard and
 * confirms with a toast.
 */
package com.ly.activity.mine;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.ToastUtils;
import com.ly.utils.Utils;
import com.ly.wolailewang.R;

/**
 * 客服中心
 *
 */
public class KefuzhongxinActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefuzhongxin);
		initView();
		event();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("客服中心");
		
	}
	
	
	@Override
	public void event() {
		super.event();
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		
		switch (v.getId()) {
		case R.id.listbt1:
			Utils.playPhone(context, getString(R.string.kefudianhua));
			
			break;

		case R.id.listbt2:
			// This android.content ClipboardManager's setText puts the number on the clipboard as
			// plain text.
			ClipboardManager cbm = (ClipboardManager) getSystemService(KefuzhongxinActivity.this.CLIPBOARD_SERVICE);
			cbm.setText(getString(R.string.kefuqq));
			ToastUtils.CenterToast("已复制QQ号码,请加客服好友进行咨询", 1, 2);

			break;
			
		default:
			break;
		}
		
		
	}
}
