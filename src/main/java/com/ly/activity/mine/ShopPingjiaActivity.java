/*
 * Shows one purchased item from the order passed in the intent and lets the user rate it, write a
 * review, pick a delivery score, mark it anonymous and attach up to five photos. Photo slots are
 * filled through a picker popup and onActivityResult, which decodes each image into one of the
 * photo fields. On submit, doRequest checks the input, doImg hex-encodes the photos on a worker
 * thread, and the handler's TO_HEX case then calls request(1). request sends the review as JSON
 * over a pooled HTTP call, and the callback posts the result back to mHandler for display.
 */
package com.ly.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.bean.ShopComment;
import com.ly.bean.ShopCommentItem;
import com.ly.model.Order_Myoderdetail;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.Logger;
import com.ly.utils.MyShared;
import com.ly.utils.TextUtils;
import com.ly.utils.ToastUtils;
import com.ly.utils.URLUtils;
import com.ly.utils.Utils;
import com.ly.view.MorePopupWindow;
import com.ly.view.PictureSelectPopupWindow;
import com.ly.wolailewang.MainActivity;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品评价界面
 *
 */
public class ShopPingjiaActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener ,View.OnClickListener{
	/**
	 * The five td boxes act as one single-choice group for the delivery score; ck_nm toggles
	 * anonymous.
	 */
	private CheckBox tdck1, tdck2,tdck3, tdck4,tdck5,ck_nm;
	private MorePopupWindow morePopupWindow;
	/**
	 * 选择照片
	 */
	PictureSelectPopupWindow pictureSelectPopupWindow;
	private TextView productName, productprice, productinfo,order_number,time,number;
	private ImageView productImag,imag1,imag2,imag3,imag4,imag5;
	RatingBar ratingbar;

	public EditText infoEdt;
	/**
	 * 操作图片
	 */
	protected ImageView operImag;
	/**
	 * Runs on the main thread and clears the progress dialog first for every message. what 1 comes
	 * from request(1) after a parsed reply; 2 is the preset value left when parsing throws; 5 is a
	 * network failure; TO_HEX is posted by doImg once encoding ends.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				// Status 10000 is treated as success; any other status, including -1 when Status
				// is absent, shows desc in a dialog.
				case 10000:
					ToastUtils.CenterToast("评价成功", 1, 2);
					doFinish();
					doFinish();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 2:
				Logger.errord(TAG, Logger.MSG_FAIL);
				break;
			case 5:
				Logger.errord(TAG, msg.obj.toString());
				break;
			case 6:
				switch (msg.arg1) {
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
				
		       // Encoding is finished, so the review can be sent; the new dialog stays until the
		       // reply arrives.
		       case TO_HEX:
		    	  isTohex=false;
	    		 showProgressDialog(context, getString(R.string.load_tx_ing), false);
	    		  request(1);
	    		break;  
			}
		};
	};
	/**
	 * Menu entries by position: 0 goes home, 1 opens messages, and position 2 has no case in the
	 * menu listener.
	 */
	String[] popData = { "首页", "消息", "晒单" };
	/**
	 * Photo slot 1 to 5 last chosen in the picker popup; onActivityResult uses it to choose which
	 * photo field to fill.
	 */
	private int tag = 1;
	private boolean isTohex=false;
	/**
	 * Message code for "photos encoded"; it must not clash with 1, 2, 5 or 6 in mHandler.
	 */
	private final  int TO_HEX=0X55;
	/**
	 * Quality score sent to the server; stays 3 unless the rating bar changes.
	 */
	private int Zhiliangfen=3;
	/**
	 * Delivery score 1 to 5; 0 means no box has been chosen yet.
	 */
	private int Fuwufen=0;
	/**
	 * Sent as "1" when the anonymous box is checked, otherwise "0".
	 */
	private int anonymous=0;
	private String cont;
	 Gson gson=new Gson();
	/**
	 * Holds exactly one entry per request; request clears it before adding so a retry does not
	 * send duplicates.
	 */
	List<ShopCommentItem> items=new ArrayList<ShopCommentItem>();
	/**
	 * May be null if the intent lacks "data"; initView then skips filling the views, but request
	 * reads it without a check.
	 */
	Order_Myoderdetail myoderdetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_evaluation_order);
		myoderdetail=(Order_Myoderdetail) getIntent().getSerializableExtra("data");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("评价订单");
		ImageView rightImag = (ImageView) findViewById(R.id.right_img);
		rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
		rightImag.setVisibility(View.VISIBLE);
		morePopupWindow = new MorePopupWindow();
		tdck1 = (CheckBox) findViewById(R.id.td_1);
		tdck2 = (CheckBox) findViewById(R.id.td_2);
		tdck3 = (CheckBox) findViewById(R.id.td_3);
		tdck4 = (CheckBox) findViewById(R.id.td_4);
		tdck5 = (CheckBox) findViewById(R.id.td_5);
		ck_nm= (CheckBox) findViewById(R.id.ck) ;
		productImag= (ImageView) findViewById(R.id.img);
		productName= (TextView) findViewById(R.id.name);
		productprice= (TextView) findViewById(R.id.price);
		productinfo= (TextView) findViewById(R.id.info);
		order_number= (TextView) findViewById(R.id.order_number);
		time= (TextView) findViewById(R.id.time);
		number= (TextView) findViewById(R.id.number);
		imag1= (ImageView) findViewById(R.id.img1);
		imag2= (ImageView) findViewById(R.id.img2);
		imag3= (ImageView) findViewById(R.id.img3);
		imag4= (ImageView) findViewById(R.id.img4);
		imag5= (ImageView) findViewById(R.id.img5);
		ratingbar=(RatingBar) findViewById(R.id.ratingbar);
		infoEdt=(EditText) findViewById(R.id.edt);
		
		pictureSelectPopupWindow = new PictureSelectPopupWindow();
		if (myoderdetail!=null) {
			imageLoader.displayImage(myoderdetail.getImg(),productImag,options);
			productName.setText(myoderdetail.getName());
			productprice.setText("￥"+myoderdetail.getPrice());
			productinfo.setText(myoderdetail.getName2());
			order_number.setText("订单编号:"+myoderdetail.getOrderNum());
			// The deal time comes from a separate "Dealtime" extra, not from the order object.
			time.setText("成交时间:"+getIntent().getStringExtra("Dealtime"));
			number.setText("x"+myoderdetail.getNum());
		}
	}

	@Override
	public void setValue() {
		super.setValue();
	}

	@Override
	public void event() {
		super.event();
		tdck1.setOnCheckedChangeListener(this);
		tdck2.setOnCheckedChangeListener(this);
		tdck3.setOnCheckedChangeListener(this);
		tdck4.setOnCheckedChangeListener(this);
		tdck5.setOnCheckedChangeListener(this);
		ck_nm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					anonymous=1;
				}else {
					anonymous=0;
				}
			}
		});
		//分数
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated toward zero, so 3.5 stars becomes a score of 3.
				Zhiliangfen=(int) rating;
			}
		});
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					// Stores IS_GOHOME = 1 before jumping to MainActivity.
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
		pictureSelectPopupWindow
				.setOperListener(new PictureSelectPopupWindow.OperListener() {
					@Override
					public void oper(int type, int position) {
						// Stores the slot position before the album or camera opens, so the result
						// that comes back later can be matched to a slot.
						tag = position;
						switch (type) {
						case 1:
							pictureSelectPopupWindow.openAlbum(activity);
							break;
						case 2:
							pictureSelectPopupWindow.openCamera(activity);
							break;
						}
					}
				});
	}

	/**
	 * Builds one ShopCommentItem from the current fields: review text, delivery score, quality
	 * score, the order's product, buyer and order ids, the five hex image strings and the
	 * anonymous flag. It wraps the item in a ShopComment with "10000" and the city saved under
	 * CITY_NOW (default "1") and sends it as the "json" parameter with method "Add". The reply is
	 * returned to mHandler with what set to the given value.
	 */
	private void request(final int what) {
		showProgressDialog(context,
				getString(R.string.login_ing), false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "Add"));
		items.clear();
		items.add(new ShopCommentItem(cont,Fuwufen+"", Zhiliangfen+"",
				myoderdetail.getProductID(),myoderdetail.getBuyersID(),myoderdetail.getId(),id_pic1+"",
				id_pic2+"",id_pic3+"",id_pic4+"",id_pic5+"",anonymous+""));
		 parameter.add(new RequestParameter("json", gson.toJson(new ShopComment("10000", MyShared.getString("CITY_NOW","1"), items))));
		// what starts as 2 so that if JSON parsing throws, the finally block still posts a
		// message, and the handler logs a failure instead of showing a result.
		final Message msg = new Message();
		msg.what = 2;
		AsyncHttpGet asyncHttpPost = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_COMMENT), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object result) {
						JSONObject jsonObject1;
						try {
							Logger.log(TAG, result.toString());
							jsonObject1 = new JSONObject(result.toString());
							// A missing Status becomes -1 and a missing desc becomes "", so the
							// handler's default branch always has a message.
							msg.arg1 = jsonObject1.has("Status") ? jsonObject1
									.optInt("Status") : -1;
							msg.obj = jsonObject1.has("desc") ? jsonObject1
									.getString("desc") : "";
							msg.arg1 = msg.arg1;
							msg.what = what;
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
						} finally {
							mHandler.sendMessage(msg);
						}
					}
					@Override
					public void onFail(Exception error) {
						msg.what = 5;
						msg.obj = error.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(
								TAG,
								" request   onFail :"
										+ ((RequestException) error)
												.getMessage());
					}
				});
		// When offline the request is not queued, so the dialog shown above has to be closed here.
		if (Utils.isOpenNetwork()) {
			DefaultThreadPool.getInstance().execute(asyncHttpPost);
			// Kept in requestList, which the base activity holds.
			requestList.add(asyncHttpPost);
		} else {
			ToastUtils.CenterToast("网络未开启！", 1, 1);
			dismissProgressDialog();
		}
	}

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit:
			doRequest();
			break;
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;
		// operImag is the view that receives the decoded bitmap in onActivityResult; the number
		// passed to showPop is the slot for that view.
		case R.id.img2:
			operImag = imag2;
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 2);
			break;
			case R.id.img1:
			operImag = imag1;
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 1);
			break;
			case R.id.img3:
			operImag = imag3;
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 3);
			break;
			case R.id.img4:
			operImag = imag4;
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 4);
			break;
			case R.id.img5:
			operImag = imag5;
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 5);
			break;
		}
	}
    
	/**
	 * Checks run in order: empty text first, then no delivery box checked; either one shows a
	 * toast and stops. Otherwise it sets the score and starts photo encoding, which leads on to
	 * the request.
	 */
	private void doRequest() {
		cont = infoEdt.getText().toString().trim();
			if (!(TextUtils.isEmpty(cont))) {
				if (tdck1.isChecked() || tdck2.isChecked() ||tdck3.isChecked() ||tdck4.isChecked() ||tdck5.isChecked()) {
						// If more than one box were checked, the highest one would win, because
						// each later if overwrites the earlier score.
						if (tdck1.isChecked()) {Fuwufen=1;}
						if (tdck2.isChecked()) {Fuwufen=2;}
						if (tdck3.isChecked()) {Fuwufen=3;}
						if (tdck4.isChecked()) {Fuwufen=4;}
						if (tdck5.isChecked()) {Fuwufen=5;}
						doImg();
					
					}else {
						ToastUtils.CenterToast("请评价物流态度", 1, 1);
					}  
			
			}else {
				ToastUtils.CenterToast("请填写评价内容", 1, 1);
			}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.td_1:
				tdck2.setChecked(false);
				tdck3.setChecked(false);
				tdck4.setChecked(false);
				tdck5.setChecked(false);
				Fuwufen=1;
				break;
			case R.id.td_2:
				tdck1.setChecked(false);
				tdck3.setChecked(false);
				tdck4.setChecked(false);
				tdck5.setChecked(false);
				Fuwufen=2;
				break;
			case R.id.td_3:
				tdck1.setChecked(false);
				tdck2.setChecked(false);
				tdck4.setChecked(false);
				tdck5.setChecked(false);
				Fuwufen=3;
				break;
			case R.id.td_4:
				tdck1.setChecked(false);
				tdck2.setChecked(false);
				tdck3.setChecked(false);
				tdck5.setChecked(false);
				Fuwufen=4;
				break;
			case R.id.td_5:
				tdck1.setChecked(false);
				tdck2.setChecked(false);
				tdck3.setChecked(false);
				tdck4.setChecked(false);
				Fuwufen=5;
				break;

			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 17 is the camera result. The image is read from the URI the popup created, not from the
		// returned intent, and is decoded at 480 by 480 into the photo field for the current tag.
		case 17:
			Uri uri = pictureSelectPopupWindow.getCameraImageUri();
			if (uri != null) {
				switch (tag) {
				case 1:
					photo1 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo1 != null) {
						operImag.setImageBitmap(photo1);
					}
					break;
				case 2:
					photo2 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo2 != null) {
						operImag.setImageBitmap(photo2);
					}
					break;
				case 3:
					photo3 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo3 != null) {
						operImag.setImageBitmap(photo3);
					}
					break;
				case 4:
					photo4 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo4 != null) {
						operImag.setImageBitmap(photo4);
					}
					break;
				case 5:
					photo5 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo5 != null) {
						operImag.setImageBitmap(photo5);
					}
					break;
				}
			}
			break;
		// 18 is the album result. The content URI is looked up through MediaStore to get a file
		// path, and only a non-empty cursor with a first row yields a path.
		case 18:
			if (data != null) {
				Uri ur = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				try {
					if (ur != null) {
						Cursor cursor = managedQuery(ur, proj, null, null,
								null);
						if (cursor != null) {
							// getColumnIndexOrThrow throws IllegalArgumentException when the DATA
							// column is missing; the catch below turns that into a toast.
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							if (cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									String imagePathh = cursor
											.getString(column_index);
									switch (tag) {
									case 1:
										photo1 = Utils
												.readBitmapFromFile(
														imagePathh,
														480, 480);
										if (photo1 != null) {
											operImag.setImageBitmap(photo1);
										}
										break;
									case 2:
										photo2 = Utils.readBitmapFromFile(
												imagePathh, 480, 480);
										if (photo2 != null) {
											operImag.setImageBitmap(photo2);
										}
										break;
									case 3:
										photo3 = Utils.readBitmapFromFile(
												imagePathh, 480, 480);
										if (photo3 != null) {
											operImag.setImageBitmap(photo3);
										}
										break;
									case 4:
										photo4 = Utils.readBitmapFromFile(
												imagePathh, 480, 480);
										if (photo4 != null) {
											operImag.setImageBitmap(photo4);
										}
										break;
									case 5:
										photo5 = Utils.readBitmapFromFile(
												imagePathh, 480, 480);
										if (photo5 != null) {
											operImag.setImageBitmap(photo5);
										}
										break;
									}
								}
							}
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					ToastUtils.CenterToast("获取相册失败", 1, 1);
				}
			}
			break;
		}
	}

	/**
	 * Hex strings of the encoded photos, set by doImg; an empty slot gives "".
	 */
	protected String id_pic1;
	protected String id_pic2;
	protected String id_pic3;
	protected String id_pic4;
	protected String id_pic5;
	/**
	 * Decoded images for slots 1 to 5, filled in onActivityResult; a null slot is sent as an empty
	 * string.
	 */
	private Bitmap photo1;
	private Bitmap photo2;
	private Bitmap photo3;
	private Bitmap photo4;
	private Bitmap photo5;


	/**
	 * Runs the encoding off the main thread because converting up to five bitmaps to hex strings
	 * is slow. Each photo is passed to Logger.recycleDebugLoggger after it is encoded.
	 */
	private void doImg() {
		showProgressDialog(context, "图片处理...", false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					isTohex=true;
					if (photo1 != null) {
						id_pic1 = Utils.getHexString(photo1);
						Logger.recycleDebugLoggger(photo1,TAG);
					} else {
						id_pic1="";
					}
					
					if (photo2 != null) {
						id_pic2 = Utils.getHexString(photo2);
						Logger.recycleDebugLoggger(photo2,TAG);
					} else {
						id_pic2="";
					}
					
					if (photo3 != null) {
						id_pic3 = Utils.getHexString(photo3);
						Logger.recycleDebugLoggger(photo3,TAG);
					} else {
						id_pic3="";
					}
					
					if (photo4 != null) {
						id_pic4 = Utils.getHexString(photo4);
						Logger.recycleDebugLoggger(photo4,TAG);
					} else {
						id_pic4="";
					}
					
					if (photo5 != null) {
						id_pic5 = Utils.getHexString(photo5);
						Logger.recycleDebugLoggger(photo5,TAG);
					} else {
						id_pic5="";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even after an exception, so the submission still moves on to request(1)
				// and the dialog is replaced.
				Message msg=new Message();
				msg.what=TO_HEX;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		id_pic1 = "";
		id_pic2 = "";
		id_pic3 = "";
		id_pic4 ="";
		id_pic5 = "";
		photo1 = null;
		photo2 = null;
		photo3 = null;
		photo4 = null;
		photo5 = null;
		operImag = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}


}
