/*
 * Client-side proxy used when the binder lives in another process; it turns getPackageNames into a
 * Binder transaction and reads the reply.
 */
package com.fennelin.appsearch.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class AppListServiceProxy implements AppListService {

    private IBinder remote;

    AppListServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final List<String> getPackageNames() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try { // 跨进程调用开始
            // The token must match the descriptor that the stub checks with enforceInterface.
            _data.writeInterfaceToken("com.fennelin.appsearch.service.AppListService");
            // 向服务端发请求
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
            // Rethrows any exception the stub wrote; reads must follow the stub's write order, the
            // exception header first and then the list.
            _reply.readException();
            // 解析从服务端返回的结果
            List<String> _result = _reply.createStringArrayList();
            return _result;
        } finally { // 跨进程调用的结束
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
