/*
 * Binder interface through which clients read the service's list of package names.
 */
package com.fennelin.appsearch.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

//跨进程接口
public interface AppListService extends IInterface {

    List<String> getPackageNames() throws RemoteException;
}
