/*
 * Builds the settings screen and routes taps on its list items to other screens, to logout or to
 * an update check. Tapping the check item shows a progress dialog and asks the Umeng update agent
 * to check. The agent answers through the listener that event() registered, which closes that
 * dialog and then shows a dialog, a toast or the install prompt according to the status code. The
 * update log saved on a new-version result is shown again later when the app is reported up to
 * date.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.LaimihuiActivity;
import com.ly.activity.home.WeblDeailActivity;
import com.ly.citylist.CityListActivity_new;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.ShowDialog;
import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initView must follow setContentView because it looks up views in that layout, and
		// event() then registers the update listener before any tap can start a check.
		initView();
		event();
	}
	
	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("设置");
		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);
	}
	@Override
	public void event() {
		super.event();
		//1、检测是否有新版本
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is off, so the agent's result reaches only this listener, which decides what
		// to show for each status code; codes other than 0 to 3 just close the progress dialog.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int statusCode,final UpdateResponse updateInfo) {
            	dismissProgressDialog();
                switch (statusCode) {
                case 0:// 有新版本
    				// Stores the log so that a later up-to-date result can show it next to the
    				// current version name.
    				MyShared.saveData("updateLog", updateInfo.updateLog);
    				Logger.toDataStr(updateInfo);
                   UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                    break;
                case 1:// 已是最新版本
                	// Shows the log saved by an earlier new-version result, or nothing after the
                	// label if none was stored.
                	showDialog.show("已是最新版本","确定","版本名："+Utils.getVersionName()+"\n版本内容：\n"+MyShared.getString("updateLog", ""));
                    break;
                case 2:// 非wifi状态
                	showDialog.show("温馨提示", "去升级", "暂不升级", "您当前处于非wifi状态,建议在WiFi下升级。", new ShowDialog.OperOnClickListener() {
						
						@Override
						public void rightOnclick(String msg) {
							
						}
						
						// Only the left callback continues to the install dialog, and it saves the
						// log first just as status 0 does; the right callback does nothing.
						@Override
						public void leftOnclick(String msg) {
							MyShared.saveData("updateLog", updateInfo.updateLog);
							UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						}
					});
                    break;
                case 3:// 请求超时
                	ToastUtils.CenterToast("请求超时", 1, 1);
                    break;
                }
            }
        });
	}
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:// 退出登录
			// The login flag and stored credentials are cleared before AppExit, so the saved state
			// is already logged out once the app closes.
			MyShared.saveData("islogin", 0);
			MyShared.removeData("USERID");
			MyShared.removeData("PASSWORD");
			AppManager.getAppManager().AppExit(context);
			break;
		case R.id.listbt_1:// 关联第三方账号
			ToastUtils.CenterToast("待第三方账号", 1, 1);
			break;
		case R.id.listbt_2:// 定位城市
			Intent intent = new Intent(context,CityListActivity_new.class);
			startActivity(intent);
			break;
		case R.id.listbt_3:// 来米惠
			Intent intent1 = new Intent(context,LaimihuiActivity.class);
			startActivity(intent1);
			break;
		case R.id.listbt_4:// 帮助中心
			Intent intent2 = new Intent(context,WeblDeailActivity.class);
			// The help page address and its heading travel as the extras keyed data and title.
			intent2.putExtra("data", URLUtils.getURL(URLUtils.HELP));
			intent2.putExtra("title", "帮助中心");
			startActivity(intent2);
			break;
		case R.id.listbt_5:// 给我评分
			Intent intent3 = new Intent(context,GeiwoPingfenActivity.class);
			startActivity(intent3);
			break;
		case R.id.listbt_6:// 检查更新
			// 检测更新
			showProgressDialog(context,getString(R.string.load_tx_ing),true);
			// The progress dialog shown above stays up until the listener's first step dismisses
			// it, whatever status comes back.
			UmengUpdateAgent.forceUpdate(MyApplication.getContext());
			break;
		case R.id.listbt_7:// 关于我们
			Intent intent4 = new Intent(context,AboutActivity.class);
			startActivity(intent4);
			break;
		case R.id.listbt_8:// 用户通用条款
			Intent intent5 = new Intent(context,TongyongActivity.class);
			startActivity(intent5);
			break;
		case R.id.listbt_9:// 客服中心
			Intent intent6 = new Intent(context,KefuzhongxinActivity.class);
			startActivity(intent6);
			break;

		default:
			break;
		}
	}

	
	private Handler mHandler = new Handler() {
	    @SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch(msg.what){
			case 1://得到有用的数据
				switch (msg.arg1) {
				case 10000://成功
					setValue();
					break;
				
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2://数据获取失败 
				Logger.errord(TAG, Logger.MSG_FAIL);
				
				break;
			case 5:
				Logger.errord(TAG, msg.obj.toString());
				
				break;
			case 3:
				switch (msg.arg1) {
				case 10000://成功
					setValue();
					
					break;
				
				default:
					break;
				}
				break;
			
			}
		}
	};		
	
}
