/*
 * Client side of the account service's binder interface. Each method packs its arguments into a
 * pooled Parcel and sends it through the remote IBinder under a fixed transaction code. It then
 * rethrows any exception the service reported and unpacks the reply. Codes 1 to 4 and the
 * interface descriptor must match the switch in SNAccountManagerStub.onTransact, which reads each
 * request in the same field order. Both parcels are recycled in finally, so they return to the
 * pool even when transact or readException throws.
 */
package com.ixraren.account.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SNAccountManagerProxy implements SNAccountManagerService {

    /**
     * Binder of the service; asBinder hands it back so the proxy can be passed on or compared.
     */
    private IBinder remote;

    SNAccountManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * @return 帐号的token
     */
    @Override
    public final String getToken() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.ixraren.account.aidl.ISNAccountManagerService");
            // Code 1 is getToken; flags 0 makes the call wait for the reply.
            remote.transact(1, request, response, 0);
            response.readException();
            return response.readString();
        } finally {
            response.recycle();
            request.recycle();
        }
    }

    /**
     * @param extras  参数
     * @param listener 监听器，用于接收cookie
     */
    @Override
    public final boolean login(Bundle extras, SNHttpListener listener) throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.ixraren.account.aidl.ISNAccountManagerService");
            // The 1/0 flag before the Bundle lets the stub tell a null Bundle from an empty one
            // and skip reading it.
            if (extras != null) {
                request.writeInt(1);
                extras.writeToParcel(request, 0);
            } else {
                request.writeInt(0);
            }
            // A null listener is sent as a null binder, which the stub turns back into a null
            // SNHttpListener.
            request.writeStrongBinder(listener != null ? listener.asBinder() : null);
            remote.transact(4, request, response, 0);
            response.readException();
            return response.readInt() != 0 ? true : false;
        } finally {
            response.recycle();
            request.recycle();
        }
    }

    /**
     * 用户注销。
     */
    @Override
    public final void logout() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.ixraren.account.aidl.ISNAccountManagerService");
            remote.transact(3, request, response, 0);
            response.readException();
        } finally {
            response.recycle();
            request.recycle();
        }
    }

    /**
     * @return 用户的ID
     */
    @Override
    public final String getUserId() throws RemoteException {
        Parcel request = Parcel.obtain();
        Parcel response = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.ixraren.account.aidl.ISNAccountManagerService");
            remote.transact(2, request, response, 0);
            response.readException();
            return response.readString();
        } finally {
            response.recycle();
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
