/*
 * Builds a clickable list row by inflating list_button_layout into this RelativeLayout: a left
 * icon, a main text, a secondary info text and a right icon. The two-argument constructor calls
 * init first, because the XML attributes it then reads (imgRes, imgResRt, textSize, textColor,
 * text) are applied to the child views init binds. XML icons are set directly on the ImageViews.
 * initAll, setLeftImage and setRightImage instead load icons through the shared
 * ResourcesImageLoader singleton with memory caching enabled.
 */
package com.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.utils.Logger;
import com.ly.utils.reasoureloadimage.ResourcesImageLoader;
import com.ly.wolailewang.R;

/**
 * 列表按钮
 *
 */
public class ListButton extends RelativeLayout {

	// 组件
	private ImageView leftImageView = null;
	private TextView textView = null;
	/**
	 * Secondary text; only the four-argument initAll and setInfo write to it.
	 */
	private TextView textinfo = null;
	private ImageView rightImageView = null;

	// 上下文
	private Context context;
	// 图片加载器
	private ResourcesImageLoader resourcesImageLoader = ResourcesImageLoader.getInstance();

	// 属性
	private int imgRes;
	/**
	 * Resource ids read from XML; 0 means the attribute was absent.
	 */
	private int imgResRt;

	public ListButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ListButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		// A null namespace reads the bare attribute name. getAttributeResourceValue returns the
		// default 0 unless the value is a resource reference, so only "@drawable/..", "@dimen/.."
		// and similar take effect.
		imgRes = attrs.getAttributeResourceValue(null, "imgRes", 0);
		if (0 != imgRes) {
			setDrawable();
		}

		imgResRt = attrs.getAttributeResourceValue(null, "imgResRt", 0);
		if (0 != imgResRt) {
			rightImageView.setImageResource(imgResRt);
		}
		int textSize = attrs.getAttributeResourceValue(null, "textSize", 0);
		if (0 != textSize) {
			// getDimension already converts to pixels, so the size is applied in PX to avoid
			// scaling it a second time.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSize));
		}
		int textColor = attrs.getAttributeResourceValue(null, "textColor", 0);
		Logger.errord("textColor" + textColor);
		if (0 != textColor) {
			textView.setTextColor(getResources().getColor(textColor));
		}

		// The resource id goes to setText(int), which looks it up as a string resource; any
		// exception is swallowed and the layout's own text stays.
		int text = attrs.getAttributeResourceValue(null, "text", 0);
		if (0 != text) {
			try {
				textView.setText(text);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * This constructor only binds the children; XML attributes are not applied.
	 */
	public ListButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.list_button_layout, this);

		leftImageView = (ImageView) view.findViewById(R.id.imag_left);
		rightImageView = (ImageView) view.findViewById(R.id.imag_right);
		textView = (TextView) view.findViewById(R.id.text_ct);
		textinfo = (TextView) view.findViewById(R.id.text_info);
		// Makes the whole row receive taps and pressed state, not just its children.
		setClickable(true);
	}

	private void setDrawable() {
		leftImageView.setImageResource(imgRes);
	}

	/**
	 * 
	 * @param imgId_left
	 *            左侧图片资源ID
	 * @param text
	 *            对应的文本
	 * @param imgId_right
	 *            右侧图片资源ID
	 */
	public ListButton initAll(int imgId_left, String text, int imgId_right) {

		// Returns this so calls can be chained. An id of 0 hides that icon with GONE so the row
		// collapses around the text; any other id is loaded through the image loader with memory
		// caching.
		textView.setText(text);
		if (imgId_left != 0) {
			resourcesImageLoader.loaderImage(imgId_left, leftImageView, resourcesImageLoader.getConfiguration()
					.setCacheInMemory(true));
		} else {
			leftImageView.setVisibility(View.GONE);
		}
		if (imgId_right != 0) {
			resourcesImageLoader.loaderImage(imgId_right, rightImageView, resourcesImageLoader.getConfiguration()
					.setCacheInMemory(true));
		} else {
			rightImageView.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * Same as the three-argument form, but also fills the secondary info text.
	 */
	public ListButton initAll(int imgId_left, String text, String text_info, int imgId_right) {
		textView.setText(text);
		textinfo.setText(text_info);
		if (imgId_left != 0) {
			resourcesImageLoader.loaderImage(imgId_left, leftImageView, resourcesImageLoader.getConfiguration()
					.setCacheInMemory(true));
		} else {
			leftImageView.setVisibility(View.GONE);
		}
		if (imgId_right != 0) {
			resourcesImageLoader.loaderImage(imgId_right, rightImageView, resourcesImageLoader.getConfiguration()
					.setCacheInMemory(true));
		} else {
			rightImageView.setVisibility(View.GONE);
		}
		return this;
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		} else {
			Logger.errord(true, "对象null");
		}
	}

	public void setInfo(String text) {
		if (textView != null) {
			textinfo.setText(text);
		} else {
			Logger.errord(true, "对象null");
		}
	}

	/**
	 * 设置左侧Image
	 * 
	 * @param id
	 */

	public void setLeftImage(int id) {
		// The id is passed to the loader as-is; there is no zero check here, unlike initAll.
		if (leftImageView != null) {
			resourcesImageLoader
					.loaderImage(id, leftImageView, resourcesImageLoader.getConfiguration().setCacheInMemory(true));
		} else {
			Logger.errord(true, "对象null");
		}
	}

	public void setRightImage(int id) {
		if (leftImageView != null) {
			resourcesImageLoader.loaderImage(id, rightImageView, resourcesImageLoader.getConfiguration()
					.setCacheInMemory(true));
		} else {
			Logger.errord(true, "对象null");
		}
	}

}
