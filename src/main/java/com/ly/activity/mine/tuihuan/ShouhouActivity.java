/*
 * Shows one order item and collects an after-sales request: service type, goods state and reason
 * from single-choice dialogs, a written description, and up to three photos. onCreate reads the
 * "data" extra (sent as idlist and id) and the "data2" extra (order number), and initView starts
 * request(1); its callback fills orders and posts message 1 to mHandler, which calls setValue to
 * render the item. Submitting runs doRequest, which validates and calls doImg; doImg encodes the
 * photos on a worker thread and posts 85, and the handler then calls request_ok(6). When the
 * server accepts, the handler opens WoyaoHuanhuoActivity with the returned id and finishes this
 * screen.
 */
package com.ly.activity.mine.tuihuan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.activity.base.BaseActivity;
import com.ly.activity.home.MyMsgActivity;
import com.ly.activity.home.ShopDetailActivity;
import com.ly.model.Order_Myoderdetail;
import com.ly.net.AsyncHttpGet;
import com.ly.net.DefaultThreadPool;
import com.ly.net.RequestException;
import com.ly.net.RequestParameter;
import com.ly.net.RequestResultCallback;
import com.ly.utils.AppManager;
import com.ly.utils.GsonTools;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后申请页
 */
public class ShouhouActivity extends BaseActivity {

	private EditText contentedt;
	private ImageView imag1;
	private ImageView imag2;
	private ImageView imag3;
	
	/** 拍照 、相册 弹出窗 */
	PictureSelectPopupWindow pictureSelectPopupWindow;
	
	private TextView product_order_number;
	private TextView product_name;
	private TextView product_price;
	private TextView product_info;
	private TextView product_number;
	private TextView je_textv;
	
	private ImageView product_img;
	
    private String oderNum;

	
    private MorePopupWindow morePopupWindow;
    /**
     * Created on the main thread with the no-argument Handler constructor, so callbacks from
     * network and worker threads reach the views through it. Every message first dismisses the
     * progress dialog, then is dispatched on what: 1 is the detail load, 6 the submission, 5 a
     * network failure, 2 a response that could not be parsed, and 85 the end of image encoding.
     */
    private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case 1: // 项目详情请求结果
				switch (msg.arg1) {
				// 10000 is the server's success code, read from the response's "Status" field; any
				// other value shows the server's "desc" text.
				case 10000:
					setValue();
					break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			case 6: // 提交退货订单请求结果
				switch (msg.arg1) {
				case 10000:
					// th_id was stored by the request_ok callback before this message was sent.
					Intent  intent=new Intent(context,WoyaoHuanhuoActivity.class);
					intent.putExtra("data", th_id);
					startActivity(intent);
					doFinish();
				 	break;
				default:
					showDialog.show(msg.obj.toString());
					break;
				}
				break;
			
			case 5:
				Logger.errord(TAG, msg.obj.toString());
				break;
			// A callback leaves what at its preset 2 when parsing the response throws, because its
			// finally block still sends the message.
			case 2:// 请求失败
				Logger.errord(TAG, Logger.MSG_FAIL);
				
				break;
			// 85 equals TO_HEX, so this runs once doImg has finished encoding; it starts the
			// submission and tags its result as 6.
			case 85:
				isTohex = false;
				request_ok(6);
				break;
			}
		}
	};
   String[] popData = new String[] { "首页", "消息"};
	/**
	 * Photo slot, 1 to 3, that the next camera or album result fills; set by the picture popup
	 * listener and read in onActivityResult.
	 */
	private int tag = 1;
	private TextView fw_textv;
	private TextView zt_textv;
	private TextView yy_textv;
    private boolean isTohex = false;
	protected String reason;
	protected String orderstatus;
	protected String payfunction;
	private String count;
	protected String th_id;
	/**
	 * Must stay equal to the handler's case 85.
	 */
	private final int TO_HEX = 0x55; // 85 图片处理完成
    /**
     * Hex strings of the scaled photos, sent as img, img2 and img3; they stay empty for a slot
     * with no photo.
     */
    private String id_pic1 = "";
    private String id_pic2 = "";
    private String id_pic3 = "";
    /**
     * setValue replaces this with a single-item array when the order's return flag is "true".
     */
    String fwData[]={"我要换货","我要退款退货"};
   /**
    * Index checked in the service dialog; it persists between openings, so the dialog reopens on
    * the last pick.
    */
   protected int ckfw=0;
    
    String ztData[]={"已收货","未收货"};
    
    protected int ckzt=0;
    String yyData[]={"不喜欢","不适合","描述不符","未按规定时间送达","7天无理由退换货","商品质量问题","收到商品破损","订单漏发/错发"};
    protected int yyzt=0;
   private String idlist="";
   private String totalprice;//总价
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouhou_activity);
		idlist=getIntent().getStringExtra("data");
		oderNum=getIntent().getStringExtra("data2");
		initView();
		event();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
        titleName.setText("售后申请");
        
        ImageView rightImag=(ImageView)findViewById(R.id.right_img);
        rightImag.setImageResource(R.drawable.shop_detail_top_more_selector);
        rightImag.setVisibility(View.VISIBLE);
        morePopupWindow = new MorePopupWindow();
        
        pictureSelectPopupWindow = new PictureSelectPopupWindow();
        
		imag1 = (ImageView) findViewById(R.id.img1);
		imag2 = (ImageView) findViewById(R.id.img2);
		imag3 = (ImageView) findViewById(R.id.img3);
        contentedt = (EditText) findViewById(R.id.edt);
        product_order_number=(TextView)findViewById(R.id.order_number);
        product_name=(TextView)findViewById(R.id.name); 
        product_price=(TextView) findViewById(R.id.price);
        product_info=(TextView) findViewById(R.id.info);
        product_number=(TextView) findViewById(R.id.number);
        je_textv=(TextView) findViewById(R.id.je_textv);
        product_img=(ImageView) findViewById(R.id.img);
        
        fw_textv=(TextView) findViewById(R.id.fw_textv);
        zt_textv=(TextView) findViewById(R.id.zt_textv);
        yy_textv=(TextView) findViewById(R.id.yy_textv);
        
        // The result arrives in mHandler as what 1, which calls setValue.
        request(1);
	}

	@Override
	public void setValue() {
		super.setValue();
    try {
				
			// If orders is empty, get(0) throws and the catch below swallows it, so the loading
			// layout stays visible and nothing is shown.
			if(orders.get(0)!=null){
				SetLoadingLayoutVisibility(false);
				
					product_order_number.setText("订单号:"+orders.get(0).getOrderNum());
					product_name.setText(orders.get(0).getName());
					product_price.setText("￥"+orders.get(0).getPrice());	
					product_info.setText(orders.get(0).getName2());
					product_number.setText("x"+orders.get(0).getNum());	
					// Total is unit price times quantity, converted to a string by concatenation;
					// it is shown here and sent as "price" on submission.
					totalprice=(orders.get(0).getPrice()*orders.get(0).getNum())+"";//计算总价
					je_textv.setText("￥"+totalprice);
			    	imageLoader.displayImage(orders.get(0).getImg(),product_img, options);
			    	
				      // A "true" flag limits the service choices to exchange only; a null flag
				      // throws and is swallowed by the catch below, leaving the two-item list.
				      if(orders.get(0).getReturnFlg().equals("true")){
							fwData=new String[]{"我要换货"};
						}else{
							fwData=new String[]{"我要换货","我要退款退货"};
						}
			}
			
			
			
						
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}
	/**
	 * Filled by the request callback on a worker thread and read on the main thread after the
	 * message is posted. Entries are only appended, and only the first is used.
	 */
	protected	List<Order_Myoderdetail> orders = new ArrayList<Order_Myoderdetail>();
	// 请求入口
	private void request(final int what) {
		// 参数集合
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "backpsList")); // 方法名称
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("idlist", idlist);
			json.put("city", MyShared.getString("CITY_NOW", "1"));
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString())); // 参数
		final Message msg = new Message();
		// Preset so that a parse exception still yields a message, since the finally block below
		// always sends msg.
		msg.what = 2; // 请求异常
		AsyncHttpGet asyncHttpGet = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.MY_ORDER), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							// 解析返回结果：
							JSONObject jsonObject = new JSONObject(
									response.toString());
							// A missing "Status" becomes -1, which the handler treats as failure
							// and answers by showing desc.
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								JSONArray array = null;
								// Each element of "Cpslist" is mapped by Gson to an
								// Order_Myoderdetail; with no array, orders stays unchanged.
								if (jsonObject.has("Cpslist")) {
										array = jsonObject.getJSONArray("Cpslist");
									}
								if (array != null) {
									for (int i = 0; i < array.length(); i++) {
										Order_Myoderdetail order = GsonTools.getGson(
												array.getJSONObject(i)
														.toString(),Order_Myoderdetail.class);
										orders.add(order);

									}
								}

							}
							msg.what = what; // 请求成功
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							// The return still runs the finally block, so the message goes out
							// with what 2.
							return;
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5; // 请求异常
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		// Offline, the task is never run: a toast is shown and the progress and loading views are
		// hidden.
		if (Utils.isOpenNetwork()) {

			DefaultThreadPool.getInstance().execute(asyncHttpGet);

			requestList.add(asyncHttpGet);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}
	}
		/**
		 * Runs the bitmap-to-hex conversion off the main thread behind a progress dialog, which
		 * the handler dismisses. Any exception is swallowed, and the TO_HEX message is still sent,
		 * so submission goes ahead with whatever strings were already set.
		 */
		private void doImg() {
		showProgressDialog(context, "图片处理...", false);
		new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							isTohex = true;

							if (photo1 != null) {
								id_pic1 = Utils.getHexString(photo1);
								Logger.recycleDebugLoggger(photo1, TAG);
							}else{
								id_pic1 ="";
							}

							if (photo2 != null) {
								id_pic2 = Utils.getHexString(photo2);
								Logger.recycleDebugLoggger(photo2, TAG);
							}
							if (photo3 != null) {
								id_pic3 = Utils.getHexString(photo3);
								Logger.recycleDebugLoggger(photo3, TAG);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = TO_HEX;
						mHandler.sendMessage(msg);
					}
				}).start();
	}
	private void doRequest() {
		 // Stored in the count field, which request_ok sends as the description.
		 count = contentedt.getText().toString().trim();
		if (TextUtils.isEmpty(count)) {
			ToastUtils.CenterToast("请输入退货说明", 1, 1);
			return;
		}
		// These three are only set by the dialogs' confirm buttons, so the user must confirm each
		// dialog once, even to keep its preselected first item.
		if (TextUtils.isEmpty(reason)|| TextUtils.isEmpty(orderstatus)|| TextUtils.isEmpty(payfunction)) {
			ToastUtils.CenterToast("请完整填写选择带星内容", 1, 1);
			return;
		}
		doImg();
	}

	/** 操作 */
	private void request_ok(final int what) {
		showProgressDialog(context, "正在提交...", false);
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		parameter.add(new RequestParameter("method", "returnAdd")); // 方法名称
		JSONObject json = new JSONObject();
		try {
			json.put("status", "10000");
			json.put("id", idlist); // 项目编号		
			json.put("reason", reason); // 退货理由
			// The user id comes from shared preferences, with an empty string when none is saved.
			json.put("Uid", MyShared.getString("USERID", "")); // 用户ID
			json.put("payfunction", payfunction); // 	退货类别服务名称
			json.put("orderstatus", orderstatus); //退货订单状态
			json.put("count", count); // 	退货说明
			json.put("oderNum", oderNum); // 	订单号
			json.put("img", id_pic1); // 图片1
			json.put("img2", id_pic2); // 图片2
			json.put("img3", id_pic3); // 图片3
			json.put("price", totalprice+""); //总价
			json.put("city", MyShared.getString("CITY_NOW", "1"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		parameter.add(new RequestParameter("json", json.toString())); // 参数
		final Message msg = new Message();
		msg.what = 2; // 请求异常
		AsyncHttpGet asyncHttpGet = new AsyncHttpGet(null,
				URLUtils.getURL(URLUtils.return_Product), parameter,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object response) {
						try {
							Logger.log(TAG, response.toString());
							// 解析返回结果：
							JSONObject jsonObject = new JSONObject(
									response.toString());
							msg.arg1 = jsonObject.has("Status") ? jsonObject
									.optInt("Status") : -1;
							msg.obj = jsonObject.has("desc") ? jsonObject
									.getString("desc") : "";
							if (msg.arg1 == 10000) {
								// The server's "id" of the new request, passed to
								// WoyaoHuanhuoActivity when what is 6.
								th_id=jsonObject.has("id")? jsonObject.getString("id"):"";//退货订单ID
							}
							msg.what = what; // 请求成功
							Logger.logd(TAG, "  request  onSuccess result ");
						} catch (Exception e) {
							Logger.errord(TAG,
									" onSuccess Exception ," + e.getMessage());
							e.printStackTrace();
							return;
						} finally {
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						msg.what = 5; // 请求异常
						msg.obj = e.getMessage();
						mHandler.sendMessage(msg);
						Logger.logd(TAG, " request   onFail :"
								+ ((RequestException) e).getMessage());
					}

				});
		if (Utils.isOpenNetwork()) {

			DefaultThreadPool.getInstance().execute(asyncHttpGet);

			requestList.add(asyncHttpGet);
		} else {
			ToastUtils.CenterToast("网络未开启！",1, 1);
			dismissProgressDialog();
			SetLoadingLayoutVisibility(false);
		}
	}

	@Override
	public void event() {
		super.event();

		// The tags follow popData's order: 0 saves IS_GOHOME as 1 and goes to MainActivity, and 1
		// opens the message list.
		morePopupWindow.setOperListener(new MorePopupWindow.OperListener() {
			@Override
			public void oper(int tag, String msg, Object object) {
				switch (tag) {
				case 0:
					MyShared.saveData("IS_GOHOME", 1);
					Class<?> clss = MainActivity.class;
					AppManager.getAppManager().goActivity(clss);
					break;
				case 1:
					Intent intent = new Intent(context, MyMsgActivity.class);
					startActivity(intent);
					break;
				}

			}
		});
		// _tag is the slot number passed to showPop by the image click; type 1 opens the album and
		// type 2 the camera.
		pictureSelectPopupWindow.setOperListener(new PictureSelectPopupWindow.OperListener() {
			@Override
			public void oper(int type,int _tag) {
				tag=_tag;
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

	private Bitmap photo1;
	private Bitmap photo2;
	private Bitmap photo3;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 17: // 相机拍照
			// The camera result is read from the URI the popup created, not from the returned
			// intent.
			Uri uri = pictureSelectPopupWindow.getCameraImageUri();
			if (uri != null) {
				switch (tag) {
				case 1:
					photo1 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo1 != null) {
						imag1.setImageBitmap(photo1);
					}
					break;
				case 2:
					photo2 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo2 != null) {
						imag2.setImageBitmap(photo2);
					}
					break;
				case 3:
					photo3 = Utils.readBitmapFromFile(uri.getPath(), 480, 480);
					if (photo3 != null) {
						imag3.setImageBitmap(photo3);
					}
					break;
				}
			}
			break;
		case 18: // 相册选择图片
			// An album pick that was cancelled returns no intent.
			if (data == null) {
				return;
			}
			Uri uri1 = data.getData();
			if (uri1 != null) {
				String[] projection = { MediaStore.Images.Media.DATA };

				try {
					// Resolves the content URI to a file path through the media DATA column.
					Cursor cursor = managedQuery(uri1, projection, null, null,
							null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String imagePath = null;
						if (cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								imagePath = cursor.getString(column_index);
								switch (tag) {
								case 1:
									photo1 = Utils.readBitmapFromFile(
											imagePath, 480, 480);
									if (photo1 != null) {
										imag1.setImageBitmap(photo1);
									}
									break;
								case 2:
									photo2 = Utils.readBitmapFromFile(
											imagePath, 480, 480);
									if (photo2 != null) {
										imag2.setImageBitmap(photo2);
									}
									break;
								case 3:
									photo3 = Utils.readBitmapFromFile(
											imagePath, 480, 480);
									if (photo3 != null) {
										imag3.setImageBitmap(photo3);
									}
									break;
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

	@Override
	public void myOnclick(View v) {
		super.myOnclick(v);
		switch (v.getId()) {
		case R.id.submit: // 提交
			doRequest();
			break;
		case R.id.right_img:
			morePopupWindow.showPop(v, popData);
			break;
		// Opens the product page of the first order item; with orders empty, the exception is
		// caught and nothing opens.
		case R.id.item_layout:// 单项商品
			try {
				Intent intent = new Intent(context, ShopDetailActivity.class);
				intent.putExtra("data", orders.get(0).getProductID());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The slot number passed here comes back as _tag in the picture popup listener.
		case R.id.img2:
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 2);
			break;
		case R.id.img1:
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 1);
			break;
		case R.id.img3:
			HideInputMethodManager();
			pictureSelectPopupWindow.showPop(activity, 3);
			
			break;
		// Taps only move ckfw; "确定" copies the checked item into payfunction and its label, and
		// "取消" keeps the earlier value.
		case R.id.fw_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setSingleChoiceItems(fwData, ckfw, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ckfw=whichButton;
				}
			});
			
		
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					payfunction=fwData[ckfw];
					fw_textv.setText(fwData[ckfw]);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			break;
		// Same pattern as the service dialog: ckzt tracks the check, and confirming sets
		// orderstatus.
		case R.id.zt_layout:
			AlertDialog.Builder builder_zt = new AlertDialog.Builder(this);
			builder_zt.setSingleChoiceItems(ztData, ckzt, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					ckzt=whichButton;
					
				}
			});
		
			builder_zt.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						orderstatus=ztData[ckzt];
						zt_textv.setText(ztData[ckzt]);
					}
				});
			builder_zt.setNegativeButton("取消", null);
			builder_zt.create().show();
			break;
		// Same pattern: yyzt tracks the check, and confirming sets reason.
		case R.id.yy_layout:
			AlertDialog.Builder builder_yy= new AlertDialog.Builder(this);
			builder_yy.setSingleChoiceItems(yyData, yyzt, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							yyzt=whichButton;
							
						}
					});
				
					builder_yy.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							reason=yyData[yyzt];
							yy_textv.setText(yyData[yyzt]);
						}
					});
					builder_yy.setNegativeButton("取消", null);
					builder_yy.create().show();
			break;
	}
	}
}
