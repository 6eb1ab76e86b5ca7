/*
 * Decodes barcodes from the camera preview and opens ShaomaGouActivity with the decoded text. The
 * camera opens once the surface exists and the activity is resumed, and it is released on pause.
 * Frames come one at a time through one-shot callbacks. Each frame is decoded on a pool thread,
 * and the handler then either starts the next screen or requests another frame.
 */
package com.ly.app.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ly.activity.base.BaseActivity;
import com.ly.net.DefaultThreadPool;
import com.ly.utils.Logger;
import com.ly.utils.ToastUtils;
import com.ly.wolailewang.R;

/**
 * 扫一扫：相机预览，从预览帧里识别二维码或条码，识别到后把内容交给码上购
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private SurfaceView surfaceView;
	private Camera camera;
	private boolean hasSurface = false;
	private MultiFormatReader reader = new MultiFormatReader();

	/**
	 * what 1: 识别成功，obj 为内容；what 2: 这一帧没有码，取下一帧
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(context, ShaomaGouActivity.class);
				intent.putExtra("data", msg.obj.toString());
				startActivity(intent);
				doFinish();
				break;
			case 2:
				// camera is null after closeCamera, so a decode that finishes after a pause
				// requests no further frame.
				if (camera != null) {
					camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_core);
		initView();
	}

	@Override
	public void initView() {
		super.initView();
		titleName = (TextView) findViewById(R.id.title);
		titleName.setText("扫一扫");
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera reopens here only if the surface already exists; otherwise surfaceCreated
		// opens it.
		if (hasSurface) {
			openCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only where the device lists it; otherwise the default focus
			// mode stays.
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// 竖屏显示
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Requests the first frame; each later request comes from the handler's what 2 case.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Camera.open throws when the camera is in use or not allowed.
			Logger.errord(TAG, "openCamera " + e.getMessage());
			closeCamera();
			ToastUtils.CenterToast("打开相机失败", 1, 1);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// The preview size is read per frame because decode needs it. data holds the luminance
		// plane in its first width*height bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The message starts as what 2 and becomes what 1 only when decode returns text.
				Message msg = mHandler.obtainMessage(2);
				String text = decode(data, width, height);
				if (text != null) {
					msg.what = 1;
					msg.obj = text;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 预览帧是横向的，亮度平面先转 90 度，和竖屏看到的一致，条码才能横着扫
	 */
	private String decode(byte[] data, int width, int height) {
		// Rotates the plane clockwise, so source pixel (x, y) lands at row x, column height-1-y.
		// With width 4 and height 3, pixel (0,0) goes to index 2, the top-right corner of a 3-wide
		// image.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height swap because the rotated plane is height pixels wide. The crop covers
		// the whole plane, and false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With hasSurface false, onResume does not open the camera, and the next surfaceCreated
		// opens it instead.
		hasSurface = false;
	}
}
