/*
 * Creates and versions the local SQLite database that holds three message tables. The framework
 * calls onCreate the first time the database is opened, and onUpgrade when the stored version is
 * lower than the one passed here, so schema changes take effect only when the database is opened.
 */
package com.xj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String name = "xjchat";
    /**
     * Raising this makes existing installs run onUpgrade, which wipes all stored rows.
     */
    private static final int version = 21;

    public DBOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table Letter(id Integer primary key autoincrement," +
                "toId Integer,comeId Integer,content varchar,type Integer,comeHeadUrl varchar," +
                "contentImgUrl varchar,isImgContent Integer,isOk Integer,comfrom Integer,createtime varchar)");
        sqLiteDatabase.execSQL("create table Chat(id Integer primary key autoincrement," +
                "toId Integer,comeId Integer,content varchar,type Integer,comeHeadUrl varchar," +
                "contentImgUrl varchar,isImgContent Integer,isOk Integer,comfrom Integer,createtime varchar)");
        sqLiteDatabase.execSQL("create table ListChat(id Integer primary key autoincrement," +
                "toId Integer,comeId Integer,content varchar,comeHeadUrl varchar,comeName varchar," +
                "createtime varchar,isNew Integer,letterId Integer,isOk Integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Every table must be dropped before onCreate runs again, because its plain create
        // statements fail on a table that still exists.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Letter");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Chat");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "ListChat");
        onCreate(sqLiteDatabase);
    }
}
