/*
 * Client side of the cookie listener interface: forwards onCookiesReceived to the remote binder as
 * transaction 1. It writes url, the cookie list and the JSON text in the order SNHttpListenerStub
 * reads them, then rethrows any exception the receiver reported.
 */
package com.ixraren.account.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class SNHttpListenerProxy implements SNHttpListener {

    private IBinder remote;

    SNHttpListenerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void onCookiesReceived(String url, List<SNCookie> cookies, String jsonbuf) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.ixraren.account.aidl.ISNHttpListener");
            data.writeString(url);
            // Each SNCookie is written through its own writeToParcel.
            data.writeTypedList(cookies);
            data.writeString(jsonbuf);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
