/*
 * Region link set once through the constructor; only toid is readable.
 */
package com.ly.city;

/**
 * region.db 表 link 的一行：fromid 下一级的 toid
 */
public class link {

	private String fromid;

	private String toid;

	private String level;// toid 的级别，2市，3区县

	public link(String fromid, String toid, String level) {
		this.fromid = fromid;
		this.toid = toid;
		this.level = level;
	}

	public String getToid() {
		return toid;
	}

}
