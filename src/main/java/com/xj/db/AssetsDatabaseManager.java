/*
 * A lazily made singleton hands out SQLiteDatabase handles keyed by asset file name. getDatabase
 * copies the asset into the app's database directory only while no such file exists, opens it
 * read-write and caches the handle until closeDatabase or an outside close. initManager has to run
 * before getManager is used, since getManager never creates the instance.
 */
package com.xj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里的数据库：第一次使用时复制到应用的数据库目录，之后按文件名复用同一个连接
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager mInstance = null;

	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化，只有第一次调用有效
	 */
	public static void initManager(Context context) {
		if (mInstance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			mInstance = new AssetsDatabaseManager(context.getApplicationContext());
		}
	}

	/**
	 * 获取管理类对象，initManager 之前为 null
	 */
	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	/**
	 * 按 assets 里的文件名获取数据库
	 */
	public SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		// citylist.CityOper.close() closes the handle itself, so a closed one is opened again.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		// Copied only when missing, so edits made through the handle persist, and a changed asset
		// is not picked up while the old file exists.
		if (!file.exists()) {
			copyAssetsToFile(dbfile, file);
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(dbfile, db);
		return db;
	}

	/**
	 * 关闭一个数据库
	 */
	public void closeDatabase(String dbfile) {
		// Removed from the map, so the next getDatabase opens a fresh handle.
		SQLiteDatabase db = databases.remove(dbfile);
		if (db != null) {
			db.close();
		}
	}

	private void copyAssetsToFile(String assetsName, File file) {
		// The database directory may not exist before the first database is made.
		file.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetsName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// A half-written file would be taken as the database on the next call.
			file.delete();
			throw new RuntimeException("copy " + assetsName + " failed", e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
