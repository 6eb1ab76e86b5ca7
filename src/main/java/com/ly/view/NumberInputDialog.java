/*
 * Quantity dialog with minus and plus buttons, an editable count, a price line and an "x count"
 * line; the confirm and cancel buttons report the entered text to an OperOnClickListener. Although
 * the class extends Dialog, init builds a separate inner Dialog, and every view and every show or
 * dismiss goes through that inner one. Only the single-argument constructor calls init; the other
 * constructors leave the view fields null, so show and onClick require the one-argument form.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.wolailewang.R;

public class NumberInputDialog extends Dialog implements View.OnClickListener {
	//oper
	private OperOnClickListener clickListener;
	
	// 组件
	Dialog dialog;

	Button left;// 左边按钮
	Button right;// 右边按钮
	TextView titleTextView;// 标题
	TextView infoTextView;
	TextView infoTextView2;
	
	EditText edt;// 内容
	private double price = 0.0;
	private int total = 0;
	private ImageView jianImageView;
	private ImageView jiaImageView;

	private void init(Context context) {
		dialog = new Dialog(context);
		// Requesting no title must happen before setContentView, or the platform rejects the
		// feature request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_dialog_number_layout);
		Window window = dialog.getWindow();
		// The left button is the OK button and the right button is cancel; the left/right
		// callbacks follow this mapping.
		left = (Button) window.findViewById(R.id.dialog_ok);
		right = (Button) window.findViewById(R.id.dialog_cancle);
		
		jianImageView = (ImageView)window.findViewById(R.id.jian);
		jiaImageView = (ImageView)window.findViewById(R.id.jia);
		
		titleTextView = (TextView) window.findViewById(R.id.dialog_title);
		infoTextView = (TextView) window.findViewById(R.id.dialog_info);
		infoTextView2 = (TextView) window.findViewById(R.id.dialog_info2);
		edt = (EditText) window.findViewById(R.id.edt);
		edt.setFocusable(true);
		
		// 设置监听
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		jianImageView.setOnClickListener(this);
		jiaImageView.setOnClickListener(this);
	}

	public NumberInputDialog(Context context) {
		super(context);
		init(context);
	}

	public NumberInputDialog(Context context, int theme) {
		super(context, theme);
	}

	public NumberInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 *            标题
	 * @param leftBtn
	 *            左按钮
	 * @param rightBtn
	 *            右按钮
	 * @param defaultStr
	 *            默认内容
	 */
	public void show(String title, String leftBtn,String rightBtn, String defaultStr,OperOnClickListener clickListener) {
		// The listener is replaced on every show; with null, both buttons just dismiss.
		this.clickListener = clickListener;
		titleTextView.setText(title);
		left.setText(leftBtn);
		right.setText(rightBtn);
		edt.setText(defaultStr);
		// This form leaves the price and count lines as they were.
		dialog.show();
	}
	/**
	 * @param title
	 *            标题
	 * @param leftBtn
	 *            左按钮
	 * @param rightBtn
	 *            右按钮
	 * @param info
	 *            提示信息
	 */
	public void show(String title, String leftBtn,String rightBtn, String defaultStr, String info,OperOnClickListener clickListener) {
		this.clickListener = clickListener;
		titleTextView.setText(title);
		left.setText(leftBtn);
		right.setText(rightBtn);
		edt.setText(defaultStr);
		// The price line is prefixed with the yuan sign. The count line echoes defaultStr: "3"
		// shows "x3".
		infoTextView.setText("￥"+info);
		infoTextView2.setText("x"+edt.getText().toString().trim());
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian://减
			// When the field is empty or not a whole number, the tap does nothing.
			// Decrement stops only at exactly 0: "1" becomes "0", and "0" stays "0".
			int count;
			try {
				count = Integer.parseInt(edt.getText().toString().trim());
			} catch (NumberFormatException e) {
				break;
			}
			if(count != 0){
				edt.setText(count-1+"");	
			}
			infoTextView2.setText("x"+edt.getText().toString().trim());
			
			break;
		case R.id.jia://加
			int count2;
			try {
				// Text outside int range fails to parse, so the tap is ignored; "9" becomes "10"
				// and the count line becomes "x10".
				count2 = Integer.parseInt(edt.getText().toString().trim());
			} catch (NumberFormatException e) {
				break;
			}
			edt.setText(count2+1+"");
			infoTextView2.setText("x"+edt.getText().toString().trim());
			break;
			
		case R.id.dialog_ok:
			if (clickListener != null) {
				// The callback receives the trimmed text, not a parsed number: " 4 " arrives as
				// "4". Both buttons dismiss after calling back.
				clickListener.leftOnclick(edt.getText().toString().trim());
			}
			dialog.dismiss();
			break;
		case R.id.dialog_cancle:
			if (clickListener != null) {
				clickListener.rightOnclick(edt.getText().toString().trim());
			}
			dialog.dismiss();
			break;
		}
	}

	public interface OperOnClickListener {
		public void leftOnclick(String content);
		public void rightOnclick(String content);
	}

}
