/*
 * Looks up regions in the SQLite file "region.db", which AssetsDatabaseManager supplies from the
 * app's assets. The constructor opens that one database handle, and every method shares it. Each
 * query method binds its arguments into a rawQuery on the def table (id, name, level, fullname) or
 * the link table (fromid, toid, level). It reads the columns by name into City or link objects and
 * closes its cursor before returning. close() releases the shared handle, so it belongs after the
 * last query.
 */
package com.ly.citylist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ly.city.City;
import com.ly.city.link;
import com.xj.db.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市逻辑类
 */
public class CityOper {
	/**
	 * Opened once in the constructor and released only by close(); every query runs against it.
	 */
	private SQLiteDatabase database;

	/**
	 * initManager has to run before getManager so the manager exists when the database is
	 * requested.
	 */
	public CityOper(Context context) {
		// 初始化数据库管理器
		AssetsDatabaseManager.initManager(context);
		// 获取数据库管理器
		AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
		// 通过管理器获取一个数据库对象
		database = mg.getDatabase("region.db");
	}

	/**
	 * Any query made on this instance after this call runs against a closed database.
	 */
	public void close() {
		database.close();
	}

	/**
	 * 根据ID查找
	 * 
	 * @param id
	 * @return
	 */
	public City findById(String id) {
		// Stays null when no row has the id, so callers get null for an unknown id.
		City city = null;
		// 通过数据库对象执行SQL语句查询
		Cursor cursor = database.rawQuery("select * from def where id=?",
				new String[] { id.toString() });
		// 移动指针
		if (cursor.moveToFirst()) {
			// Columns are found by name, so column order in def does not matter; only the first
			// matching row is read.
			String id_ = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String level = cursor.getString(cursor.getColumnIndex("level"));
			String fullname = cursor.getString(cursor
					.getColumnIndex("fullname"));
			// The cursor is closed on both return paths so neither leaves it open.
			cursor.close();
			return new City(id_, name, level, fullname);
		}
		cursor.close();
		return city;
	}

	/**
	 * 按级别查找
	 * 
	 * @param level
	 * @return
	 */
	public List<City> findByLevel(String level) {
		// Returned empty, never null, when no row has the level.
		List<City> list = new ArrayList<City>();
		City city = null;
		Cursor cursor = database.rawQuery(
				"select * from def where level=?",
				new String[] { level.toString() });
		// The cursor starts before the first row, so moveToNext visits every matching row in turn.
		while (cursor.moveToNext()) {
			String id_ = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String level_ = cursor.getString(cursor.getColumnIndex("level"));
			String fullname = cursor.getString(cursor
					.getColumnIndex("fullname"));
			// Prints each matched name to standard output.
			System.out.println(name);
			city = new City(id_, name, level_, fullname);
			list.add(city);
		}
		cursor.close();
		return list;
	}

	/**
	 * 关系表中查找下级
	 * 
	 * @param fromid
	 * @param level
	 * @return
	 */
	public List<link> findByLevel(String fromid, String level) {
		List<link> list = new ArrayList<link>();
		// The local shares the type's name; in new link(...) Java still resolves the name as the
		// class.
		link link = null;
		Cursor cursor = database.rawQuery(
				"select * from link where level=? and fromid=?",
				new String[] { level.toString(), fromid.toString() });
		// Each row becomes one link, in cursor order; the list is empty when fromid has nothing at
		// that level.
		while (cursor.moveToNext()) {
			String fromid_ = cursor.getString(cursor.getColumnIndex("fromid"));
			String toid_ = cursor.getString(cursor.getColumnIndex("toid"));
			String level_ = cursor.getString(cursor.getColumnIndex("level"));
			link = new link(fromid_, toid_, level_);
			list.add(link);
		}
		cursor.close();
		return list;
	}

	/**
	 * 根据全名
	 * 
	 * @param fullname
	 * @return
	 */
	public City findByFullName(String fullname) {
		// Returns null when no row matches; if several rows share the full name, the first one
		// wins.
		City city = null;
		Cursor cursor = database.rawQuery("select * from def where fullname=?",
				new String[] { fullname.toString() });
		if (cursor.moveToFirst()) {
			String id_ = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String level_ = cursor.getString(cursor.getColumnIndex("level"));
			String fullname_ = cursor.getString(cursor
					.getColumnIndex("fullname"));
			cursor.close();
			return new City(id_, name, level_, fullname_);
		}
		cursor.close();
		return city;
	}

	/**
	 * 可滚动的城市数据
	 * 
	 * @param offset
	 * @param maxResult
	 * @return
	 */
	public List<City> getScrollData(int offset, int maxResult) {
		List<City> list = new ArrayList<City>();
		City city = null;
		// LIMIT ?,? skips offset rows, then returns at most maxResult, ordered by personid; for
		// example, offset 20 and maxResult 10 give rows 21 to 30.
		Cursor cursor = database.rawQuery(
				"select * from def order by personid asc limit ?,?",
				new String[] { String.valueOf(offset), String.valueOf(maxResult) });
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String level_ = cursor.getString(cursor.getColumnIndex("level"));
			String fullname_ = cursor.getString(cursor
					.getColumnIndex("fullname"));
			System.out.println(name);
			city = new City(id, name, level_, fullname_);
			list.add(city);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取城市总数目
	 * 
	 * @return
	 */
	public long getCount() {
		// 通过数据库对象执行SQL语句查询
		Cursor cursor = database.rawQuery("select count(*) from def", null);
		// 移动指针到第一条数据（实际上也只有一条）
		cursor.moveToFirst();
		// 获得数据里的第一个变量值（也仅此一个）
		long count = cursor.getLong(0);
		// 记得关闭cursor哦
		cursor.close();
		// count(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
		// 0.
		return count;
	}
}
