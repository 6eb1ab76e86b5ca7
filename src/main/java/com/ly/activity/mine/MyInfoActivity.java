/*
 * Lets the signed-in user edit their profile: avatar, display name, sex and birth date. The cached
 * User fills the views, and each picker only changes the on-screen text. Tapping the title-bar
 * save image copies those texts back into the User and sends an "UpdateTopimg" request with the
 * fields as JSON. If a new photo was picked, a worker thread first turns it into a hex string in
 * imgStr and then posts TO_HEX to mHandler, which continues the save on the main thread. A success
 * status re-caches the User, sets result 1 and closes the screen.
 */
package com.ly.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.model.User;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.CacheData;
import com.ly.utils.FileUtils;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.DateSelector;
import com.ly.view.InputDialog;
import com.ly.view.PictureSelectPopupWindow;
import com.ly.wolailewang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 个人信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index into mItems of the choice the sex dialog shows as selected. setValueInit sets it from
	 * the user's stored sex, so the dialog first opens on the matching label.
	 */
	private int mSingleChoiceID = 1;
	/**
	 * Labels in index order 0, 1, 2. setValueInit picks mSingleChoiceID by this order, and
	 * doRequest maps a label back to sex 1, 2 or 3.
	 */
	private String[] mItems = { "男", "女", "保密" };
	private ImageView head;
	DateSelector dateSelector;
	InputDialog inputDialog;
	private TextView name;
	private TextView time;
	private TextView sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		initView();
		event();
	}
	@Override
	public void initView() {
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("个人信息");

		// May be null. setValueInit then leaves every view empty.
		user=(User)CacheData.getInstance().getCacheData(CacheData.MY_USER, false);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		sex = (TextView) findViewById(R.id.sex);
		dateSelector = new DateSelector(context);
		inputDialog = new InputDialog(context);

		// The right title-bar image is the save button. Its clicks go to onClick below, not to
		// myOnclick.
		ImageView right = (ImageView) findViewById(R.id.right_img);
		right.setImageResource(R.drawable.myinfo_rt_selector);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		head = (ImageView) findViewById(R.id.head);

		// Avatar display options: disk cache, rounded corners of radius dip2px(40) and RGB_565
		// bitmaps, with separate placeholders for loading, empty URI and failure.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_default)
				.showImageForEmptyUri(R.drawable.nopic)
				.showImageOnFail(R.drawable.failpic)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(Utils.dip2px(40), 0))
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成
		pictureSelectPopupWindow=new PictureSelectPopupWindow();

		// Runs last, because it writes into the views and into mSingleChoiceID set up above.
		setValueInit();
	}
	/***
	 * 设置默认选
	 */
	private void setValueInit() {
		// Sex code to label and dialog index: 1 gives 男/0, 2 gives 女/1, and any other value gives
		// 保密/2. For example, sex 2 shows 女 and opens the dialog with 女 checked.
		if(user!=null){
			imageLoader.displayImage(user.getShopLogo(), head, options);

			name.setText(user.getRealName());
			time.setText(user.getBirth());
			if (user.getSex()==1) {
				sex.setText("男");
				mSingleChoiceID = 0;
			}else if(user.getSex()==2){
				sex.setText("女");
				mSingleChoiceID = 1;
			}else{
				sex.setText("保密");
				mSingleChoiceID = 2;
			}

		}
	}

	/***
	 * 设置显示 setValue
	 */
	public void setValue() {
		// Reached only from mHandler when a save returns Status 10000. The edited User is
		// re-cached under MY_USER, and result code 1 is returned to the caller before the screen
		// closes.
		super.setValue();
		ToastUtils.CenterToast("修改成功", 1, 2);
		CacheData.getInstance().cacheData(user, CacheData.MY_USER, false);
		setResult(1);
		doFinish();
	}

	public void event() {
		super.event();

		// Popup position 1 opens the gallery picker and position 2 opens the camera. Any other
		// position does nothing.
		pictureSelectPopupWindow.setOperListener(new PictureSelectPopupWindow.OperListener() {
			
			@Override
			public void oper(int position, int tag) {
				switch (position) {
				case 1:
					pictureSelectPopupWindow.getPhotoPickIntent(activity);
					break;
				case 2:
					pictureSelectPopupWindow.openCamera(activity);
					break;
				default:
					break;
				}
			}
		});
	
	
	}


	/**
	 * Sends the profile save. msg.what becomes the given code only when the response parses.
	 * Otherwise it stays 2 for a parse error or becomes 5 for a network failure.
	 */
	private void request(int what) {
		final List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "UpdateTopimg"));

		 JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			// The user id comes from shared preferences, not from the cached User.
			json.put("id", MyShared.getString("USERID", ""));
			json.put("name", user.getRealName());
			json.put("sex", user.getSex()+"");
			json.put("birth", user.getBirth());
			// Empty unless doImg has encoded a newly picked photo.
			json.put("img", imgStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString()));
		final Message msg = new Message();
		// Default code. If parsing throws before msg.what = what, the handler only logs a failure
		// for this message.
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_INFO), parameter,
				new RequestResultCallback() {
					public void onSuccess(Object result) {
						try {
							Logger.log(TAG, result.toString());
							JSONObject jsonObject = new JSONObject(
									result.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";

							// Success is Status 10000. A missing Status becomes -1, so the handler
							// shows desc in a dialog.
							if (msg.arg1 == 10000) {
								JSONArray jsonArray = jsonObject
										.has("Cpslist") ? jsonObject
										.getJSONArray("Cpslist") : null;
								int len = jsonArray != null ? jsonArray
										.length() : 0;
							}
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG, " onSuccess Exception ,"
									+ e.getMessage());
							e.printStackTrace();
						} finally {
							// In finally, so every parsed or failed response reaches the handler
							// and the progress dialog is dismissed.
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						// Code 5 carries the exception text, which the handler logs.
						msg.what = 5;
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}
				});

		// With no network the request never runs and no message comes, so the progress dialog is
		// dismissed here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	/**
	 * Message code for "hex encoding done". It differs from the request codes 1, 2, 3 and 5.
	 */
	private final int TO_HEX=0x55;
	/**
	 * Created on the activity's thread, so each case runs on the UI thread even when the message
	 * comes from a worker.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed first for every code, so each path ends the progress shown in onClick.
			dismissProgressDialog();
			switch (msg.what) {
			case 1://请求上次处理
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
					default:showDialog.show(msg.obj.toString());
				}
				break;
			case 2:Logger.errord(TAG, Logger.MSG_FAIL);break;
			case 3:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
					default:showDialog.show(msg.obj.toString());
				}
				break;
			case 5:Logger.errord(msg.obj.toString());break;

			// Clears the flag and saves the profile now that imgStr holds the encoded photo.
			case TO_HEX:isTohex=false;doRequest();break;

			}
		}

	};
	private User user;
	protected String imgStr="";
	private Bitmap photo;
	/**
	 * True once a new photo is shown and not yet encoded. onClick uses it to encode before saving.
	 */
	private boolean isTohex=false;
	private PictureSelectPopupWindow pictureSelectPopupWindow;
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			// Request code 17 starts a 480×480 crop of the chosen image.
			case 17:pictureSelectPopupWindow.cropImageUri(activity, 480, 480);
				break;
			case 18:
				Uri uri=pictureSelectPopupWindow.getImageUri();
				if(uri!=null){
					// The previous photo is passed to Logger.recycleDebugLoggger before the field
					// is replaced.
					Logger.recycleDebugLoggger(photo, TAG);
					// Decoded with 320×320 passed as size limits. The round copy is only for
					// display, and the decoded bitmap is kept for hex encoding.
					photo=Utils.readBitmapFromFile(uri.getPath(), 320, 320);
					// The cropped file is deleted once decoded, since photo now holds the image.
					// The camera branch keeps its file.
					FileUtils.deleteCacheFile(new File(uri.getPath()));
					if(photo!=null){
						head.setImageBitmap(Utils.toRoundBitmap(photo));
						isTohex=true;
					}
				}
				break;

			case 19:

				Uri camearUri=pictureSelectPopupWindow.getCameraImageUri();
				if(camearUri!=null){
					Logger.recycleDebugLoggger(photo, TAG);
					photo=Utils.readBitmapFromFile(camearUri.getPath(), 320, 320);
					if(photo!=null){
						head.setImageBitmap(Utils.toRoundBitmap(photo));
						isTohex=true;
					}
				}

				break;
			}
	 }

	 /***
	  * 图片转16进制
	  */
		private void doImg() {
			// Encoding runs off the UI thread. imgStr is written before the message is sent, so
			// the TO_HEX handler sees the new value.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						imgStr=Utils.getHexString(photo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent even if encoding threw, so the dialog still closes and the save still
					// runs with imgStr as it was.
					Message msg=new Message();
					msg.what=TO_HEX;
					mHandler.sendMessage(msg);
				}
			}).start();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			imgStr="";
			photo=null;
		}

		@Override
		public void myOnclick(View v) {
			super.myOnclick(v);
			switch (v.getId()) {
			case R.id.head_layout:
				pictureSelectPopupWindow.showPop(activity, 0);
				break;
			case R.id.name_layout:
				inputDialog.show("昵称输入", "取消", "确定",
						new InputDialog.OperOnClickListener() {
							
							@Override
							public void rightOnclick(String msg) {
								name.setText(msg);
							}

							@Override
							public void leftOnclick(String msg) {
								
							}
						});
				break;
			case R.id.sex_layout:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setSingleChoiceItems(mItems, mSingleChoiceID,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Each tap updates the index at once, even if the dialog is then
								// cancelled. The next dialog then opens on that choice while the
								// label keeps its old text.
								mSingleChoiceID = whichButton;
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								sex.setText(mItems[mSingleChoiceID]);
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
				break;
			case R.id.time_layout:
				dateSelector.show(new DateSelector.OkOnclickListener() {
					
					@Override
					public void onClick(View v, String year, String mouth, String day) {
						// Only the text changes. doRequest later copies this string into
						// User.birth as it is.
						time.setText(year+"-"+mouth+"-"+day);
					}
				});
				break;
			default:
				break;
			}
		}
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.right_img:
			// Both paths show the same progress. A new photo goes through doImg and then TO_HEX
			// before doRequest, and otherwise the save starts at once.
			if(isTohex){
				showProgressDialog(context, getString(R.string.load_tx_ing), true);
				doImg();
			}else{
				showProgressDialog(context, getString(R.string.load_tx_ing), true);
				doRequest();
			}

			break;
		default:
			break;
		}
	 }
	 /**
	  * Reads the current view texts into the cached User before sending, so an edit shows in the
	  * User even if the request fails.
	  */
	 private void doRequest() {
				user.setRealName(name.getText().toString().trim());
				if(sex.getText().toString().trim().equals("男")){
					user.setSex(1);
				}else if(sex.getText().toString().trim().equals("女")){
					user.setSex(2);
				}else{
					// 保密 is saved as 3. setValueInit shows 保密 for any value other than 1 or 2, so
					// the label round-trips.
					user.setSex(3);
				}
				user.setBirth(time.getText().toString().trim());
				request(1);
	 }
}
