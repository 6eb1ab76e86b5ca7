/*
 * Bottom sheet built on a PopupWindow that offers album, camera and cancel buttons, plus helpers
 * that launch the capture, pick and crop activities. A button tap reports type 1 for album or 2
 * for camera, with the tag given to showPop(Activity, int), and leaves the choice of helper to the
 * listener. openCamera stores a timestamped file Uri in cameraImageUri. cropImageUri then uses
 * that Uri as both input and output, so it must run after openCamera on the same instance. The
 * request codes let the caller's onActivityResult tell results apart; openAlbum and
 * getPhotoPickIntent both use 18.
 */
package com.ly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ly.wolailewang.MyApplication;
import com.ly.wolailewang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 照片来源选择
 *
 */
public class PictureSelectPopupWindow implements View.OnClickListener {

	// 相机
	private Uri cameraImageUri;
	/** 用来标识请求照相功能的activity */
	public static final int CAMERA_WITH_DATA = 17;
	/** 用来标识请求gallery的activity */
	public static final int PHOTO_PICKED_WITH_DATA = 18;
	/** 用来标识裁剪照片的请求 */
	public static final int CAMERA_PICK_PHOTO = 19;
	/**
	 * Base of every file Uri built here; the file name is appended directly.
	 */
	private static String imageString = "file:///sdcard/";
	/** 相册截图的输出位置 */
	private Uri imageUri = Uri.parse(imageString + "temp.jpg");

	// 操作监听
	private OperListener operListener = null;

	// 数据
	private String s[] = new String[] { "从相册选取", "拍照" };
	PopupWindow mPoputWindow;
	/**
	 * Stays -1 until showPop(Activity, int) sets it, and is passed back unchanged in oper.
	 */
	private int tag = -1;

	public PictureSelectPopupWindow() {
		View v = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.picture_select_layout, null);
		if (mPoputWindow == null) {
			// Full width, so the sheet spans the screen when shown at the bottom.
			mPoputWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		((Button) v.findViewById(R.id.submit)).setOnClickListener(this);
		((Button) v.findViewById(R.id.xiangce)).setOnClickListener(this);
		((Button) v.findViewById(R.id.xiangji)).setOnClickListener(this);
		mPoputWindow.setContentView(v);
		mPoputWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPoputWindow.setBackgroundDrawable(new BitmapDrawable());
		mPoputWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPoputWindow.setFocusable(true);
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}

	public Uri getCameraImageUri() {
		return cameraImageUri;
	}

	public void setCameraImageUri(Uri cameraImageUri) {
		this.cameraImageUri = cameraImageUri;
	}

	public void showPop(View v) {
		mPoputWindow.showAsDropDown(v);
	}

	public void showPop(View v, String[] data) {
		this.s = data;
		mPoputWindow.showAsDropDown(v);
	}

	public void showPop(Activity activity, int tag) {
		try {
			this.tag = tag;
			// The sheet is anchored to the caller's view with id main_layout. If showing throws,
			// as it can when that view is absent, a toast asks the caller to give its root layout
			// that id.
			mPoputWindow.showAtLocation((View) activity.findViewById(com.ly.wolailewang.R.id.main_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (Exception e) {
			Toast.makeText(MyApplication.getContext(), "请设置调用者的布局最外层ID为 main_layout", Toast.LENGTH_LONG).show();
		}
	}

	// 设置操作插听
	public void setOperListener(OperListener operListener) {
		this.operListener = operListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.ly.wolailewang.R.id.submit:
			mPoputWindow.dismiss();
			break;
		case com.ly.wolailewang.R.id.xiangce:
			if (operListener != null) {
				// Type 1 means album and type 2 means camera; each is reported before the dismiss.
				operListener.oper(1, tag);
			}
			mPoputWindow.dismiss();
			break;
		case com.ly.wolailewang.R.id.xiangji:
			if (operListener != null) {
				operListener.oper(2, tag);
			}
			mPoputWindow.dismiss();
			break;
		}
	}

	/**
	 * 菜单操作接口
	 */
	public interface OperListener {
		public abstract void oper(int type, int tag);
	}

	/**
	 * 打开相机
	 */
	public void openCamera(Activity activity) {
		// The capture is attempted only with external storage mounted, since the photo is written
		// to a file under it.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// A new Uri is made on each call, so a later openCamera replaces the file a
				// pending crop would use.
				cameraImageUri = getUri();
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image to that file, and the result
				// for code 17 is read from cameraImageUri rather than from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				// 将拍照结果保存至cameraImageUri
				activity.startActivityForResult(intent, CAMERA_WITH_DATA);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MyApplication.getContext(), "获取相机失败", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(MyApplication.getContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 打开相册
	 * 
	 * @param activity
	 */
	public void openAlbum(Activity activity) {
		Intent mIntent = new Intent(Intent.ACTION_PICK);
		mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(mIntent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 从相册选取图片并截图
	 */
	public void getPhotoPickIntent(Activity activity) {
		try {
			// Crop extras request a 1:1 crop scaled to 480x480. Because return-data is false, the
			// result is written to imageUri instead of being returned as a bitmap in the intent.
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 480);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			// Shares code 18 with openAlbum, so the result handler cannot tell the two apart by
			// code.
			activity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(MyApplication.getContext(), "获取截图失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 剪切照片
	 * 
	 * @param activity
	 * @param outputX
	 * @param outputY
	 */
	public void cropImageUri(Activity activity, int outputX, int outputY) {
		// Input and output are both cameraImageUri, so the crop replaces the camera photo in
		// place; the result arrives with code 19.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(cameraImageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		activity.startActivityForResult(intent, CAMERA_PICK_PHOTO);
	}

	/**
	 * 生成uri
	 * 
	 * @return
	 */
	private Uri getUri() {
		Date date = new Date(System.currentTimeMillis());
		// The second-resolution timestamp gives 14 digits, so two calls within the same second
		// yield the same file name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
		System.out.println(imageString + dateFormat.format(date) + ".jpg");
		return Uri.parse(imageString + dateFormat.format(date) + ".jpg");
	}

}
