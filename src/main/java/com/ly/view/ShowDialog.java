/*
 * Shows a title-less message dialog with either one or two buttons and reports which button was
 * tapped. The class is itself a Dialog, but every show method fills and displays a separate inner
 * Dialog built in init, so only an instance made with the Context-only constructor has its views
 * set. Two-button calls show two_layout and store a listener for the left and right buttons.
 * One-button calls show one_layout and clear the listener. onClick routes each tap to the listener
 * stored by the latest show call and then dismisses the inner dialog.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ly.utils.ToastUtils;
import com.ly.wolailewang.R;

public class ShowDialog extends Dialog implements View.OnClickListener{
  /**
   * Inner dialog that holds the layout; the show methods and onClick work only on it, not on this
   * object's own window.
   */
  private Dialog contentDialog;
  TextView   titleTextView;
  TextView   infoTextView;
  Button     left;
  Button     right;
  Button     one;
  private View one_layout;
  private View two_layout;
  private OperOnClickListener clickListener;
  public ShowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  public ShowDialog(Context context, int theme) {
    super(context, theme);
  }

  public ShowDialog(Context context) {
    super(context);
    this.init(context);
  }

  private void init(Context context){
    this.contentDialog = new Dialog(context);
    contentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    contentDialog.setContentView(R.layout.show_dialog_layout);
    Window window = contentDialog.getWindow();
    left = (Button) window.findViewById(R.id.dialog_ok);
    right = (Button) window.findViewById(R.id.dialog_cancle);
    one = (Button) window.findViewById(R.id.dialog_ok_one);
    titleTextView = (TextView) window.findViewById(R.id.dialog_title);
    infoTextView = (TextView) window.findViewById(R.id.dialog_info);
    // Lets info text that overflows its TextView be scrolled.
    infoTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    left.setOnClickListener(this);
    right.setOnClickListener(this);
    one.setOnClickListener(this);
    one_layout = (View)window.findViewById(R.id.one_layout);
    two_layout = (View)window.findViewById(R.id.two_layout);
  }

  public void show(String title,String leftBtn,String rightBtn,String info,OperOnClickListener clickListener){
    one_layout.setVisibility(View.GONE);
    two_layout.setVisibility(View.VISIBLE);
    this.clickListener = clickListener;
    titleTextView.setText(title);
    left.setText(leftBtn);
    right.setText(rightBtn);
    infoTextView.setText(info);
    contentDialog.show();
  }

  /**
   * Changes only the info text, so the title and both button labels keep whatever the previous
   * call or the layout left there.
   */
  public void show(String info,OperOnClickListener clickListener){
    one_layout.setVisibility(View.GONE);
    two_layout.setVisibility(View.VISIBLE);
    this.clickListener = clickListener;
    infoTextView.setText(info);
    contentDialog.show();
  }

  public void show(String info){
    try {
      one_layout.setVisibility(View.VISIBLE);
      two_layout.setVisibility(View.GONE);
      clickListener = null;
      infoTextView.setText(info);
      contentDialog.show();
    }catch (Exception e){
      e.printStackTrace();
      ToastUtils.CenterToast(info,1,1);
    }
  }

  public void show(String title,String btnStr,String info){
    one_layout.setVisibility(View.VISIBLE);
    two_layout.setVisibility(View.GONE);
    clickListener = null;
    infoTextView.setText(info);
    titleTextView.setText(title);
    one.setText(btnStr);
    contentDialog.show();
  }

  public interface OperOnClickListener{
    public void leftOnclick(String data);
    public void rightOnclick(String data);
  }

  /**
   * The one-button case only dismisses, because one-button show calls set clickListener to null;
   * each left or right callback receives an empty string.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.dialog_ok:{
        if(clickListener != null){
          clickListener.leftOnclick("");
        }
        contentDialog.dismiss();
      }
      break;
      case R.id.dialog_cancle:{
        if(clickListener != null){
          clickListener.rightOnclick("");
        }
        contentDialog.dismiss();
      }
      break;
      case R.id.dialog_ok_one:{
        contentDialog.dismiss();
      }
      break;
      default:
        break;
    }
  }
}
