/*
 * Offers a bottom-anchored dialog with two wheels, one of dates and one of fixed time ranges, and
 * hands the chosen pair to a callback. The constructor builds the whole dialog once, filling
 * dateList and timeList before their adapters are attached. show only stores the callback and
 * displays the dialog. Scroll listeners copy each wheel's position into ckdate and cktime when a
 * scroll finishes, and the done button reads those two indexes to build the result string.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ly.wheel.widget.OnWheelScrollListener;
import com.ly.wheel.widget.WheelView;
import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSelector implements View.OnClickListener {
  private Calendar selectCalendar;
  private Context context;
  private Dialog mDateDialog;
  private Button mDoneDateBtn;
  private boolean scrolling = false;
  /**
   * Thirty dates starting today, built only in the constructor, so the first entry is the day this
   * selector was created.
   */
  private List<String> dateList = new ArrayList<String>();
  private List<String>  timeList = new ArrayList<String>();
  private OkOnclickListener okOnclickListener;
  /**
   * Indexes into dateList and timeList; both start at 0 to match setCurrentItem(0) and change only
   * when a scroll finishes.
   */
  protected  int ckdate = 0;
  protected  int cktime = 0;
  /**
   * 时间选择dialog回调
   */
  public interface OkOnclickListener {
    /**
     * 点击确定
     *
     * @param select
     */
    void onClick(View select,String areaInfo);
  }

  public TimeSelector(Context context){
    this.context = context;
    initDatePicker();
  }

  public void show(OkOnclickListener okOnclickListener) {
    this.okOnclickListener = okOnclickListener;
    mDateDialog.show();
  }


  /**
   * 初始化选择时间dialog
   */
  private void initDatePicker() {
    View dateContent = LayoutInflater.from(context).inflate(R.layout.dialog_date_time, null);
    mDoneDateBtn = (Button) dateContent.findViewById(R.id.btn_done_date);
    mDoneDateBtn.setOnClickListener(this);
    selectCalendar = Calendar.getInstance();

    getDateData();
    final WheelView date = (WheelView) dateContent.findViewById(R.id.wheelview_year);
    // Both wheels share this one params object, each taking half the screen width.
    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(getWheelViewWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    date.setLayoutParams(l);
    date.setVisibleItems(7);
    date.setViewAdapter(new AddressAdapter(context, dateList));
    date.setCurrentItem(0);
    getTimeData();
    final WheelView time = (WheelView) dateContent.findViewById(R.id.wheelview_day);
    time.setLayoutParams(l);
    time.setVisibleItems(7);
    time.setViewAdapter(new AddressAdapter(context, timeList));
    time.setCurrentItem(0);
    //滚动监听
    date.addScrollingListener(new OnWheelScrollListener() {
      @Override
      public void onScrollingStarted(WheelView wheel) {
        scrolling = true;
      }

      @Override
      public void onScrollingFinished(WheelView wheel) {
        scrolling = false;
        // The index is read only at scroll end, so while a wheel is moving the stored value is
        // still the last settled item.
        ckdate = date.getCurrentItem();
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
      }
    });

    mDateDialog = new Dialog(context, R.style.Transparent_Dialog);
    mDateDialog.setContentView(dateContent);
    // Tapping outside dismisses without calling the listener, since only the done button reports a
    // result.
    mDateDialog.setCanceledOnTouchOutside(true);
    mDateDialog.getWindow().setGravity(Gravity.BOTTOM);
  }


  /**
   * 设置日期数据源  今天开始   30天
   */
  private void getDateData() {
    Calendar c = Calendar.getInstance();
    dateList.clear();
    for (int index = 0; index < 30; index++) {
      // Calendar months are zero-based, so one is added; neither month nor day is zero-padded,
      // e.g. month index 2 and day 7 give a string ending in -3-7. Adding a day each pass lets
      // Calendar roll over month and year ends.
      String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
              +"-"+ c.get(Calendar.DAY_OF_MONTH);
      dateList.add(date);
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
    // Integer half of the screen width in pixels, e.g. a 1080 px wide screen gives 540 for each
    // wheel.
    int width = dm.widthPixels / 2;
    return width;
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
      // A null list yields an empty wheel instead of an exception.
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
        // Dismisses before reporting; the result joins date and time with two spaces, and any
        // failure while building or delivering it is printed and swallowed.
        mDateDialog.dismiss();
        if (okOnclickListener != null) {
          try{
            String info = dateList.get(ckdate)+"  "+timeList.get(cktime);
            okOnclickListener.onClick(v,info);
          }catch(Exception e){
            e.printStackTrace();
          }
        }
      }
      break;
      default:
        break;
    }
  }
}
