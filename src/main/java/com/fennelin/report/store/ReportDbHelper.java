/*
 * Creates and upgrades the SQLite file with three tables: reports waiting for upload, exceptions,
 * and activity records. The activities column order matches the positional insert and index-based
 * reads elsewhere.
 */
package com.fennelin.report.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class ReportDbHelper extends SQLiteOpenHelper
{


	/**
	 * 构造函数
	 * 
	 * @param context
	 *        上下文对象
	 */
	public ReportDbHelper(Context context)
	{
		super(context, "u.db", null, 2);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table IF NOT EXISTS reports (id int not null, "
										+ "url text not null, "
										+ "path text, "
										+ "type int not null);");

		db.execSQL("create table IF NOT EXISTS exceptions (id int not null, " +
										"className text not null, " +
										"type text not null, " +
										"message text, " +
										"stack text not null, " +
										"time text);");
		db.execSQL( "CREATE TABLE IF NOT EXISTS activities (" +
									"id int not null," +
									"time TEXT," +
									"current_activity TEXT," +
									"refer_activity TEXT," +
									"activity_use_time TEXT, "+
									"up TEXT, "+
									"down TEXT)"
		);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A version-1 database gets the up and down columns appended in one transaction. Old rows
		// hold null there, so getActivities cannot parse them and leaves their traffic fields
		// unset.
		if (oldVersion == 1)
		{
			db.beginTransaction();
			db.execSQL("ALTER TABLE activities ADD COLUMN up TEXT ");
			db.execSQL("ALTER TABLE activities ADD COLUMN down TEXT ");
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
