/*
 * Defines the download_list table that DownloadDao uses. It holds the column names as
 * package-level constants, creates the table in the download.db database at schema version 2, and
 * rebuilds it when a version 1 database is opened.
 */
package com.fennelin.appsearch.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.appsearch.util.LogUtil;

/**
 * 下载记录管理数据库帮助类
 */
final class DownloadSqlHelper extends SQLiteOpenHelper {

	final static String DOWNLOAD_TABLE = "download_list"; // 数据库表名

	final static String URL = "url";// 网址
	
	final static String SAVE_PATH = "save_path";
	final static String ICON_PATH = "icon_save_path";
	
	final static String ID = "id";// 数据库id 创建表时被设置为primary key
	
	final static String DOWN_LENGHT = "down_length";// 已下载长度
	
	final static String CONTENT_LENGHT = "content_lenght";// 下载内容总长度
	
	final static String STATE = "state";// 该下载项的下载状态
	
	final static String NAME = "name";// 该下载项的名称，用于展示
	final static String APPID = "appid";
	
	private Context context;

	/**
	 * Version 2 makes SQLiteOpenHelper call onUpgrade for databases created at version 1, and
	 * onCreate for new ones.
	 */
	public DownloadSqlHelper(Context context) {
		// 创建一个数据库download.db
		super(context, "download.db", null, 2);
		this.context = context;
	}

	/**
	 * 创建该数据各种的表
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		LogUtil.debugLog("DownLoadSqlLiteHelper --->  onCreate");
		// This column order fixes the indexes DownloadDao reads by, so adding or moving a column
		// means updating its cursor getters to match.
		String createSql = "CREATE TABLE IF NOT EXISTS "
				+ DOWNLOAD_TABLE
				+ " (" + URL + " TEXT, " + DOWN_LENGHT
				+ " INT, " + CONTENT_LENGHT + " INT, " + STATE
				+ " INT, " + SAVE_PATH + " text, " + NAME + " text, " + ICON_PATH + " text, " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + APPID + " text);";
		db.execSQL(createSql);
	}

	/**
	 * 更新数据库表(db版本号大于之前的时)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.debugLog("DownLoadSqlLiteHelper --->  onUpgrade");
		// Only an upgrade from version 1 is handled: the table is dropped and recreated with the
		// same layout, so all stored downloads are lost. Any other old version leaves the table as
		// it is.
		if (1 == oldVersion) {
			String dropSql = "DROP TABLE " + DOWNLOAD_TABLE + ";";
			db.execSQL(dropSql);
			String createSql = "CREATE TABLE IF NOT EXISTS "
					+ DOWNLOAD_TABLE
					+ " (" + URL + " TEXT, " + DOWN_LENGHT
					+ " INT, " + CONTENT_LENGHT + " INT, " + STATE
					+ " INT, " + SAVE_PATH + " text, " + NAME + " text, " + ICON_PATH + " text, " + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + APPID + " text);";
			db.execSQL(createSql);
		}
	}
}
