/*
 * Creates each download thread at maximum priority and does not name it or mark it as a daemon.
 */
package com.fennelin.appsearch.download;

import java.util.concurrent.ThreadFactory;

final class DownloadThreadFactory implements ThreadFactory {

    final BreakpointDownloadApkService service;

    DownloadThreadFactory(BreakpointDownloadApkService service) {
        this.service = service;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // This raises the thread's priority above the default for normal threads.
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
