/*
 * Lets the user add a new delivery address or edit an existing one, using cascading province,
 * city, district and street pickers. On start it fetches the full region tree once into four
 * lists, and each picker filters its level by the ids chosen above it before showing it in the
 * shared DataPopupWindow. Picks are kept in string and id fields, and doSave copies them and the
 * three text inputs into an Address, checks them in order, and sends an Add or Update call. Every
 * server reply is posted to mHandler, which closes the progress dialog and finishes the screen on
 * a 10000 status.
 */
package com.ly.activity.shoppingcart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.activity.base.BaseActivity;
import com.ly.model.Address;
import com.ly.model.PrCity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.GsonTools;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.AdressSelector;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShouhuoAddressActivity extends BaseActivity {
	AdressSelector adressSelector;
	private TextView adressTv;
	private EditText name_edt;
	private EditText tel_edt;
	private EditText dz_edt;
	private TextView jiedao_tv;
	/**
	 * Street name picked from the street popup; it is cleared whenever a higher level is
	 * re-picked, so a stale street cannot be saved with a new district.
	 */
	private String jiedao;
	/**
	 * Chosen from the "type" extra, defaulting to add; it sets the title, whether fields are
	 * prefilled, and whether Sellerid is sent.
	 */
	private int type;
	public static final int Address_type_add = 1;
	public static final int Address_type_update = 2;
	private TextView provincesTv;
	private TextView cityTv;
	private TextView districtTv;

	private String provincesStr;
	private String cityStr;
	private String districtStr;

	/**
	 * One popup instance is reused by the province, city, district and street pickers; each
	 * showPop call swaps in that level's list and listener.
	 */
	private DataPopupWindow dataPopupWindow;
	/**
	 * Ids of the current picks, set only from popup selections; the filtered caches compare
	 * against them to decide when to rebuild.
	 */
	private String provincesId;
	private String cityId;
	protected String districtId;
	
	/**
	 * Runs on the main thread for every request reply. what 1, 3 and 4 are save results and what 6
	 * is the region load; a 10000 arg1 means success, and any other value shows the server's desc
	 * text. what 5 is a transport failure, and what 2 is left when parsing the reply threw before
	 * what was reassigned.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Done first so the spinner closes whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:

					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				SetLoadingLayoutVisibility(false);
				break;
			case 3:
				switch (msg.arg1) {
				case 10000:

					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			case 4:
				switch (msg.arg1) {
				case 10000:

					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 5:
				Logger.errord(msg.obj.toString());
				SetLoadingLayoutVisibility(false);
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					SetLoadingLayoutVisibility(false);
					break;
				default:
					SetLoadingLayoutVisibility(false);
					showDialog.show(msg.obj.toString());
					break;
				}
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Null when adding until doSave creates one; in update mode it is the object passed in, so its
	 * Id is sent back on save.
	 */
	private Address address = null;
	/**
	 * Full region lists filled once by request_city, one per level: provinces, cities, districts,
	 * streets.
	 */
	private List<PrCity> dataList_s = new ArrayList<PrCity>();
	private List<PrCity> dataList_c = new ArrayList<PrCity>();
	private List<PrCity> dataList_q = new ArrayList<PrCity>();
	private List<PrCity> dataList_j = new ArrayList<PrCity>();
	
	/**
	 * Per-level subsets of the full lists that match the current parent ids, rebuilt only when the
	 * parent selection changes.
	 */
	private List<PrCity> dataList_s_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_c_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_q_h = new ArrayList<PrCity>();
	private List<PrCity> dataList_j_h = new ArrayList<PrCity>();

	/**
	 * Sent as the "method" parameter; onCreate switches it to "Update" for edits.
	 */
	private String method = "Add";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_shouhuo_address);
		try {
			// Any failure reading the extras is caught and leaves address null, which initView
			// then reports with a dialog instead of crashing.
			type = getIntent().getIntExtra("type", Address_type_add);
			if (type == Address_type_update) {
				address = (Address) getIntent()
						.getSerializableExtra("data");
				method = "Update";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		event();

	}

	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		publicPar();
		adressTv = (TextView) findViewById(R.id.dz_tv);
		adressSelector = new AdressSelector(context);
		jiedao_tv = (TextView) findViewById(R.id.jiedao_tv);
		name_edt = (EditText) findViewById(R.id.name_edt);
		tel_edt = (EditText) findViewById(R.id.tel_edt);
		dz_edt = (EditText) findViewById(R.id.dz_edt);

		ImageView right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setImageResource(R.drawable.top_rt_ok_selector);
		right_img.setVisibility(View.VISIBLE);

		provincesTv = (TextView) findViewById(R.id.provinces_title);
		cityTv = (TextView) findViewById(R.id.city_title);
		districtTv = (TextView) findViewById(R.id.districts_title);

		// In update mode the saved names are shown and stored in the string fields so an unchanged
		// save resends them; the ids stay unset until the user picks again.
		if (type == Address_type_update) {
			titleName.setText("修改收货地址");
			if (address != null) {
				provincesTv.setText(address.getProvince());
				cityTv.setText(address.getCity());
				name_edt.setText(address.getName());
				tel_edt.setText(address.getPhone());
				dz_edt.setText(address.getDoor());
				jiedao = address.getStreet();
				districtStr = address.getCounty();
				provincesStr = address.getProvince();
				cityStr = address.getCity();
				jiedao_tv.setText(jiedao);
				provincesTv.setText(provincesStr);
				cityTv.setText(cityStr);
				districtTv.setText(districtStr);

			} else {
				showDialog.show("传入数据出错,请从新进入该页");
			}

		} else {
			titleName.setText("新增收货地址");

		}
		dataPopupWindow = new DataPopupWindow();
		// Starts the region download; its reply comes back as what 6, which only hides the loading
		// layout once the lists are filled.
		request_city(6);
	}

	/**
	 * Reached only after a successful save; result code 1 tells the caller a change was made
	 * before the screen closes.
	 */
	public void setValue() {
		super.setValue();
		ToastUtils.CenterToast("保存成功!", Toast.LENGTH_LONG, 2);
		setResult(1);
		doFinish();
	}

	public void event() {
		super.event();

	}

	/**
	 * Sends the current address with the method chosen in onCreate. The same Message is filled in
	 * by whichever callback fires and then posted, and msg.what starts at 2 so a reply that fails
	 * to parse is still delivered. With no network a toast is shown and no message is ever posted.
	 */
	private void request(final int what) {
		showProgressDialog(context, getString(R.string.load_tx_ing), true);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();

		parameter.add(new RequestParameter("method", method));
		JSONObject json = new JSONObject();

		try {
			if (type == Address_type_add) {
				// Only new addresses carry the owner id read from shared preferences; updates
				// identify the row by Id instead.
				json.put("Sellerid", MyShared.getString("USERID", ""));
			}
			json.put("status", "10000");
			json.put("Id", address.getId());
			json.put("Name", address.getName());
			json.put("Phone", address.getPhone());
			json.put("Street", address.getStreet());
			json.put("County", address.getCounty());
			json.put("City", address.getCity());
			json.put("Province", address.getProvince());
			json.put("Door", address.getDoor());
			json.put("IsDefaut", address.getIsDefaut());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));

		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.SHOUHUO_ADRESSS), parameter, new RequestResultCallback() {
			public void onSuccess(Object result) {
				JSONObject jsonObject;
				try {
					Logger.log(TAG, result.toString());
					jsonObject = new JSONObject(result.toString());
					// A missing Status becomes -1, so the handler takes the error branch rather
					// than treating the reply as success.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					mHandler.sendMessage(msg);
				}
			}

			public void onFail(Exception result) {
				msg.what = 5;
				msg.obj = result.getMessage();
				mHandler.sendMessage(msg);

				Logger.logd(TAG, " request   onFail :" + ((RequestException) result).getMessage());
			}
		});
		// With the network off, the progress dialog opened above is dismissed here because no
		// handler message will arrive to close it.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		// Both the submit button and the title bar tick run the same save.
		case R.id.submit:
			doSave();
			break;
		case R.id.right_img:
			doSave();
			break;
		case R.id.jiedao_tv:
			// The street cache is reused only if its first entry has the same province, city and
			// district ids as the current picks. For example, after switching from district "A" to
			// "B", the first cached entry still carries "A", so the list is rebuilt from
			// dataList_j.
			if (dataList_j_h.size() == 0
					|| !dataList_j_h.get(0).getProvinceId().equals(provincesId)
					|| !dataList_j_h.get(0).getCityId().equals(cityId)
					|| !dataList_j_h.get(0).getDistrictId().equals(districtId)) {
				dataList_j_h.clear();
				for (int i = 0; i < dataList_j.size(); i++) {
					PrCity temp = dataList_j.get(i);
					if (temp.getProvinceId().equals(provincesId) && temp.getCityId().equals(cityId) && temp.getDistrictId().equals(districtId)) {
						dataList_j_h.add(temp);
					}
				}
			}
			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String cityid) {
					jiedao = msg;
					jiedao_tv.setText(jiedao);

				}
			}, dataList_j_h);
			break;
		case R.id.dz_tv:
			// Stores the three picks and shows them joined by commas, for example "P,C,D"; doSave
			// reads provincesStr and the other popup fields, not these.
			adressSelector.show(new AdressSelector.OkOnclickListener() {
				@Override
				public void onClick(View v, String provinces, String city, String districts) {
					mprovinces = provinces;
					mcity = city;
					mdistricts = districts;
					adressTv.setText(provinces + "," + city + "," + districts);

				}
			});
			break;
		case R.id.provinces:
			// Picking a province clears the city, district and street shown, so the lower levels
			// must be chosen again under the new province.
			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String cityid) {
					provincesTv.setText(msg);
					cityTv.setText("市(未选择)");
					districtTv.setText("区(未选择)");
					provincesId = cityid;
					provincesStr = msg;
					cityStr = "";
					districtStr = "";
					jiedao = "";
					jiedao_tv.setText(jiedao);
				}
			}, dataList_s);
			break;
		case R.id.city:
			// Rebuilds the city subset when it is empty or belongs to another province id, so each
			// province change filters dataList_c once.
			if (dataList_c_h.size() == 0
					|| !dataList_c_h.get(0).getProvinceId().equals(provincesId)) {
				dataList_c_h.clear();
				Logger.errord(provincesId + "~~~" + dataList_c.size());
				for (int i = 0; i < dataList_c.size(); i++) {
					PrCity temp = dataList_c.get(i);
					if (temp.getProvinceId().equals(provincesId)) {
						dataList_c_h.add(temp);
					}
				}
			}

			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String id) {
					cityTv.setText(msg);
					districtTv.setText("区(未选择)");
					cityId = id;
					cityStr = msg;
					districtStr = "";
					jiedao = "";
					jiedao_tv.setText(jiedao);
				}
			}, dataList_c_h);
			break;
		case R.id.districts:
			// The district subset is keyed on both province and city ids, since matching the city
			// id alone is not used as the test.
			if(dataList_q_h.size() == 0 
					||!dataList_q_h.get(0).getProvinceId().equals(provincesId)
					|| !dataList_q_h.get(0).getCityId().equals(cityId)) {
				dataList_q_h.clear();
				for(int i = 0; i < dataList_q.size(); i++) {
					PrCity temp = dataList_q.get(i);
					if(temp.getProvinceId().equals(provincesId) && temp.getCityId().equals(cityId)) {
						dataList_q_h.add(temp);
					}
				}
			}

			dataPopupWindow.showPop(v, new DataPopupWindow.OperListener() {

				@Override
				public void oper(int position, String msg, String cityid) {
					districtTv.setText(msg);
					districtStr = msg;
					districtId = cityid;
					jiedao = "";
					jiedao_tv.setText(jiedao);
				}
			}, dataList_q_h);
			break;

		default:
			break;
		}
	}

	/**
	 * Downloads the whole region tree in one GetAllAddress call. On a 10000 status each of the
	 * Province, City, District and Street arrays, when present, is parsed with Gson into PrCity
	 * items and appended to the matching full list; a missing array just leaves that list
	 * unchanged. The reply is posted as what.
	 */
	private void request_city(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "GetAllAddress"));
		JSONObject json = new JSONObject();

		try {
			json.put("status", "10000");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.GET_CITY), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				JSONObject jsonObject;
				try {
					Logger.log(TAG, result.toString());
					jsonObject = new JSONObject(result.toString());
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";

					if (msg.arg1 == 10000) {
						JSONArray jsonArray = null;
						if (jsonObject.has("Province")) {
							jsonArray = jsonObject.getJSONArray("Province");
						}
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								PrCity itemModel = GsonTools.getGson(jsonArray.getJSONObject(i).toString(), PrCity.class);
								dataList_s.add(itemModel);
							}
						}
						// jsonArray is reset to null when a key is absent, otherwise the previous
						// level's array would be appended to this level's list.
						if (jsonObject.has("City")) {
							jsonArray = jsonObject.getJSONArray("City");
						} else {
							jsonArray = null;
						}
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								PrCity itemModel = GsonTools.getGson(jsonArray.getJSONObject(i).toString(), PrCity.class);
								dataList_c.add(itemModel);
							}
						}
						if (jsonObject.has("District")) {
							jsonArray = jsonObject.getJSONArray("District");
						} else {
							jsonArray = null;
						}
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								PrCity itemModel = GsonTools.getGson(jsonArray.getJSONObject(i).toString(), PrCity.class);
								dataList_q.add(itemModel);
							}
						}
						if (jsonObject.has("Street")) {
							jsonArray = jsonObject.getJSONArray("Street");
						} else {
							jsonArray = null;
						}
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								PrCity itemModel = GsonTools.getGson(jsonArray.getJSONObject(i).toString(), PrCity.class);
								dataList_j.add(itemModel);
							}
						}
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception result) {
				msg.what = 5;
				msg.obj = result.getMessage();
				mHandler.sendMessage(msg);

				Logger.logd(TAG, " request   onFail :" + ((RequestException) result).getMessage());
			}
		});

		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// The running request is also added to requestList.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", Toast.LENGTH_LONG, 1);
			dismissProgressDialog();
			// The loading layout is hidden here as well, since no what 6 message will arrive to
			// hide it.
			SetLoadingLayoutVisibility(false);
		}

	}

	private String mprovinces;
	private String mcity;
	private String mdistricts;

	/**
	 * Copies the picks and inputs into address, creating one when adding, then checks province,
	 * city, district, street, phone, name and door in that order. The first empty one shows its
	 * own prompt and stops; only when all are filled is request(1) sent, so its reply comes back
	 * as what 1.
	 */
	private void doSave() {
		if (address == null) {
			address = new Address();
		}
		address.setProvince(provincesStr);
		address.setCity(cityStr);
		address.setCounty(districtStr);
		address.setStreet(jiedao);
		address.setName(name_edt.getText().toString());
		address.setPhone(tel_edt.getText().toString());
		address.setDoor(dz_edt.getText().toString());

		if (!TextUtils.isEmpty(provincesStr)) {
			if (!TextUtils.isEmpty(cityStr)) {
				if (!TextUtils.isEmpty(districtStr)) {
					if (!TextUtils.isEmpty(address.getStreet())) {
						if (!TextUtils.isEmpty(address.getPhone())) {
							if (!TextUtils.isEmpty(address.getName())) {
								if (!TextUtils.isEmpty(address.getDoor())) {
									request(1);
								} else {
									ToastUtils.CenterToast("请输入详细地址", Toast.LENGTH_LONG, 1);
								}
							} else {
								ToastUtils.CenterToast("请输入姓名", Toast.LENGTH_LONG, 1);
							}
						} else {
							ToastUtils.CenterToast("请输入电话号码", Toast.LENGTH_LONG, 1);
						}
					} else {
						ToastUtils.CenterToast("请选择街道", Toast.LENGTH_LONG, 1);
					}
				} else {
					ToastUtils.CenterToast("请选择区", Toast.LENGTH_LONG, 1);
				}
			} else {
				ToastUtils.CenterToast("请选择市", Toast.LENGTH_LONG, 1);
			}
		} else {
			ToastUtils.CenterToast("请选择省", Toast.LENGTH_LONG, 1);
		}

	}
	
	/**
	 * Empties every region list and cached subset when the screen is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		dataList_c.clear();
		dataList_j.clear();
		dataList_q.clear();
		dataList_s.clear();
		
		dataList_c_h.clear();
		dataList_j_h.clear();
		dataList_q_h.clear();
		dataList_s_h.clear();
	}

}
