/*
 * Shows a titled input dialog with a text field and two buttons, then passes the field's trimmed
 * text to a caller-supplied listener. Only the Context-only constructor builds the inner Dialog
 * and its views, and show depends on those views, so show needs an instance made that way. The
 * listener is stored by each show call. Either button reports the text through its own callback
 * and then closes the dialog.
 */
package com.ly.activity.mine.tuihuan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.wolailewang.R;

public  class ListStringDialog extends Dialog implements
        View.OnClickListener {

    /**
     * The dialog that is actually displayed and dismissed; the outer Dialog is never shown by this
     * class.
     */
    private Dialog inputDialog;
    TextView titleTextView;
    EditText edt;
    Button left, right;
    /**
     * Replaced on every show call and may be null, in which case a button click only dismisses the
     * dialog.
     */
    private OperOnClickListener clickListener;

    /**
     * Both callbacks receive the same trimmed field text, so a listener can tell confirm from
     * cancel only by which method is called.
     */
    public interface OperOnClickListener {
        public void leftOnclick(String text);

        public void rightOnclick(String text);
    }

    public ListStringDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListStringDialog(Context context, int theme) {
        super(context, theme);
    }

    public ListStringDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inputDialog = new Dialog(context);
        inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inputDialog.setContentView(R.layout.input_dialog_layout);

        Window window = inputDialog.getWindow();
        // The dialog_ok view becomes the left button and dialog_cancle becomes the right one, and
        // onClick maps them to leftOnclick and rightOnclick.
        left = (Button) window.findViewById(R.id.dialog_ok);
        right = (Button) window.findViewById(R.id.dialog_cancle);
        titleTextView = (TextView) window.findViewById(R.id.dialog_title);
        edt = (EditText) window.findViewById(R.id.edt);
        edt.setFocusable(true);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * Labels must be passed on every call; the field is never cleared, so text typed earlier is
     * still there when the dialog is shown again.
     */
    public void show(String title, String ok, String cancle,
                     OperOnClickListener clickListener) {
        this.clickListener = clickListener;
        titleTextView.setText(title);
        left.setText(ok);
        right.setText(cancle);
        inputDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                if (clickListener != null) {
                    // Trimming means an input of "  abc " reaches the listener as "abc", and input
                    // made only of spaces arrives as an empty string.
                    clickListener.leftOnclick(edt.getText().toString().trim());
                }
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still open.
                inputDialog.dismiss();
                break;
            case R.id.dialog_cancle:
                if (clickListener != null) {
                    clickListener.rightOnclick(edt.getText().toString().trim());
                }
                inputDialog.dismiss();
                break;
        }
    }
}
