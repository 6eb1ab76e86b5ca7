/*
 * Joins the base address with fixed paths. getURL(key) is simply host + key, so every path
 * constant starts with a slash and the host must not end with one. GUANG_GAO alone is a whole
 * address, computed when the class loads and recomputed by setHost.
 */
package com.ly.utils;

/**
 * 接口地址. Every API address is built from one base address, the server setting: it points at
 * this machine (loopback) and can be changed with setHost, or with the system property
 * wolailewang.host before this class loads.
 */
public class URLUtils {
	/**
	 * Read once when the class loads; later changes to the system property are not seen, and only
	 * setHost changes the value.
	 */
	private static String host = System.getProperty("wolailewang.host", "http://127.0.0.1:8080");
	/** 广告 (used as a whole address, with the query parameters action, adstype and adssize) */
	public static String GUANG_GAO = host + "/api/guanggao";

	/**
	 * These are paths, not addresses: pass them to getURL.
	 */
	public static final String LOGIN = "/api/login";
	public static final String REGISTER_CODE = "/api/register_code";
	public static final String REGISTER = "/api/register";
	public static final String UPDATA_PASSWORD = "/api/updata_password";
	public static final String UPADATE_PSWD_CODE = "/api/upadate_pswd_code";
	public static final String MY_INFO = "/api/my_info";
	public static final String INDEXT_DATA = "/api/indext_data";
	public static final String PRODUCT_INDEX = "/api/product_index";
	public static final String PART_ITEM = "/api/part_item";
	public static final String PRODUCT_CONTENT_INDEX = "/api/product_content_index";
	public static final String hotWord = "/api/hotword";
	public static final String SEARCH = "/api/search";
	public static final String GET_CITY = "/api/get_city";
	public static final String SHOUCANG = "/api/shoucang";
	public static final String SHOPPING_CART = "/api/shopping_cart";
	public static final String MY_ORDER = "/api/my_order";
	public static final String SHOUHUO_ADRESSS = "/api/shouhuo_address";
	public static final String Address_DELETE = "/api/address_delete";
	public static final String MY_SHOUCANG = "/api/my_shoucang";
	public static final String MY_ZUJI = "/api/my_zuji";
	public static final String MY_MSG = "/api/my_msg";
	public static final String MY_COMMENT = "/api/my_comment";
	public static final String MY_KAQUAN = "/api/my_kaquan";
	public static final String MY_GIFT = "/api/my_gift";
	public static final String Lucky = "/api/lucky";
	public static final String PAO_TUI = "/api/pao_tui";
	public static final String return_Product = "/api/return_product";
	/** 抽奖页面 */
	public static final String LUCK = "/luck/index.aspx";
	/** 商品详情页, followed by the product id */
	public static final String SHOP_INFO = "/api/recommend/htm/info.html?id=";
	/** 帮助中心 */
	public static final String HELP = "/Help.aspx";
	/** 注册协议 */
	public static final String REG = "/Reg.aspx";

	public static void setHost(String url) {
		// Code that copied GUANG_GAO earlier keeps the old address; only reads after this call see
		// the new one.
		host = url;
		GUANG_GAO = host + "/api/guanggao";
	}

	public static String getURL(String key) {
		return host + key;
	}
}
