/*
 * Shows a title, an input field and two buttons in a second, untitled Dialog it owns, and hands
 * the trimmed input to a listener when either button is pressed. Only the single-argument
 * constructor builds that inner dialog and its views, so show needs an instance created that way.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.wolailewang.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {

	public InputDialog(Context context, boolean flag, DialogInterface.OnCancelListener listener) {
		super(context, flag, listener);

	}

	public InputDialog(Context context, int defStyle) {
		super(context, defStyle);

	}

	public InputDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		popupDialog = new Dialog(context);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.input_dialog_layout);
		Window popupWindow = popupDialog.getWindow();
		left = (Button) popupWindow.findViewById(R.id.dialog_ok);
		right = (Button) popupWindow.findViewById(R.id.dialog_cancle);
		titleTextView = (TextView) popupWindow.findViewById(R.id.dialog_title);
		edt = (EditText) popupWindow.findViewById(R.id.edt);
		edt.setFocusable(true);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	 * Sets the title and both button labels on every call, then shows the inner dialog; the
	 * listener replaces any earlier one.
	 */
	public void show(String title, String left, String right, OperOnClickListener clickListener) {
		this.clickListener = clickListener;
		titleTextView.setText(title);
		this.left.setText(left);
		this.right.setText(right);
		popupDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left (ok) button reports through leftOnclick and the right (cancel) button through
		// rightOnclick; both dismiss the dialog after the callback.
		case R.id.dialog_ok:
			if (clickListener != null) {
				clickListener.leftOnclick(edt.getText().toString().trim());
			}
			popupDialog.dismiss();
			break;
		case R.id.dialog_cancle:
			if (clickListener != null) {
				clickListener.rightOnclick(edt.getText().toString().trim());
			}
			popupDialog.dismiss();
			break;
		}

	}

	private Dialog popupDialog;
	Button left;
	Button right;
	TextView titleTextView;
	EditText edt;
	private OperOnClickListener clickListener;
	private static InputDialog instance;

	/**
	 * Both methods receive the field's text with leading and trailing spaces removed, possibly
	 * empty.
	 */
	public interface OperOnClickListener {
		void rightOnclick(String edt);

		void leftOnclick(String edt);
	}
}
