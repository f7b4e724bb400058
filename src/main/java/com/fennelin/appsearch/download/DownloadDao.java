/*
 * Stores download tasks in the SQLite table defined by DownloadSqlHelper and reads them back as
 * DownloadInfo objects, matching rows by url in every update and delete. Every method gets a
 * database from the shared helper, runs one query or write, then closes both the database and the
 * helper, so no connection is held between calls. Errors are caught and printed inside each method
 * instead of being thrown, so callers never see an exception; a failed read returns an empty or
 * partial list, or null.
 */
package com.fennelin.appsearch.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.appsearch.util.LogUtil;

import java.util.ArrayList;

/**
 * 数据库操作
 */
public final class DownloadDao {
	/**
	 * Created once per DAO; each method reopens a database through it and closes it again when
	 * done.
	 */
	private DownloadSqlHelper dbHelper = null;

	public DownloadDao(Context context) {
		super();
		dbHelper = new DownloadSqlHelper(context);
	}

	/**
	 * 获得数据库里的所有下载项
	 */
	public final ArrayList<DownloadInfo> getAllDownloads() {
		ArrayList<DownloadInfo> mList = new ArrayList<DownloadInfo>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Passing null for the columns returns all of them in table order. The getters below
			// therefore read by index 0 to 8, following the CREATE TABLE order: url, down_length,
			// content_lenght, state, save_path, name, icon_save_path, id, appid. Sorting by id
			// descending puts the most recently inserted rows first, because id autoincrements.
			Cursor cursor = db.query(DownloadSqlHelper.DOWNLOAD_TABLE, null, null, null, null,
					null, "id desc");
			DownloadInfo downloadRecord = new DownloadInfo();
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop body
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				downloadRecord = new DownloadInfo();
				downloadRecord.url = cursor.getString(0);
				downloadRecord.downloadedLength = cursor.getInt(1);
				downloadRecord.totalLength = cursor.getInt(2);
				downloadRecord.state = cursor.getInt(3);
				downloadRecord.filePath = cursor.getString(4);
				downloadRecord.name = cursor.getString(5);
				downloadRecord.iconFile = cursor.getString(6);
				downloadRecord.id = cursor.getInt(7);
				downloadRecord.appId = cursor.getString(8);
				LogUtil.debugLog("name = " + downloadRecord.name
						+ " , save_path = " + downloadRecord.filePath
						+ "down_len = " + downloadRecord.downloadedLength
						+ " , content_len = " + downloadRecord.totalLength
						+ " , state = " + downloadRecord.state);
				mList.add(downloadRecord);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			// If any read above throws, control jumps here and the returned list holds only the
			// rows read before the failure.
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * Adds a new row from the task's fields. The state column is always set to Prepare, whatever
	 * task.state holds, and id is left out so SQLite assigns the next autoincrement value. Nothing
	 * checks for an existing row with the same url, so inserting twice gives two rows, and every
	 * url-keyed update and delete then touches both.
	 */
	public final void insertDownload(DownloadInfo task) {
		if (task != null) {
			LogUtil.debugLog("down_len = " + task.downloadedLength
					+ " , content_len = " + task.totalLength + " , state = "
					+ task.state);
		}
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.URL, task.url);
			cv.put(DownloadSqlHelper.DOWN_LENGHT, task.downloadedLength);
			cv.put(DownloadSqlHelper.CONTENT_LENGHT, task.totalLength);
			cv.put(DownloadSqlHelper.STATE, DownloadState.Prepare.code);
			cv.put(DownloadSqlHelper.SAVE_PATH, task.filePath);
			cv.put(DownloadSqlHelper.ICON_PATH, task.iconFile);
			cv.put(DownloadSqlHelper.NAME, task.name);
			cv.put(DownloadSqlHelper.APPID, task.appId);
			db.insert(DownloadSqlHelper.DOWNLOAD_TABLE, null, cv);
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除数据库中下载记录
	 */
	public final void deleteDownload(String url) {
		LogUtil.debugLog("delItem  -->  url = " + url);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// String.valueOf turns a null url into the text "null", so the bound argument is never
			// null itself.
			db.delete(DownloadSqlHelper.DOWNLOAD_TABLE,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库里当前下载项的已下载长度
	 */
	public final void updateDownLength(final String url, final int downLoaded) {
		// Only down_length changes. Every row with this url is updated, and an unknown url updates
		// nothing without raising an error.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.DOWN_LENGHT, downLoaded);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateLengthAndState(final String url, final int length,
			final int state) {
		// Sets the total length and state for this url's rows; the url column is written back with
		// the same value it is matched on, so it does not change.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.URL, url);
			cv.put(DownloadSqlHelper.CONTENT_LENGHT, length);
			cv.put(DownloadSqlHelper.STATE, state);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库里当前下载项
	 */
	public final void updateDownload(DownloadInfo task) {
		if (task != null) {
			LogUtil.debugLog("down_len = " + task.downloadedLength
					+ " , content_len = " + task.totalLength + " , state = "
					+ task.state);
		}
		// Rewrites every column except id for the rows with task.url. Like insertDownload, it sets
		// the state to Prepare rather than copying task.state.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.URL, task.url);
			cv.put(DownloadSqlHelper.DOWN_LENGHT, task.downloadedLength);
			cv.put(DownloadSqlHelper.CONTENT_LENGHT, task.totalLength);
			cv.put(DownloadSqlHelper.STATE, DownloadState.Prepare.code);
			cv.put(DownloadSqlHelper.SAVE_PATH, task.filePath);
			cv.put(DownloadSqlHelper.ICON_PATH, task.iconFile);
			cv.put(DownloadSqlHelper.NAME, task.name);
			cv.put(DownloadSqlHelper.APPID, task.appId);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(task.url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库中下载项失败状态
	 */
	public final void markFailed(String url) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.STATE, DownloadState.Fail.code);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * General form of markFailed and markFinished: it writes whatever state code the caller
	 * passes, with no check that it is a known DownloadState code.
	 */
	public final void updateState(String url, int state) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.STATE, state);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新数据库中下载项完成状态
	 */
	public final void markFinished(String url) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(DownloadSqlHelper.STATE, DownloadState.Finish.code);
			db.update(DownloadSqlHelper.DOWNLOAD_TABLE, cv,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) });
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The row is read back only to log the values now stored; nothing is returned.
		DownloadInfo record = queryByUrl(url);
		
		if (record != null)
			LogUtil.debugLog("down_len = " + record.downloadedLength
					+ " , content_len = " + record.totalLength + " , state = "
					+ record.state);
	}

	/**
	 * 根据下载项的网址获得该下载记录
	 */
	public final DownloadInfo queryByUrl(String url) {
		// Stays null when no row has this url or the query fails, and that null is what callers
		// receive.
		DownloadInfo record = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query(DownloadSqlHelper.DOWNLOAD_TABLE, null,
					DownloadSqlHelper.URL + "=?", new String[] { String.valueOf(url) }, null,
					null, null);
			cursor.moveToFirst();
			// The break means at most the first matching row is read. With duplicate urls only one
			// is returned, in whatever order SQLite yields, since no sort is given.
			while (!cursor.isAfterLast()) {
				record = new DownloadInfo();
				record.url = cursor.getString(0);
				record.downloadedLength = cursor.getInt(1);
				record.totalLength = cursor.getInt(2);
				record.state = cursor.getInt(3);
				record.filePath = cursor.getString(4);
				record.name = cursor.getString(5);
				record.iconFile = cursor.getString(6);
				record.id = cursor.getInt(7);
				record.appId = cursor.getString(8);
				break;
			}
			cursor.close();
			db.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return record;
	}
}
