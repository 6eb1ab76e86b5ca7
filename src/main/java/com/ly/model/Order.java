/*
 * Mutable Serializable record of one order, holding buyer, seller, product, delivery, price and
 * status values as independent fields read and written through plain accessors. No field is
 * computed from another, and no setter checks its input, so totals, counts and status codes stay
 * consistent only if callers set them together. The only accessor with logic is getComment, which
 * substitutes a default text when no note is stored.
 */
package com.ly.model;

import java.io.Serializable;

public class Order implements Serializable {

	/**
	 * Java serialization compares this value with the one in a stream, so changing it makes Order
	 * objects serialized earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 5294349581277792913L;

	private String buyersID;// 买家ID

	private String sellerID;// 卖家ID

	private String shopName;// 店铺

	private String productID;// 商品ID

	private String productName;// 商品名称

	/**
	 * Separate from num below; neither setter updates the other.
	 */
	private int productNub;// 商品数量

	/**
	 * Stored as a bare int: the setter does not reject codes outside 1 to 3, and the value stays
	 * at the int default of 0 until set.
	 */
	private int tranSport;// 1.物流 2，商家配送 3，自提

	private double tranPrice;// 运费

	private String size;// 商品尺码

	private String color;// 商品颜色

	private double productPrice;// 单品价格

	private String discountNum;// 优惠活动查询所需字段

	/**
	 * Never computed here from productPrice, productNub or tranPrice; whatever the caller stores
	 * is returned unchanged.
	 */
	private double priceTotal;// 商品付款总价

	private String orderMid;// 运费和商品付款总价

	private String orderNum;// 订单编号

	private String receiveID;// 收货信息编号

	private String verificationCode;// 自提提货码

	private int sate;// 状态

	private String arriveTime;// 送达时间

	private String addTime;// 下单时间

	/**
	 * Kept as a String while the other amounts are doubles, so callers must parse it before any
	 * arithmetic; it is null until set.
	 */
	private String PayAmount;// 支付金额

	private String transtyle;// 送货方式

	private int IsTranY;// 运费是否支付

	public String getComment() {
		// The null test comes first, so equals is never called on null. A null or exactly empty
		// note reads back as 速发, while whitespace such as " " is returned as stored.
		return comment == null || comment.equals("") ? "速发" : comment;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Holds the raw value from setComment, so an empty note is stored as empty and only the getter
	 * replaces it.
	 */
	private String comment;// 快递备注

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Independent of priceTotal and orderMid; the class keeps no link between them.
	 */
	private double orderPrice;

	private String id;

	/**
	 * Distinct from productName and name2; getName and setName touch only this field.
	 */
	private String name;

	private int num;

	private double price;

	private String isaccount;

	public String getIsaccount() {
		return isaccount;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}

	public int getSate() {
		return sate;
	}

	public void setSate(int sate) {
		this.sate = sate;
	}

	public String getReceiveID() {
		return receiveID;
	}

	public void setReceiveID(String receiveID) {
		this.receiveID = receiveID;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public int getIsTranY() {
		return IsTranY;
	}

	public void setIsTranY(int isTranY) {
		IsTranY = isTranY;
	}

	public void setIsaccount(String isaccount) {
		this.isaccount = isaccount;
	}

	public String getTranstyle() {
		return transtyle;
	}

	public void setTranstyle(String transtyle) {
		this.transtyle = transtyle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String freestyle;

	/**
	 * Stored exactly as given; nothing here applies a discount to it or compares it with
	 * priceTotal.
	 */
	private double originalpric;// 没有优惠的价格,商家现金或储蓄卡，计算优惠券

	private String name2; // 商品名称2

	private String img;

	public String getFreestyle() {
		return freestyle;
	}

	public void setFreestyle(String freestyle) {
		this.freestyle = freestyle;
	}

	public double getOriginalpric() {
		return originalpric;
	}

	public void setOriginalpric(double originalpric) {
		this.originalpric = originalpric;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBuyersID() {
		return buyersID;
	}

	public void setBuyersID(String buyersID) {
		this.buyersID = buyersID;
	}

	public String getSellerID() {
		return sellerID;
	}

	public void setSellerID(String sellerID) {
		this.sellerID = sellerID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getProductNub() {
		return productNub;
	}

	public void setProductNub(int productNub) {
		this.productNub = productNub;
	}

	public int getTranSport() {
		return tranSport;
	}

	public void setTranSport(int tranSport) {
		this.tranSport = tranSport;
	}

	public double getTranPrice() {
		return tranPrice;
	}

	public void setTranPrice(double tranPrice) {
		this.tranPrice = tranPrice;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public String getDiscountNum() {
		return discountNum;
	}

	public void setDiscountNum(String discountNum) {
		this.discountNum = discountNum;
	}

	public double getPriceTotal() {
		return priceTotal;
	}

	public void setPriceTotal(double priceTotal) {
		this.priceTotal = priceTotal;
	}

	public String getOrderMid() {
		return orderMid;
	}

	public void setOrderMid(String orderMid) {
		this.orderMid = orderMid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	/**
	 * Starts at 0 and changes only through setIscollection, which accepts any int, not just 0 or
	 * 1.
	 */
	private int iscollection = 0;// 是否已经查询了否收藏 0未查询，1已查询

	public int getIscollection() {
		return iscollection;
	}

	public void setIscollection(int iscollection) {
		this.iscollection = iscollection;
	}

}
