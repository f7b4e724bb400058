/*
 * Downloads one URL into info.filePath on an executor thread. A record with no total length yet
 * triggers a fresh download: the file is sized to Content-Length and that length is saved. A
 * record that already has a total length resumes with an HTTP Range request from the saved
 * downloadedLength. The byte count is saved through DownloadDao after every buffer, so an
 * interrupted run can resume from the last byte written. Results go to the DownloadCallback, which
 * must be set before run() because some paths call it without a null check.
 */
package com.fennelin.appsearch.download;

import android.content.Context;

import com.fennelin.appsearch.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {

    private DownloadCallback listener;
    private String url;
    private String name;
    private long lastUpdateTime = 0;
    private DownloadInfo info;
    private Context context;
    /**
     * Set by cancel() from the service's thread and read at the start of run() and after every
     * buffer written.
     */
    private boolean cancelled = false;
    private String filePath;
    /**
     * Stays 0 for a fresh download and is copied from info when resuming.
     */
    private int downloadedLength;
    private int totalLength;

    public DownloadTask(DownloadInfo info, Context context) {
        super();
        this.info = info;
        this.context = context;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        // If the task was cancelled before it started, only onCancelled is reported and no
        // connection is opened.
        if (cancelled) {
            listener.onCancelled();

        } else {
            LogUtil.debugLog("download --> ");
            try {
                if (listener != null) {
                    listener.onPrepare(url, name);
                }
                filePath = info.filePath;
                // The state is set to Runing in memory only; updateLengthAndState below saves it.
                info.state = DownloadState.Runing.code;
                LogUtil.debugLog("filePath = " + filePath);
                RandomAccessFile raf = null;
                try {
                    URL downloadUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
                    conn.setDoInput(true);
                    conn.setConnectTimeout(10000);
                    // "rw" mode creates the file if it is missing and leaves any existing content
                    // in place, which resuming depends on.
                    raf = new RandomAccessFile(new File(filePath), "rw");
                    if(info.totalLength == 0) {
                        // An unknown length (-1, no Content-Length) is kept as 0: the file grows as it is
                        // written, and a retry starts over.
                        info.totalLength = Math.max(0, conn.getContentLength());
                        totalLength = info.totalLength;
                        LogUtil.debugLog("content_length = " + info.totalLength);
                        if(!new File(filePath).exists()){
                            new File(filePath).createNewFile();
                        }
                        // Sets the file to its expected size before any bytes are written. When
                        // the length is unknown (0), the file is emptied instead.
                        raf.setLength(info.totalLength);
                        raf.close();
                        raf = new RandomAccessFile(new File(filePath), "rw");
                        new DownloadDao(context).updateLengthAndState(info.url, info.totalLength, info.state);

                    }else{
                    	totalLength = info.totalLength;
                        downloadedLength = info.downloadedLength;
                        // For example, 1,048,576 bytes saved of 5,000,000 gives
                        // "bytes=1048576-4999999". The header has to be set before
                        // getResponseCode() sends the request.
                        conn.setRequestProperty("Range", "bytes=" + info.downloadedLength + "-" + (info.totalLength - 1));
                        String range = "bytes=" + info.downloadedLength + "-" + (info.totalLength - 1);
                        LogUtil.debugLog("range = " + range);
                        new DownloadDao(context).updateLengthAndState(info.url, info.totalLength, info.state);
                    }
                    
                    LogUtil.debugLog(url + " code " + conn.getResponseCode());
                    // 206 (partial content) or any code up to 202 counts as success
                    int ret = conn.getResponseCode() - 200;
                    // ret is 0, 1 or 2 for codes 200 to 202 and 6 for 206. Codes below 200 give a
                    // negative ret and also pass.
                    if (ret == 6 || ret <= 2) {
                        InputStream ins = conn.getInputStream();
                        if (ins != null) {
                            BufferedInputStream bis = new BufferedInputStream(ins, 8192);
                            byte[] buffer = new byte[8192];
                            lastUpdateTime = System.currentTimeMillis();
                            int readLen;
                            long now;
                            // A server that ignores the Range header (200, not 206) sends the whole file again.
                            if (ret != 6) {
                                downloadedLength = 0;
                            }
                            // Seeks to 0 for a fresh download or a full resend, and to the saved
                            // offset for a 206 response.
                            raf.seek(downloadedLength);
                            LogUtil.debugLog("raf.seek = " + downloadedLength);
                            while ((readLen = bis.read(buffer)) != -1) {
                                raf.write(buffer, 0, readLen);
                                downloadedLength += readLen;
                                info.downloadedLength = downloadedLength;
                                // The length is saved after every buffer of up to 8192 bytes, so
                                // the database never lags the file by more than one buffer.
                                new DownloadDao(context).updateDownLength(info.url, info.downloadedLength);
                                // On cancel the task closes the file and stream, reports
                                // onCancelled and returns without marking the row finished.
                                if (cancelled) {
                                    raf.close();
                                    bis.close();
                                    if (listener != null) {
                                        listener.onCancelled();
                                    }
                                    return;
                                } else {
                                    now = System.currentTimeMillis();
                                    // Progress is reported at most once every 2000 ms, and only
                                    // while the total is at least the bytes received. With an
                                    // unknown length of 0, no progress is ever reported.
                                    if (now - lastUpdateTime > 2000) {
                                        if (totalLength >= downloadedLength) {
                                            if (listener != null) {
                                                listener.onProgress(url, name, downloadedLength, totalLength);
                                            }
                                            lastUpdateTime = now;
                                        }
                                    }
                                }
                            }
                            raf.close();
                            // End of stream counts as completion whatever the byte count. The row
                            // is marked finished before onFinish runs.
                            new DownloadDao(context).markFinished(info.url);
                            bis.close();
                            if (listener != null) {
                                listener.onFinish(url, filePath);
                            }
                            return;
                        }
                        
                        LogUtil.debugLog("ins == null");
                        if (listener != null) {
                            listener.onFail(url, name);
                        }
                    } else {
                        // Any other response code disconnects and reports failure.
                        conn.disconnect();
                        listener.onFail(url, name);
                        raf.close();
                    }
                } catch (Exception e) {
                    // If the exception came before raf was opened, raf.close() throws
                    // NullPointerException. The outer catch then handles it and reports onFail.
                    raf.close();
                    if (listener != null) {
                        listener.onFail(url, name);
                    }
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Anything that escapes the inner block, including a failure in onPrepare, is
                // reported as a failure.
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(url, name);
                }
            }
        }
    }
}
