/*
 * Service-side binder that returns the maintained package-name list, or null before the service
 * has finished its first load.
 */
package com.fennelin.appsearch.service;

import java.util.List;

final class AppListServiceImpl extends AppListStub {

    final AppListMaintainService service;

    AppListServiceImpl(AppListMaintainService service) {
        this.service = service;
    }

    @Override
    public final List<String> getPackageNames() {
        return service.ready ? service.packageNames : null;
    }
}
