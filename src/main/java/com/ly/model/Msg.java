/*
 * Read-only message whose read state and sender type are int codes. The fields stay null or 0
 * until set from outside, so an unset message reads as unread.
 */
package com.ly.model;

/**
 * 消息
 */
public class Msg {

	private String id;// 消息编号

	private String title;// 标题

	private String addtime;// 时间

	private String cont;// 内容

	private int isreade;// 0未读，1已读

	private int type;// 1买家，其他闪兔

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getCont() {
		return cont;
	}

	public int getIsreade() {
		return isreade;
	}

	public int getType() {
		return type;
	}
}
