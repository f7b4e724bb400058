/*
 * Binder base for AppListService. It attaches the interface descriptor, answers incoming
 * transactions by calling getPackageNames, and turns an IBinder into either the local object or an
 * AppListServiceProxy.
 */
package com.fennelin.appsearch.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class AppListStub extends Binder implements AppListService {

    public AppListStub() {
        attachInterface(this, "com.fennelin.appsearch.service.AppListService");
    }

    /**
     * 将IBinder转换为AppListService接口
     */
    public static AppListService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.fennelin.appsearch.service.AppListService");
        if (iface != null && iface instanceof AppListService) {
            return (AppListService) iface;
        }
        return new AppListServiceProxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean result = true;
        switch (code) {
        case INTERFACE_TRANSACTION:
            reply.writeString("com.fennelin.appsearch.service.AppListService");
            break;
        case FIRST_CALL_TRANSACTION: {
            // Rejects a transaction whose token differs from the descriptor, then writes the
            // no-exception header before the list, the order in which the proxy reads them.
            data.enforceInterface("com.fennelin.appsearch.service.AppListService");
            List<String> _result = getPackageNames();
            reply.writeNoException();
            reply.writeStringList(_result);
            break;
        }
        default:
            // Every other code is left to Binder's own handling.
            result = super.onTransact(code, data, reply, flags);
            break;
        }

        return result;
    }
}
