// Stand-in for the Alipay payment screen (billing): shows the order it is given and answers
// unpaid; only a test's own call to answerNextPaid() makes it answer paid (result 101).
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayDemoActivity extends Activity {
	/** The result the app's screens take as paid. */
	public static final int RESULT_PAID = 101;
	private static boolean nextPaid;

	/** For tests only: the next answer is paid, then it is unpaid again. */
	public static void answerNextPaid() {
		nextPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		addLine(layout, "商品名称：" + getIntent().getStringExtra("name"));
		addLine(layout, "商品详情：" + getIntent().getStringExtra("info"));
		addLine(layout, "价格：" + getIntent().getStringExtra("price"));
		addLine(layout, "订单号：" + getIntent().getStringExtra("orderNumber"));
		addLine(layout, "通知地址：" + getIntent().getStringExtra("notify_url"));
		Button pay = new Button(this);
		pay.setText("确认支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
		layout.addView(pay);
		setContentView(layout);
	}

	private void addLine(LinearLayout layout, String text) {
		TextView line = new TextView(this);
		line.setText(text);
		layout.addView(line);
	}

	private void answer() {
		if (nextPaid) {
			nextPaid = false;
			setResult(RESULT_PAID);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
