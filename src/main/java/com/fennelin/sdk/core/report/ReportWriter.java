package com.fennelin.sdk.core.report;

import android.content.Context;

import com.fennelin.analysis.model.PendingReport;
import com.fennelin.report.store.ReportStore;
import com.fennelin.report.util.ReportConfig;
import com.fennelin.report.util.SdkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each instance writes one gzip report file and registers it in the reports table.
 */
public class ReportWriter {
	private static final String logTag = ReportWriter.class.getName();
	String filePath;
	Context context;

	public ReportWriter(Context ctxt) {
		// The name ends with the creation time in milliseconds, so writers made in different
		// milliseconds get different files.
		filePath = ctxt.getFilesDir() + "/userInfo_m_" + System.currentTimeMillis();
		context = ctxt;
	}

	private boolean createFile() {
		boolean result = true;

		File dataFile = new File(filePath);
		if (!dataFile.exists()) {
			try {
				dataFile.createNewFile();
			} catch (IOException e) {
				SdkUtils.logError(logTag + "-createFile", "", e);
				result = false;
			}
		}

		return result;
	}

	/**
	 * Replaces any earlier contents of the file. Write errors are only logged, and the result is
	 * always true.
	 */
	private boolean writeDataToFile(byte[] data) {
		boolean result = true;

		FileOutputStream out = null;
		File dataFile = new File(filePath);

		try {
			out = new FileOutputStream(dataFile);
			out.write(data);
			out.flush();
		} catch (FileNotFoundException e) {
			result = false;
			SdkUtils.logError(logTag + "-writeData2File", "", e);
		} catch (IOException e) {
			result = false;
			SdkUtils.logError(logTag + "-writeData2File", "", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					SdkUtils.logError(logTag + "-writeData2File", "", e);
				}
			}
		}

		return result;
	}

	/**
	 * Writes the gzipped data into a new file and records that file in the
	 * reports table for a later upload.
	 * 
	 * @param gzippedData
	 *            the gzip report contents
	 * @param type
	 *            the report type stored in the report's last column
	 */
	public boolean saveReport(byte[] gzippedData, int type) {
		boolean result = false;

		if (createFile()) {
			// A file whose write failed is not recorded for upload.
			if (writeDataToFile(gzippedData) && new File(filePath).exists()) {
				ReportStore mReportStore = new ReportStore(context);
				final PendingReport report = new PendingReport(System.currentTimeMillis(), ReportConfig.uploadUrl, filePath, type);
				// Values go in column order: id, url, path and type.
				String sql = "insert into reports values(" + report.getId() + ", \"" + report.getUrl() + "\", " + "\"" + report.getPath() + "\", " + report.getType() + ");";
				mReportStore.execSql(sql);
				result = true;
			}
		}

		return result;
	}

}
