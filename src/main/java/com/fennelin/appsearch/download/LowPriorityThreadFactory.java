package com.fennelin.appsearch.download;

import java.util.concurrent.ThreadFactory;

final class LowPriorityThreadFactory implements ThreadFactory {

    final BreakpointDownloadApkService service;

    private LowPriorityThreadFactory(BreakpointDownloadApkService service) {
        this.service = service;
    }

    LowPriorityThreadFactory(BreakpointDownloadApkService
                                                  breakpointdownloadapkservice, byte ignored) {
        this(breakpointdownloadapkservice);
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setPriority(10);
        return thread;
    }
}
