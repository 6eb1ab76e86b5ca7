/*
 * Plain holder for one comment entry: Cont, Fuwufen, Zhiliangfen, Pid, Uid, Sid, five image
 * strings and Anonymous, all kept as public strings.
 */
package com.ly.bean;

public class ShopCommentItem {
	public String Cont;
	public String Fuwufen;
	public String Zhiliangfen;
	public String Pid;
	public String Uid;
	public String Sid;
	public String img;
	public String img2;
	public String img3;
	public String img4;
	public String img5;
	public String Anonymous;

	/**
	 * The twelve String parameters are assigned by position, so swapping two of them compiles
	 * without error. img through img5 are separate fields, not a list.
	 */
	public ShopCommentItem(String cont, String fuwufen, String zhiliangfen, String pid, String uid, String sid, String img, String img2, String img3, String img4, String img5, String anonymous) {
		Cont = cont;
		Fuwufen = fuwufen;
		Zhiliangfen = zhiliangfen;
		Pid = pid;
		Uid = uid;
		Sid = sid;
		this.img = img;
		this.img2 = img2;
		this.img3 = img3;
		this.img4 = img4;
		this.img5 = img5;
		Anonymous = anonymous;
	}
}
