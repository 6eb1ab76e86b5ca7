/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and district, loaded
 * from CityOper by level (1, 2, 3) and by link targets. Each child list is found by asking for the
 * links of the parent entry's id at the child level and then loading every linked City by its
 * toid. Finishing a scroll on the province wheel reloads cities and then districts, finishing one
 * on the city wheel reloads districts, and the district wheel only records its index. The done
 * button dismisses the dialog and passes the full names at the three stored indexes to the
 * listener given to show.
 */
package com.ly.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.city.City;
import com.ly.city.CityOper;
import com.ly.city.link;
import com.ly.wheel.widget.OnWheelChangedListener;
import com.ly.wheel.widget.OnWheelScrollListener;
import com.ly.wheel.widget.WheelView;
import com.ly.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.ly.wolailewang.R;

import java.util.ArrayList;
import java.util.List;

public class AdressSelector implements View.OnClickListener {
	/**
	 * Set while a wheel is being dragged and cleared when the drag ends; the province change
	 * listener reads it.
	 */
	private boolean scrolling = false;
	private List<City> mProvinces = new ArrayList<City>();
	private List<City> mCities = new ArrayList<City>();
	private List<City> mDistricts = new ArrayList<City>();
	private TextView mAddressTextView;
	private Button mDoneBtn;
	private String mCurrentAddress;
	private Dialog mAddressDialog;
	private Context context;
	private CityOper cityOper;
	/**
	 * Indexes of the selected entries in mCities, mDistricts and mProvinces; onClick reads all
	 * three, so each must stay within its list's bounds.
	 */
	private int mCurCity, mCurDistricts, mCurProvince;
	/**
	 * ckProvince and ckCity pick the province and city whose children initData loads first.
	 */
	private int ckProvince = 15, ckCity = 0, ckCity2 = 0;
	private OkOnclickListener okOnclickListener;

	public AdressSelector(Context context) {
		this.context = context;
		// The dialog is built here, so show can be called right after construction.
		initDialog();
	}

	public void show(OkOnclickListener okOnclickListener) {
		this.okOnclickListener = okOnclickListener;
		mAddressDialog.show();
	}

	/**
	 * Loads all level-1 entries as provinces, then the level-2 children of the province at
	 * ckProvince and the level-3 children of that province's city at ckCity; an exception is
	 * swallowed and the lists keep whatever was added before it.
	 */
	private void initData() {
		cityOper = new CityOper();
		try {
			mProvinces = cityOper.findByLevel(String.valueOf(1));

			List<link> cityLinks = cityOper.findByLevel(mProvinces.get(ckProvince).getId(), String.valueOf(2));
			mCities.clear();
			for (link biPhoneCat : cityLinks) {
				City category = cityOper.findById(biPhoneCat.getToid());
				mCities.add(category);
			}

			List<link> disLinks = cityOper.findByLevel(mCities.get(ckCity).getId(), String.valueOf(3));
			mDistricts.clear();
			for (link district : disLinks) {
				City category = cityOper.findById(district.getToid());
				mDistricts.add(category);
			}
		} catch (Exception e) {
		}

	}

	private void initDialog() {
		// Data is loaded before the wheels because the province adapter is given mProvinces when
		// it is created.
		initData();
		View container = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
		mDoneBtn = (Button) container.findViewById(R.id.btn_done);
		mDoneBtn.setOnClickListener(this);

		final WheelView province = (WheelView) container.findViewById(R.id.wheelview_province);
		// One LayoutParams object is shared by all three wheels.
		LinearLayout.LayoutParams pcLp = new LinearLayout.LayoutParams(getWheelViewWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		province.setLayoutParams(pcLp);
		province.setVisibleItems(7);
		province.setViewAdapter(new AddressAdapter_city(context, mProvinces));

		final WheelView city = (WheelView) container.findViewById(R.id.wheelview_city);
		city.setLayoutParams(pcLp);
		city.setVisibleItems(7);
		// Reloads mCities for the province at index 0, replacing what initData put there, which
		// matches the province wheel starting at item 0.
		updateCities(city, 0);

		province.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Logs only changes reported while no drag is in progress.
				if (!scrolling) {
					Log.d("TAG", "newValue：" + province.getCurrentItem());
				}
			}
		});

		final WheelView district = (WheelView) container.findViewById(R.id.wheelview_district);
		district.setLayoutParams(pcLp);
		district.setVisibleItems(7);
		updateDistrict(district, 0);

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		province.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// Cities are rebuilt for the new province and the district wheel is reset to the
				// first city's districts, since the old city index no longer belongs to this
				// province.
				mCurProvince = province.getCurrentItem();
				updateCities(city, mCurProvince);
				updateDistrict(district, 0);
			}

		});

		city.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				mCurCity = city.getCurrentItem();
				updateDistrict(district, mCurCity);
			}

		});

		district.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				mCurDistricts = district.getCurrentItem();
			}
		});
		province.setCurrentItem(0);
		mCurProvince = 0;
		mAddressDialog = new Dialog(context, R.style.Transparent_Dialog);
		mAddressDialog.setContentView(container);
		mAddressDialog.setCanceledOnTouchOutside(true);
		mAddressDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Clears and refills the shared mCities list with the level-2 children of the province at
	 * pCurrent, gives the wheel a new adapter over it and resets both the wheel and mCurCity to 0;
	 * for example, stopping on province index 3 loads its cities and selects the first.
	 */
	private void updateCities(WheelView city, int pCurrent) {

		List<link> cityLinks = cityOper.findByLevel(mProvinces.get(pCurrent).getId(), String.valueOf(2));
		mCities.clear();
		for (link biPhoneCat : cityLinks) {
			City category = cityOper.findById(biPhoneCat.getToid());
			mCities.add(category);
		}
		city.setViewAdapter(new AddressAdapter_city(context, mCities));
		city.setCurrentItem(0);
		mCurCity = 0;
	}

	private void updateDistrict(WheelView district, int pCurrent) {
		// Expects mCities to hold an entry at pCurrent; callers pass 0 after a province change or
		// the city wheel's own index.
		if (mCities != null) {
			ckCity = 0;
			List<link> disLinks = cityOper.findByLevel(mCities.get(pCurrent).getId(), String.valueOf(3));
			mDistricts.clear();
			for (link district2 : disLinks) {
				City district1 = cityOper.findById(district2.getToid());
				mDistricts.add(district1);
			}

		} else {
			mDistricts = new ArrayList<City>();
		}
		// A new adapter is set each time so the wheel picks up the refilled list and its new size.
		district.setViewAdapter(new AddressAdapter_city(context, mDistricts));
		district.setCurrentItem(0);
		mCurDistricts = 0;
	}

	private int getWheelViewWidth() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Each wheel gets one third of the screen width, for example 360 px on a 1080 px wide
		// screen, so the three wheels span it.
		int width = dm.widthPixels / 3;
		return width;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			mAddressDialog.dismiss();
			if (okOnclickListener != null) {
				// Lower indexes are reset to 0 whenever a parent level changes, so after a
				// province scroll this reports that province with its first city and first
				// district unless the lower wheels were moved afterwards.
				okOnclickListener.onClick(v, mProvinces.get(mCurProvince).getFullname(), mCities.get(mCurCity).getFullname(), mDistricts.get(mCurDistricts).getFullname());
			}
			break;
		}
	}

	/**
	 * Wheel adapter that shows each City's full name in tv_address_item of layout_item_address; it
	 * keeps the list it is given, so its count and texts follow later changes to that list.
	 */
	private class AddressAdapter_city extends AbstractWheelTextAdapter {
		private List<City> addressList;

		protected AddressAdapter_city(Context context, List<City> addrList) {
			super(context, R.layout.layout_item_address, 0);
			this.setItemTextResource(R.id.tv_address_item);
			this.addressList = addrList;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// A null list counts as empty.
			return addressList != null ? addressList.size() : 0;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return addressList.get(index).getFullname();
		}

	}

	/**
	 * Receives the done button view and the full names of the chosen province, city and district.
	 */
	public interface OkOnclickListener {
		void onClick(View v, String province, String city, String district);
	}
}
