/*
 * Wraps the ReportDbHelper tables: reading pending uploads, reading and clearing activity records,
 * and running write statements. Each method holds the global AgentCore.syncLock for its whole run.
 * It opens a database through the helper and closes it before returning. The shown callers create
 * a new ReportStore for every operation. The read methods return null rather than an empty list
 * when there are no rows.
 */
package com.fennelin.report.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.fennelin.agent.AgentCore;
import com.fennelin.analysis.model.PendingReport;
import com.fennelin.analysis.model.ReportRecord;
import com.fennelin.report.util.SdkUtils;

/**
 * 统计数据存储
 */
public final class ReportStore extends StoreBase
{
	/** 数据库Helper */
	private ReportDbHelper dbHelper = null;




	/** 数据库的句柄 */
	private SQLiteDatabase database = null;

	/** 上下文 */
	private Context context = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *        上下文
	 */
	public ReportStore(Context context)
	{
		super();

		synchronized (AgentCore.syncLock)
		{
			this.context = context;
			dbHelper = new ReportDbHelper(this.context);
		}
	}

	/**
	 * 关闭数据库连接
	 */
	private void closeDatabase()
	{
		database.close();
		dbHelper.close();
	}

	/**
	 * 获取报告
	 * 
	 * @return 统计数据 Report集合
	 */
	public final List<PendingReport> getReports()
	{
		synchronized (AgentCore.syncLock)
		{
			Cursor cursor = null;
			// Rows map by column position to id, url, path and type, as created in ReportDbHelper.
			// No rows gives null, which sendPendingReports treats as nothing to send.
			database = dbHelper.getReadableDatabase();
			List<PendingReport> reports = null;
			cursor = database.rawQuery("select * from reports", null);
			if (cursor == null)
			{
				database.close();
			} else if (cursor.getCount() == 0)
			{
				cursor.close();
				database.close();
			} else
			{
				cursor.moveToFirst();
				reports = new ArrayList<PendingReport>();
				do
				{
					PendingReport r = new PendingReport();
					r.setId(cursor.getLong(0));
					r.setUrl(cursor.getString(1));
					r.setPath(cursor.getString(2));
					r.setType(cursor.getInt(3));
					reports.add(r);
				} while (cursor.moveToNext());

				cursor.close();
				// 关闭数据库
				closeDatabase();
			}
			return reports;
		}
	};

	/**
	 * 执行sql
	 * 
	 * @param sql
	 *        插入的sql
	 */
	public final void execSql(String sql)
	{
		execSql(sql, new Object[0]);
	}

	/**
	 * 执行带绑定参数的sql
	 * 
	 * @param sql
	 *        sql语句
	 * @param bindArgs
	 *        绑定参数
	 */
	final void execSql(String sql, Object[] bindArgs)
	{

		// Runs one statement in its own transaction. Failures are logged, not thrown, so callers
		// get no success signal. A statement that throws never reaches setTransactionSuccessful,
		// so endTransaction rolls it back.
		synchronized (AgentCore.syncLock)
		{
			// 开启数据库的链接
			try
			{
				// 开启数据库连接
				database = dbHelper.getWritableDatabase();
				// 开启事务
				database.beginTransaction();
				// 插入数据
				database.execSQL(sql, bindArgs);
				// 标记数据提交成功
				database.setTransactionSuccessful();
			} catch (Exception e)
			{
				SdkUtils.logErrorMessage("fennelin_sdk", e.getMessage());
			} finally
			{

				// endTransaction is guarded so that a failure there is only logged and the
				// database still gets closed.
				try
				{
					// 关闭事务，提交数据
					database.endTransaction();
				} catch (Exception e1)
				{
					SdkUtils.logErrorMessage("fennelin_sdk", e1.getMessage());
				}

				// 关闭数据库
				closeDatabase();
			}
		}
	};

	/**
	 * 获得数据库中的统计记录
	 * 
	 * @return 整理之后的统计数据
	 */
	public final List<ReportRecord> getActivities()
	{
		synchronized (AgentCore.syncLock)
		{
			Cursor cursor = null;
			// 开启数据库连接
			try
			{
				// A database that cannot be opened yields null, the same as an empty table, so
				// callers skip flushing.
				database = dbHelper.getReadableDatabase();
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			List<ReportRecord> activities = null;
			// 获得所有数据
			cursor = database.rawQuery("select * from activities", null);
			if (cursor == null)
			{
				database.close();
				SdkUtils.logErrorMessage("fennelin_sdk", "getActivities return null Cursor == null ");
			} else if (cursor.getCount() == 0)// 如果数据没有记录
			{
				cursor.close();
				database.close();
				SdkUtils.logErrorMessage("fennelin_sdk", "getActivities return null 日志条数 == 0 ");
			} else
			{

				cursor.moveToFirst();
				activities = new ArrayList<ReportRecord>();
				do
				{
					ReportRecord r = new ReportRecord();
					r.setId(cursor.getLong(0));
					r.setTime(cursor.getString(1));
					r.setCurrentActivity(cursor.getString(2));
					r.setReferActivity(cursor.getString(3));
					r.setUseTime(cursor.getString(4));
					// A null or non-numeric traffic column, such as one in a row from before the
					// upgrade, throws NumberFormatException. The exception is logged and that
					// field is left as constructed.
					try {
						r.upTraffic = Long.valueOf(cursor.getString(5));
					} catch (NumberFormatException e) {
						SdkUtils.logErrorMessage("fennelin_sdk", e.getMessage());
					}try {
						r.downTraffic = Long.valueOf(cursor.getString(6));
					} catch (NumberFormatException e) {
						SdkUtils.logErrorMessage("fennelin_sdk", e.getMessage());
					}

					activities.add(r);
				} while (cursor.moveToNext());
				cursor.close();
				// 关闭数据库
				closeDatabase();
			}
			return activities;
		}
	};
	/**
	 * 清除统计中的记录
	 */
	public final void clearActivities()
	{
		// Deletes every activities row with no condition, through execSql, so a failure is only
		// logged.
		execSql("delete from activities");
	};


}
