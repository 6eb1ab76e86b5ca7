/*
 * Shows a delivery order on an AMap map and draws a driving route from the device's location to
 * the order's coordinates. Control runs onMapLoaded → LocationOper fix → request on a thread pool
 * → mHandler on the main thread → setValue → searchRouteResult → onDriveRouteSearched →
 * addMarkersToMap. Fields such as XIAMEN1, XIAMEN2, the order strings and juli are written along
 * that chain and read later by render. The marker info window therefore shows complete data only
 * after both the request and the route search have returned. A title-bar popup links to the home
 * screen and to messages.
 */
package com.ly.laction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for map, route-search and geocode callbacks; init, initView and
 * setUpMap do the registration.
 */
public class MarkerActivity extends BaseActivity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, View.OnClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener,GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Destination coordinates as strings from the order-details response; setValue parses them
	 * into XIAMEN2.
	 */
	protected String lng;
	protected String lat;
	/**
	 * Order number from the launching intent's "data" extra, sent as orderNum in request.
	 */
	protected String order;
	protected String orderNum;
	protected String tranPrice;
	protected String arriveTime;
	protected String Remarks;
	protected String receiveID;
	protected String address;
	/**
	 * Address of the location fix, shown as the pickup line of the start marker's window.
	 */
	protected String jiehuoStr;
	private MarkerOptions markerOption;
	private MapView mapView;
	private AMap aMap;
	private LocationOper locationOper;
	private MorePopupWindow morePopupWindow;
	/**
	 * Popup entries; event's listener acts only on types 0 and 1.
	 */
	String[] popData = { "首页", "消息" };
	/**
	 * Driving distance of the first route path, set in onDriveRouteSearched and shown in the end
	 * window; null until a route returns.
	 */
	private String juli;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread and network
	 * callbacks post here instead of touching views. For what 1, an arg1 of 10000 proceeds to
	 * setValue, and any other Status toasts desc. what 2 means parsing failed before what was
	 * reassigned, and what 5 carries the onFail message. Every branch first closes the base-class
	 * progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					ToastUtils.CenterToast(msg.obj.toString(), 1, 1);
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:
				Logger.errord(msg.obj.toString()); 
				break;
			}
		}
	};
	/**
	 * Start point; the device fix replaces it in onMapLoaded's callback before request runs, and
	 * jumpPoint animates toward it.
	 */
	private LatLng XIAMEN1 = new LatLng(24.489230, 118.185266);
	/**
	 * Destination, overwritten in setValue from lat and lng.
	 */
	private LatLng XIAMEN2 = new LatLng(24.489230, 118.155266);
	/**
	 * Separate from the base class's dialog: the local showProgressDialog and
	 * dissmissProgressDialog manage only this one, while dismissProgressDialog belongs to the
	 * base.
	 */
	private ProgressDialog progDialog = null;// 搜索时进度条
	private BusRouteResult busRouteResult;// 公交模式查询结果
	private int busMode = 0;// 公交默认模式
	private DriveRouteResult driveRouteResult;// 驾车模式查询结果
	private int drivingMode = 0;// 驾车默认模式
	private WalkRouteResult walkRouteResult;// 步行模式查询结果
	private int walkMode = 0;// 步行默认模式
	private GeocodeSearch geocoderSearch;
	private RouteSearch routeSearch;
	private Marker marker1,marker2;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marker_activity);
		// If the extra is missing, order is null, and org.json's put then leaves orderNum out of
		// the request JSON.
		order = getIntent().getStringExtra("data");
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate before init calls getMap, which initView reaches next.
		mapView.onCreate(savedInstanceState);
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("配送抢单");
		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.shop_detail_top_more_selector);
		right.setVisibility(View.VISIBLE);
		// The popup is created here so that event, which runs after initView, can attach its
		// listener.
		morePopupWindow=new MorePopupWindow();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		init();
	}

	@Override
	public void setValue() {
		super.setValue();
		dismissProgressDialog();
		try {
			// A missing or non-numeric lat or lng throws NumberFormatException, which is caught,
			// so no route search starts and no marker is added.
			XIAMEN2 = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			// Routes from the device fix to the order destination; the result arrives in
			// onDriveRouteSearched.
			searchRouteResult(new LatLonPoint(XIAMEN1.latitude, XIAMEN1.longitude), new LatLonPoint(XIAMEN2.latitude,XIAMEN2.longitude));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches details for order and fills the order fields; what is the message code posted on
	 * success, and onMapLoaded passes 1.
	 */
	private void request(final int what) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "PsDetails"));
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// City falls back to "1" and Uid to an empty string when nothing is stored.
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			json.put("Uid", MyShared.getString("USERID", ""));
			json.put("orderNum", order);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		// what starts as 2, so if parsing throws before what is reassigned, the finally block
		// still posts and the handler logs a failure.
		final Message msg = new Message();
		msg.what = 2;
		// 定义异步请求 @Function: onSuccess请求成功 onFail请求失败.
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null, URLUtils.getURL(URLUtils.MY_ORDER), parameter, new RequestResultCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					Logger.log(TAG, result.toString());
					JSONObject jsonObject = new JSONObject(result.toString());
					// A missing Status becomes -1, which the handler treats like any status other
					// than 10000 and toasts desc.
					msg.arg1 = jsonObject.has("Status") ? jsonObject.optInt("Status") : -1;
					msg.obj = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
					// Order fields are written only for Status 10000, so a failed response leaves
					// the earlier values in place.
					if (msg.arg1 == 10000) {
						address = jsonObject.has("address") ? jsonObject.getString("address") : "";
						lat = jsonObject.has("lat") ? jsonObject.getString("lat") : "";
						lng = jsonObject.has("lng") ? jsonObject.getString("lng") : "";
						orderNum = jsonObject.has("orderNum") ? jsonObject.getString("orderNum") : "";
						tranPrice = jsonObject.has("tranPrice") ? jsonObject.getString("tranPrice") : "";
						arriveTime = jsonObject.has("arriveTime") ? jsonObject.getString("arriveTime") : "";
						Remarks = jsonObject.has("Remarks") ? jsonObject.getString("Remarks") : "";
					}
					msg.what = what;
					Logger.logd(TAG, "  request  onSuccess result ");
				} catch (Exception e) {
					Logger.errord(TAG, " onSuccess Exception ," + e.getMessage());
					e.printStackTrace();
				} finally {
					// The finally block posts exactly one message per success callback, which is
					// also what closes the dialog.
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFail(Exception e) {
				// what 5 makes the handler log the error text after dismissing the dialog.
				msg.what = 5;
				msg.obj = e.getMessage();
				mHandler.sendMessage(msg);
				Logger.logd(TAG, " request   onFail :" + ((RequestException) e).getMessage());
			}
		});
		// With no network the task never runs and no callback would close the dialog, so it is
		// hidden here instead.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Kept in the base class's requestList.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}
	}

	@Override
	public void event() {
		super.event();
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int type, String msg, Object value) {
				// Type 0 stores IS_GOHOME as 1 before returning to MainActivity; type 1 opens the
				// message screen; other types do nothing.
				switch(type){
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					AppManager.getAppManager().goActivity(MainActivity.class);
					break;
				case 1:
					Intent intent=new Intent(context,MyMsgActivity.class); 
					startActivity(intent);	
					break;
				}
			}
		});
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard sets up the map only once, while routeSearch is recreated on each call.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
	}
	/**
	 * Starts an async geocode of address s within city; onGeocodeSearched closes the base dialog
	 * shown here.
	 */
	public void getLatlon(String s,String city) {
		showProgressDialog(context, "正在获取地址", false);
		GeocodeQuery query = new GeocodeQuery(s,city);
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	/**
	 * 方法必须重写
	 */
	protected void onResume() {
		// Each lifecycle override calls the superclass first and then forwards to mapView, which
		// needs these calls to resume, pause, save and release the map.
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap(LatLng XIAMEN_start,LatLng XIAMEN_end) {
		// Builds the start marker at XIAMEN_start, draggable and flat with the start drawable. The
		// only call passes null for the end, so just these options reach addMarkers and marker1 is
		// the first marker returned.
		markerOption = new MarkerOptions();
		markerOption.position(XIAMEN_start);
		markerOption.title("起点").snippet("");
		markerOption.perspective(true);
		markerOption.draggable(true);
		markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.start)));
		markerOption.setFlat(true);
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
		giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
		ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
		markerOptionlst.add(markerOption);
		List<Marker> markerlst = aMap.addMarkers(markerOptionlst, true);
		if(XIAMEN_end!=null){
			MarkerOptions markerOption1 = new MarkerOptions().anchor(0.5f, 0.5f).position(XIAMEN_end).title("终点").snippet("")
					.icons(giflist).perspective(true).draggable(true).period(50)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.end)));
			markerOptionlst.add(markerOption1);
			marker2 = markerlst.get(1);
		}
		marker1 = markerlst.get(0);
		// Opening the window calls getInfoWindow, whose render reads the order fields and
		// jiehuoStr as they are at this moment.
		marker1.showInfoWindow();
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		if (marker.equals(marker2)) {
		}
		// Returning false leaves the map to run its default click handling.
		return false;
	}

	/**
	 * marker 动画效果 :动画循环一次时间为 1.5s...
	 * 
	 * @param marker
	 */
	public void jumpPoint(final Marker marker) {
		// Bounces marker from a point 100 pixels above XIAMEN1 on screen down to XIAMEN1 over 1500
		// ms, one frame every 16 ms on this Handler.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		 Point startPoint = proj.toScreenLocation(XIAMEN1);
		 // The offset is in screen pixels, so the start LatLng depends on the zoom at call time;
		 // it is computed once and stays fixed during the animation.
		 startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final long duration = 1500;
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Example: at elapsed 0 the interpolator returns 0, which places the marker at
				// startLatLng; the input passes 1 after 1500 ms.
				float t = interpolator.getInterpolation((float) elapsed/ duration);
				// t weights XIAMEN1 and 1 - t weights startLatLng, so t = 1 lands exactly on
				// XIAMEN1.
				double lng = t * XIAMEN1.longitude + (1 - t)* startLatLng.longitude;
				double lat = t * XIAMEN1.latitude + (1 - t)* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// The loop reposts only while t is below 1.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		String dragText = marker.getTitle() + "拖动时当前位置:(lat,lng)\n("
				+ marker.getPosition().latitude + ","
				+ marker.getPosition().longitude + ")";
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMapLoaded() {
		// The whole load chain starts here, and mHandler closes the dialog shown now once request
		// reports back.
		showProgressDialog(context, "正在加载...", false);
		locationOper = new LocationOper(context, "");
		locationOper.setLocationFinishListener(new LocationOper.LocationFinishListener() {
			@Override
			public void finish(AMapLocation amapLocation) {
				// Overwrites the start point before request(1), so setValue routes from this fix.
				XIAMEN1 =new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				jiehuoStr=amapLocation.getAddress();
				request(1);
			}
		});
	}
	@Override
	public View getInfoContents(Marker arg0) {
			// Uses the same layout and render as getInfoWindow, supplying content when
			// getInfoWindow returns null.
			View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			render(arg0, infoContent);
			return infoContent;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		View infoWindow = null;
		// Only the two fixed titles get the custom window; any other marker gets null.
		if (arg0.getTitle().equals("起点") || arg0.getTitle().equals("终点")) {
			infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
			render(arg0, infoWindow);
		}
		return infoWindow;
	}

	/**
	 * 自定义infoWinow窗口
	 */
	public void render(Marker marker, View view) {
		// Fills the views by marker title. "起点" shows the order number, jiehuoStr, arriveTime and
		// Remarks. "终点" shows address, tranPrice and juli and leaves the title text as the layout
		// has it. A field that is still null is concatenated as the text "null", for example juli
		// before any route has returned.
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView adress = (TextView) view.findViewById(R.id.adress);
		TextView yaoqiu=(TextView) view.findViewById(R.id.yaoqiu);
		TextView beizhu=(TextView) view.findViewById(R.id.beizhu);
		if (marker.getTitle().equals("起点")){
			title.setText("订单号:"+orderNum);
			adress.setText("接货地址:"+jiehuoStr);
			yaoqiu.setText("送货要求:"+arriveTime);
			beizhu.setText("备注:"+Remarks);
		} else if (marker.getTitle().equals("终点")) {
			adress.setText("收货地址:"+address);
			beizhu.setText("配送费用:￥"+tranPrice);
			yaoqiu.setText("全程:"+juli);
		}else{
			title.setText(marker.getTitle());
			adress.setText(marker.getSnippet());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// Creates the dialog once and reuses it; it is cancelable, so the user can close it during
		// a search.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		// The null check covers a route callback arriving before this dialog was ever created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Every search made here is a driving search with drivingMode 0, so the bus and walk handlers
	 * are the listener's other callbacks.
	 */
	private void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}
	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch(v.getId()){
		case R.id.right_img:
			// Opens the popup anchored at the title-bar icon.
			morePopupWindow.showPop(v,popData);
			break;
		}
	}
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Each route handler closes the local dialog and, on rCode 0, draws the first path after
		// clearing all overlays. Code 27 shows the error_network string, 32 shows error_key, and
		// any other code is appended to error_other.
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				busRouteResult = result;
				BusPath busPath = busRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath, busRouteResult.getStartPos(), busRouteResult.getTargetPos());
				routeOverlay.removeFromMap();
				routeOverlay.addToMap();
				routeOverlay.zoomToSpan();
			} else {
				ToastUtils.show(this, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtils.show(this, getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtils.show(this, getString(R.string.error_key));
		} else {
			ToastUtils.show(this, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				driveRouteResult = result;
				DrivePath drivePath = driveRouteResult.getPaths().get(0);
				// The distance is appended as Java prints the number, followed by 米, and render
				// shows it on the end window.
				juli=drivePath.getDistance()+"米";
				// clear also removes markers added earlier, which is why the start marker is added
				// again afterwards.
				aMap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtils.show(this, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtils.show(this, getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtils.show(this, getString(R.string.error_key));
		} else {
			ToastUtils.show(this, getString(R.string.error_other) + rCode);
		}
		// Runs for every outcome, errors included, so the start marker and its order window appear
		// even when no route was drawn. On success the marker sits on top of the overlay because
		// clear ran first.
		addMarkersToMap(XIAMEN1,null);// 往地图上添加marker
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		dissmissProgressDialog();
		if (rCode == 0) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				walkRouteResult = result;
				WalkPath walkPath = walkRouteResult.getPaths().get(0);
				aMap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			} else {
				ToastUtils.show(this, getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			ToastUtils.show(this, getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtils.show(this, getString(R.string.error_key));
		} else {
			ToastUtils.show(this, getString(R.string.error_other) + rCode);
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissProgressDialog();
		// A successful search with results does nothing further; only empty results and error
		// codes are reported.
		if (rCode == 0) {
			if (result == null || result.getGeocodeAddressList() == null
					|| result.getGeocodeAddressList().size() <= 0) {
				ToastUtils.show(context, R.string.no_result);
			}
		} else if (rCode == 27) {
			ToastUtils.show(context, R.string.error_network);
		} else if (rCode == 32) {
			ToastUtils.show(context, R.string.error_key);
		} else {
			ToastUtils.show(context, getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
		
	}
	
}
