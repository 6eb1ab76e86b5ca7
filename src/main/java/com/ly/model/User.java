/*
 * Account record. id, realName, birth and sex have setters and can be changed in place, while pwd,
 * shopLogo and integral are read-only.
 */
package com.ly.model;

/**
 * 用户
 */
public class User {

	private String id;// 用户ID

	private String realName;// 昵称

	private String pwd;// 密码

	private String shopLogo;// 头像

	private String integral;// 积分

	private String birth;// 生日

	/**
	 * An unset sex reads 0, which matches none of the codes.
	 */
	private int sex;// 1男，2女，3保密

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public String getIntegral() {
		return integral;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
