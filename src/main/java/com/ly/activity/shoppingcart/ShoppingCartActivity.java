/*
 * Shows the shopping cart layout and adds nothing beyond what BaseActivity does at creation.
 */
package com.ly.activity.shoppingcart;

import android.os.Bundle;

import com.ly.activity.base.BaseActivity;
import com.ly.wolailewang.R;

public class ShoppingCartActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_shoppingcart);
		
	}
}
