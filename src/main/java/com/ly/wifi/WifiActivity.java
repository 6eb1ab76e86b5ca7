/*
 * The scan list lives in dataList, which setValue refills from WifiManager's latest scan results,
 * both on resume and whenever a scan-finished broadcast arrives. The receiver is registered only
 * between onResume and onPause. MyAdapter draws each result with a signal icon and a 已连接 mark for
 * the network the device is on. A tap either connects at once or, for a secured network, first
 * asks for the password in a dialog; connect then adds a network configuration and enables it.
 */
package com.ly.wifi;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.utils.ToastUtils;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 来WiFi：列出扫描到的无线网络（信号强度、是否加密），点击连接，加密的先输入密码
 */
public class WifiActivity extends BaseActivity {
	/**
	 * Indexed by calculateSignalLevel with five levels, so the level 0..4 always fits; both arrays
	 * need the same length.
	 */
	private static final int[] LEVEL_IMG = { R.drawable.wifilevel0, R.drawable.wifilevel1,
			R.drawable.wifilevel2, R.drawable.wifilevel3, R.drawable.wifilevel4 };
	private static final int[] LEVEL_LOCK_IMG = { R.drawable.wifilevel0_lock, R.drawable.wifilevel1_lock,
			R.drawable.wifilevel2_lock, R.drawable.wifilevel3_lock, R.drawable.wifilevel4_lock };

	private WifiManager wifiManager;
	private ListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Shared by the adapter and the click listener, which both index it by list position.
	 */
	private List<ScanResult> dataList = new ArrayList<ScanResult>();

	/**
	 * 扫描结束后刷新列表
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setValue();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_wifi);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("来WiFi");
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mListView = (ListView) findViewById(R.id.listview);
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before the scan starts, so the broadcast for this scan reaches it.
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
		// Shows the previous scan's results at once rather than an empty list while scanning.
		setValue();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume; no scan broadcasts reach the activity while it
		// is paused.
		unregisterReceiver(scanReceiver);
	}

	@Override
	public void setValue() {
		super.setValue();
		// Rebuilt from scratch each time, so networks gone from the scan drop out.
		dataList.clear();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// 隐藏网络没有名字，不列出
				if (result.SSID != null && result.SSID.length() > 0) {
					dataList.add(result);
				}
			}
		}
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void event() {
		super.event();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ScanResult result = dataList.get(position);
				// Secured networks ask for a password first; open ones pass null, which connect
				// reads as an open network.
				if (isLocked(result)) {
					showPwdDialog(result);
				} else {
					connect(result, null);
				}
			}
		});
	}

	private boolean isLocked(ScanResult result) {
		// A network counts as secured when its capability string names WEP, PSK or EAP, e.g. one
		// containing WPA2-PSK.
		return result.capabilities != null && (result.capabilities.contains("WEP")
				|| result.capabilities.contains("PSK") || result.capabilities.contains("EAP"));
	}

	private void showPwdDialog(final ScanResult result) {
		// Inflated without a parent because the dialog supplies its own.
		View v = LayoutInflater.from(context).inflate(R.layout.wify_dialog_inputpwd, null);
		TextView name = (TextView) v.findViewById(R.id.dialognum);
		final EditText pwdEdt = (EditText) v.findViewById(R.id.etPassWord);
		name.setText(result.SSID);
		new AlertDialog.Builder(context).setView(v)
				.setPositiveButton("连接", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the field when 连接 is pressed, not when the dialog opens.
						connect(result, pwdEdt.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 加入网络：WEP 用 wepKeys，其余加密方式按 WPA 预共享密钥，不加密的不设密码
	 */
	private void connect(ScanResult result, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration takes a network name wrapped in double quotes; the keys below are
		// quoted the same way.
		config.SSID = "\"" + result.SSID + "\"";
		if (pwd == null) {
			// null marks an open network: no key management and no key.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (result.capabilities.contains("WEP")) {
			// The key goes in slot 0, which wepTxKeyIndex selects for sending; both open and
			// shared authentication are allowed.
			config.wepKeys[0] = "\"" + pwd + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else {
			// Any non-WEP secured network takes the password as a WPA pre-shared key.
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		// addNetwork returns -1 when the configuration is refused; enableNetwork with true also
		// disables the other networks, so the device moves to this one.
		int netId = wifiManager.addNetwork(config);
		if (netId != -1 && wifiManager.enableNetwork(netId, true)) {
			ToastUtils.CenterToast("正在连接" + result.SSID, 1, 2);
		} else {
			ToastUtils.CenterToast("连接失败", 1, 1);
		}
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
			// Rows are recycled through the holder kept as the view's tag, saving three lookups
			// per bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wift_item_laoyut, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScanResult result = dataList.get(position);
			holder.info.setText(result.SSID);
			// Maps the RSSI to 0..4: the strongest readings give 4, the weakest 0.
			int level = WifiManager.calculateSignalLevel(result.level, LEVEL_IMG.length);
			holder.lock.setImageResource(isLocked(result) ? LEVEL_LOCK_IMG[level] : LEVEL_IMG[level]);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// getSSID reports the connected name in double quotes, so the scan name is quoted
			// before comparing.
			if (wifiInfo != null && ("\"" + result.SSID + "\"").equals(wifiInfo.getSSID())) {
				holder.state.setText("已连接");
			} else {
				// Cleared explicitly because a recycled row may still show 已连接 from another
				// network.
				holder.state.setText("");
			}
			return convertView;
		}
	}

	private class ViewHolder {
		private TextView info;
		private ImageView lock;
		private TextView state;

		public ViewHolder(View v) {
			info = (TextView) v.findViewById(R.id.wifi_info);
			lock = (ImageView) v.findViewById(R.id.wifi_lock);
			state = (TextView) v.findViewById(R.id.wifi_state);
		}
	}
}
