/*
 * Collects the payment method, delivery method and delivery time for the entry whose key arrives
 * as the int extra "data". The payment group allows only online payment: selecting hdfk_img
 * switches back to zxzf_img and shows a notice. The time dialog's confirm callback shows the
 * chosen text and stores "date time" in map under that key. Submitting caches the map under
 * PEISONG_TIME_, returns result code 1234 and finishes.
 */
package com.ly.activity.shoppingcart;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.CacheData;
import com.ly.view.TimeSelector;
import com.ly.view.TimeSelectorDialog;
import com.ly.wolailewang.R;

import java.util.HashMap;
import java.util.Map;

public class ZhifuPeisongActivity extends BaseActivity {
	private TextView songhuo_time;
	TimeSelector timeSelector;
	RadioGroup radioGroup,radioGroup2;
	TimeSelectorDialog timeSelectorDialog;
	private int ck;
	/**
	 * Created empty for each screen, so it holds at most the one entry keyed by ck, and a later
	 * time pick overwrites the earlier one.
	 */
	private Map<Integer, String>map=new HashMap<Integer, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhifupeisong);
		// Defaults to key 0 when the caller passes no "data" extra.
		ck=getIntent().getIntExtra("data", 0);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();

		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("支付配送");
		songhuo_time=(TextView) findViewById(R.id.songhuo_time);
		timeSelector=new TimeSelector(context);
		timeSelectorDialog=new TimeSelectorDialog(context);
		radioGroup=(RadioGroup) findViewById(R.id.zhifu);
		radioGroup2=(RadioGroup) findViewById(R.id.psfs);
	}

	@Override
	public void event() {
		super.event();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.hdfk_img:
					// Checking the other button fires this listener again with zxzf_img, which
					// takes the empty default branch.
					radioGroup.check(R.id.zxzf_img);
					showDialog.show("目前只开通在线支付");
					break;

				default:
					break;
				}
				
			}
		});
		
		radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				default:
					break;
				}
				
			}
		});
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.time_img:
			// The current label text is handed to the dialog as its starting value.
			timeSelectorDialog.show(songhuo_time.getText().toString().trim(),
					new TimeSelectorDialog.OperOnClickListener() {
						@Override
                        public void okOnclick(String msg, String date, String time) {
							songhuo_time.setText(msg);
							map.put(ck, date+" "+time);
						}
					});
			break;
		case R.id.submit:
			// If no time was picked, an empty map is cached.
			CacheData.getInstance().cacheData(map, CacheData.PEISONG_TIME_, false);
			setResult(1234);
			doFinish();
			break;
		
		}
	}
}
