/*
 * Presents a dialog where two wheels choose a day, from tomorrow onward, and a fixed time range,
 * while a text line mirrors the current choice. Like ShowDialog, it displays an inner Dialog built
 * in init, which only the Context-only constructor runs. init fills the date lists and the time
 * list before attaching adapters, and scroll-end listeners update ckdate and cktime and rewrite
 * the info text. The done button sends the combined label, the plain date and the time range to
 * the listener passed to show, then dismisses.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.wheel.widget.OnWheelScrollListener;
import com.ly.wheel.widget.WheelView;
import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSelectorDialog extends Dialog implements View.OnClickListener{
  private Dialog contentDialog;

  private Context context;
  private Calendar selectCalendar;
  private ImageView ok;
  private List<String> dateList = new ArrayList<String>();
  /**
   * Same days as dateList at the same indexes but without the weekday label, so ckdate can pick
   * the plain date for the callback.
   */
  private List<String> dateList2 = new ArrayList<String>();
  private List<Integer> zList = new ArrayList<Integer>();
  private OperOnClickListener clickListener;
  /**
   * Ordered to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday;
   * subtracting one gives the index here.
   */
  private String[] weekdayNames = new String[] {
          "周日", "周一", "周二", "周三","周四",  "周五", "周六"
  };
  private List<String>  timeList = new ArrayList<String>();
  private boolean scrolling = false;
  protected  int ckdate = 0;
  protected  int cktime = 0;

  TextView   infoTextView;

  public TimeSelectorDialog(Context context) {
    super(context);
    init(context);
  }

  public TimeSelectorDialog(Context context, int theme) {
    super(context, theme);
  }

  public TimeSelectorDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  private void init(Context context){
    this.context = context;
    this.contentDialog = new Dialog(context);
    contentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    contentDialog.setContentView(R.layout.show_dialog_timeselector_layout);
    Window window = contentDialog.getWindow();
    infoTextView = (TextView) window.findViewById(R.id.dialog_info);
    ok = (ImageView) window.findViewById(R.id.btn_done_date);
    ok.setOnClickListener(this);
    selectCalendar = Calendar.getInstance();

    getDateData();
    final WheelView date = (WheelView) window.findViewById(R.id.wheelview_year);
    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(getWheelViewWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    date.setLayoutParams(l);
    date.setVisibleItems(7);
    date.setViewAdapter(new AddressAdapter(context, dateList));
    date.setCurrentItem(0);
    getTimeData();
    final WheelView time = (WheelView) window.findViewById(R.id.wheelview_day);
    time.setLayoutParams(l);
    time.setVisibleItems(7);
    time.setViewAdapter(new AddressAdapter(context, timeList));
    time.setCurrentItem(0);
    // Shows the default selection at once; this needs both lists to have an item at index 0.
    String info = dateList.get(ckdate)+timeList.get(cktime);
    infoTextView.setText(info);
    //滚动监听
    date.addScrollingListener(new OnWheelScrollListener() {
      @Override
      public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
      }

      @Override
      public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        ckdate = date.getCurrentItem();
        // Date and time are joined with no separator, so the weekday label in parentheses runs
        // straight into the time range.
        String info = dateList.get(ckdate)+timeList.get(cktime);
        infoTextView.setText(info);
      }
    });
    time.addScrollingListener(new OnWheelScrollListener() {
      @Override
      public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
      }

      @Override
      public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        cktime = time.getCurrentItem();
        String info = dateList.get(ckdate)+timeList.get(cktime);
        infoTextView.setText(info);
      }
    });
  }


  /**
   * 设置日期数据源  明天开始   10天
   */
  private void getDateData() {
    Calendar c = Calendar.getInstance();
    // Starts one day ahead, so today is never offered.
    c.add(Calendar.DAY_OF_MONTH, 1);
    dateList.clear();
    for (int index = 0; index < 10; index++) {
      String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
              +"-"+ c.get(Calendar.DAY_OF_MONTH)+"("+weekdayNames[c.get(Calendar.DAY_OF_WEEK)-1]+")";
      String date2 = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
              +"-"+ c.get(Calendar.DAY_OF_MONTH);
      dateList.add(date);
      // Call this only once: dateList is cleared but dateList2 and zList are not, and the three
      // must stay index-aligned.
      dateList2.add(date2);
      zList.add(c.get(Calendar.DAY_OF_WEEK));
      c.add(Calendar.DAY_OF_MONTH, 1);

    }
  }

  /**
   * 设置时间数据源
   */
  private void getTimeData() {
    timeList.clear();
    timeList.add("09:00-19:00");
    timeList.add("15:00-17:00");
  }

  /**
   * 获取wheelview宽度
   *
   * @return
   */
  private int getWheelViewWidth() {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int width = dm.widthPixels / 2;
    return width;
  }

  public void show(String info,OperOnClickListener clickListener){
    this.clickListener = clickListener;
    // Replaces the mirrored choice with the caller's text until the next scroll ends or done is
    // tapped; wheel positions and indexes carry over from earlier showings.
    infoTextView.setText(info);
    contentDialog.show();
  }

  /**
   * 滚轮文字数据
   */
  private class AddressAdapter extends AbstractWheelTextAdapter {
    private List<String> addressList;

    protected AddressAdapter(Context context, List<String> addressList) {
      super(context, R.layout.layout_item_address, 0);
      setItemTextResource(R.id.tv_address_item);
      this.addressList = addressList;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
      View view = super.getItem(index, cachedView, parent);
      return view;
    }

    @Override
    public int getItemsCount() {
      return addressList != null ? addressList.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
      return addressList.get(index);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_done_date: {
        if (clickListener != null) {
          try{
            // Rebuilds the label so the text matches the wheels even if show overwrote it, then
            // passes the label, the plain date and the time range. Failures are printed, and the
            // dialog is dismissed whether or not a listener is set.
            String info = dateList.get(ckdate)+timeList.get(cktime);
            infoTextView.setText(info);
            clickListener.okOnclick(info,dateList2.get(ckdate),timeList.get(cktime));
          }catch(Exception e){
            e.printStackTrace();
          }
        }
        contentDialog.dismiss();
      }
      break;
      default:
        break;
    }
  }

  /**
   * data1 is the label as displayed, data2 the date without weekday, data3 the time range.
   */
  public interface OperOnClickListener{
    public void okOnclick(String data1,String data2,String data3);
  }
}
