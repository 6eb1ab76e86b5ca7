/*
 * Parcelable carousel slide. Only url and imgsrc are readable, while type, title, info and info2
 * travel through the Parcel without getters.
 */
package com.ly.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轮播图，由广告（GuangGao）或商品图片组成，通过Bundle交给ImageFragment
 */
public class News implements Parcelable {

	private int type;// 0商品图片，1广告

	private String url;// 点击后打开的商品ID

	private String title;// 标题

	private String imgsrc;// 图片地址

	private String info;

	private String info2;

	public News(int type, String url, String title, String imgsrc, String info, String info2) {
		this.type = type;
		this.url = url;
		this.title = title;
		this.imgsrc = imgsrc;
		this.info = info;
		this.info2 = info2;
	}

	public String getUrl() {
		return url;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as CREATOR reads them.
		dest.writeInt(type);
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(imgsrc);
		dest.writeString(info);
		dest.writeString(info2);
	}

	public static final Creator<News> CREATOR = new Creator<News>() {

		@Override
		public News createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these reads land on type, url, title,
			// imgsrc, info and info2 in turn. A new field must be added at the same position here
			// and in writeToParcel.
			return new News(source.readInt(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString());
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

}
