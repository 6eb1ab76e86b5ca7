/*
 * Search bar made of an EditText, a clear icon and a submit text button whose role switches
 * between search and cancel. The TextWatcher set in onFinishInflate labels the button "search" and
 * sets type to 1 while the field has text, or "cancel" and type 2 when it is empty. A tap on the
 * button then calls onClickSearch or onClickCancel with the trimmed text. Only the two-argument
 * constructor inflates the layout and binds the children that onFinishInflate uses, so the view is
 * meant to be built from XML.
 */
package com.ly.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.wolailewang.R;

public class MySearchView extends RelativeLayout {
	private Context mContext;
	private EditText mEditText;
	private ImageView delete;
	private TextView submit;
	/**
	 * Starts at 2 because the field starts empty, which matches the cancel state.
	 */
	protected int type = 2;// 1: 搜索 2:取消
	private SearchOnClickListener searchOnClickListener;

	public MySearchView(Context context) {
		super(context);
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		// Read after init so that mEditText exists; these override init's 14sp and black defaults
		// only when the attribute is a resource reference.
		int textSize = attrs.getAttributeResourceValue(null, "textSize", 0);
		if (0 != textSize) {
			mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
		}

		int hint = attrs.getAttributeResourceValue(null, "hint", 0);
		if (0 != hint) {
			try {
				mEditText.setHint(hint);
			} catch (Exception e) {
			}

		}

		int textColor = attrs.getAttributeResourceValue(null, "textColor", 0);
		if (0 != textColor) {
			mEditText.setTextColor(getResources().getColor(textColor));
		}
	}

	public MySearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_layout, this);
		mEditText = (EditText) view.findViewById(R.id.search_edt);
		mEditText.setGravity(Gravity.CENTER);
		delete = (ImageView) view.findViewById(R.id.delete);
		submit = (TextView) view.findViewById(R.id.submit);
		mEditText.setTextSize(14);
		mEditText.setTextColor(getResources().getColor(R.color.black));
	}

	public boolean isEmpty() {
		// getText comes from toString and so is not null here; in practice the length test
		// decides.
		if (getText() == null || getText().length() == 0) {
			return true;
		}
		return false;
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String s) {
		mEditText.setText(s);
	}

	public void setSearchOnClickListener(SearchOnClickListener searchOnClickListener) {
		this.searchOnClickListener = searchOnClickListener;
	}

	/**
	 * 搜索与取消的按钮监听
	 * 
	 *
	 */
	public interface SearchOnClickListener {
		public abstract void onClickSearch(View v, String key);

		public abstract void onClickCancel(View v, String key);
	}

	/**
	 * Listeners are attached after inflation completes, once init has bound delete, submit and
	 * mEditText.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 点击删除按钮
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which flips the button back to cancel.
				mEditText.setText("");
			}
		});

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 1:// 搜索
					if (null != searchOnClickListener) {
						// The key is trimmed: "  abc " arrives as "abc".
						searchOnClickListener.onClickSearch(submit, mEditText.getText().toString().trim());
					}
					break;
				case 2:// 取消
					if (null != searchOnClickListener) {
						searchOnClickListener.onClickCancel(submit, mEditText.getText().toString().trim());
					}
					break;

				}
			}
		});

		// 监听mEditText
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The test uses the untrimmed text. Typing a single space sets type 1, yet
				// onClickSearch then receives "".
				if (s != null && !s.toString().equals("")) {
					submit.setText(getResources().getString(R.string.search));
					type = 1;
				} else {
					submit.setText(getResources().getString(R.string.cancel));
					type = 2;
				}
			}
		});
	}
}
