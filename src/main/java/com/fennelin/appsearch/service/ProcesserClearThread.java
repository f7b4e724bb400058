/*
 * Worker thread that empties AppListManager's processers list each time the service connects.
 */
package com.fennelin.appsearch.service;

import java.util.ArrayList;
import java.util.Iterator;

final class ProcesserClearThread extends Thread {

    final AppServiceConnection connection;

    final ArrayList packageNames;

    ProcesserClearThread(AppServiceConnection connection, ArrayList packageNames) {
        this.connection = connection;
        this.packageNames = packageNames;
    }

    @Override
    public final void run() {
        // Removing through the iterator is allowed during iteration, whereas removing from the
        // list directly while iterating would throw ConcurrentModificationException.
        Iterator<AppServiceAgent.PackageProcesser> iterator = connection.manager.processers.iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
