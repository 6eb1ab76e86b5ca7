/*
 * Read-only refund or after-sales case for one order, with its products nested as TuikuanShItem.
 * getPslist returns the stored list, which is null until it is set from outside.
 */
package com.ly.model;

import java.util.List;

/**
 * 退款售后
 */
public class TuikuanSh {

	private List<TuikuanShItem> Pslist;// 售后的商品

	/**
	 * An unset flg reads 0, which falls under the in-progress case.
	 */
	private int flg;// 6成功，7失败，其他进行中

	private String orderNum;// 订单编号

	private String totalPrice;// 订单总价

	private String refund;// 退款金额

	public List<TuikuanShItem> getPslist() {
		return Pslist;
	}

	public int getFlg() {
		return flg;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getRefund() {
		return refund;
	}

	/**
	 * 售后的商品
	 */
	public static class TuikuanShItem {

		private String psID;// 售后编号

		private String name;// 商品名称

		private String name2;// 商品名称2

		private String img;// 商品图片

		private String preferentialPrice;// 单价

		/**
		 * The quantity is kept as a string, like the price.
		 */
		private String numb;// 数量

		public String getPsID() {
			return psID;
		}

		public String getName() {
			return name;
		}

		public String getName2() {
			return name2;
		}

		public String getImg() {
			return img;
		}

		public String getPreferentialPrice() {
			return preferentialPrice;
		}

		public String getNumb() {
			return numb;
		}
	}

}
