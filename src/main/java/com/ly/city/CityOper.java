/*
 * Reads city records from the SQLite database region.db, which the constructor obtains through
 * AssetsDatabaseManager. Lookups query table def by id, level, fullname or page and turn each
 * row's id, name, level and fullname columns into City objects; a findByLevel overload instead
 * reads table link rows into link objects. Every query opens a Cursor and closes it in a finally
 * block. Any exception is only printed, and the caller gets null, an empty or partial list, or
 * zero. close() hands region.db back to the same manager.
 */
package com.ly.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ly.utils.Logger;
import com.ly.utils.ToastUtils;
import com.ly.wolailewang.MyApplication;
import com.xj.db.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CityOper {

	/**
	 * Stays null if the constructor's setup throws; each query then throws inside its try block
	 * and returns its empty result.
	 */
	private SQLiteDatabase database;
	private boolean debug = false;
	/**
	 * Kept so that close() can release region.db through the manager that supplied it.
	 */
	AssetsDatabaseManager mg=null;
	public CityOper() {

		// 初使化AssetsDatabaseManager
		try {
			AssetsDatabaseManager.initManager(MyApplication.getContext());
			// 获取AssetsDatabaseManager管理类对象
			mg = AssetsDatabaseManager.getManager();
			// 通过管理类获取SQLiteDatabase
			database = mg.getDatabase("region.db");

		} catch (Exception e) {
			// A failure is reported only by a toast and a stack trace, so the object is still
			// built, possibly with a null database.
			ToastUtils.CenterToast(MyApplication.getContext(), "读取存储卡失败"
					+ e.getMessage(), 1, 1);
			e.printStackTrace();
		}
	}

	/**
	 * 根据id获得记录
	 * 
	 * @param id
	 *            记录ID
	 * @return 城市
	 */
	public City findById(String id) {
		Cursor cursor = null;
		try {

			// The id is bound as a query argument rather than concatenated into the SQL. A null id
			// throws on toString; the catch prints it, and the method returns null.
			cursor = database.rawQuery("select * from def where id=?",
					new String[] { id.toString() });

			// Only the first matching row is used; with no match the if is skipped and the method
			// returns null.
			if (cursor.moveToFirst()) {
				String personid = cursor.getString(cursor
						.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pos = cursor.getString(cursor.getColumnIndex("level"));
				String fullname = cursor.getString(cursor
						.getColumnIndex("fullname"));
				cursor.close();
				return new City(personid, name, pos, fullname);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return with a City, so the cursor is
			// released whether or not a row was found.
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 *  按层级查询城市
	 * @return  该层级的城市list
	 */
	
	public List<City> findByLevel(String level) {
		// The list is created before the query, so the caller gets an empty list rather than null
		// when nothing matches or the query fails. Rows read before a failure stay in the list.
		List<City> cityList = new ArrayList<City>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from def where level=?",
					new String[] { level.toString() });
			// A fresh cursor sits before the first row, so moveToNext visits each matching row
			// once and stops after the last.
			while (cursor.moveToNext()) {
				String personid = cursor.getString(cursor
						.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pos = cursor.getString(cursor.getColumnIndex("level"));
				String fullname = cursor.getString(cursor
						.getColumnIndex("fullname"));
				Logger.d(debug, name);
				cityList.add(new City(personid, name, pos, fullname));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}
	
	/**
	 * 按起始id和层级查询关联记录
	 */
	
	public List<link> findByLevel(String id,String Newlevel) {
		// This overload reads table link, not def. Note the argument order: the starting id comes
		// first, then the level. Rows must match both, and each becomes link(fromid, toid, level).
		List<link> cityList = new ArrayList<link>();
		Cursor cursor = null;
		try {
			// The argument array follows the placeholder order, level first and then fromid, which
			// is the reverse of the method's parameters.
			cursor = database.rawQuery("select * from link where level=? and fromid=?",
					new String[] { Newlevel.toString(),id.toString() });
			while (cursor.moveToNext()) {
				String fromid = cursor.getString(cursor
						.getColumnIndex("fromid"));
				String toid = cursor.getString(cursor.getColumnIndex("toid"));
				String level = cursor.getString(cursor.getColumnIndex("level"));
				cityList.add(new link(fromid, toid, level));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}
	
	
	
	
	/**
	 * 根据fullname获得记录
	 * 
	 * @param fullname
	 *            全称
	 * @return 城市
	 */
	public City findByFullName(String fullname) {
		Cursor cursor = null;
		try {

			// Same single-row pattern as findById, keyed on the fullname column; the local
			// fullname2 avoids shadowing the parameter.
			cursor = database.rawQuery("select * from def where fullname=?",
					new String[] { fullname.toString() });

			if (cursor.moveToFirst()) {
				String personid = cursor.getString(cursor
						.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pos = cursor.getString(cursor.getColumnIndex("level"));
				String fullname2 = cursor.getString(cursor
						.getColumnIndex("fullname"));
				cursor.close();
				return new City(personid, name, pos, fullname2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 分页查询城市
	 * 
	 * @param firstIndex
	 *            开始位置
	 * @param maxResult
	 *            每页最大显示条目
	 * @return 分页城市list
	 */
	public List<City> getScrollData(int firstIndex, int maxResult) {
		List<City> cityList = new ArrayList<City>();
		Cursor cursor = null;
		try {
			// Uses SQLite's "limit offset,count" form: firstIndex rows are skipped and at most
			// maxResult are returned. For example, 20 and 10 yield the 21st to 30th rows.
			cursor = database.rawQuery(
					"select * from def order by personid asc limit ?,?",
					new String[] { String.valueOf(firstIndex),
							String.valueOf(maxResult) });
			while (cursor.moveToNext()) {
				String personid = cursor.getString(cursor
						.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String pos = cursor.getString(cursor.getColumnIndex("level"));
				String fullname = cursor.getString(cursor
						.getColumnIndex("fullname"));
				Logger.d(debug, name);
				cityList.add(new City(personid, name, pos, fullname));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}

	/**
	 * 查询记录总数
	 * 
	 * @return 记录总数
	 */
	public long getCount() {
		Cursor cursor = null;
		long result = 0;
		try {
			// count(*) returns exactly one row, so column 0 holds the total. On failure, result
			// keeps its initial 0, which the caller cannot tell apart from an empty table.
			cursor = database.rawQuery("select count(*) from def", null);
			cursor.moveToFirst(); // 把指针移到第一个位置上
			result = cursor.getLong(0);// 第一个字段的值，即记录总数

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * If construction failed, mg is null; the resulting exception is only printed, and the method
	 * returns normally.
	 */
	public void close() {
		try {
			// 关闭一个数据连接
			mg.closeDatabase("region.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
