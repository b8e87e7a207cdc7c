/*
 * Receiving side of the cookie listener interface: decodes transaction 1 into url, cookies and
 * JSON text and hands them to the subclass's onCookiesReceived. asInterface returns the local
 * object in-process or wraps a remote binder in SNHttpListenerProxy.
 */
package com.ixraren.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class SNHttpListenerStub extends Binder implements SNHttpListener {

    public static SNHttpListener asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.ixraren.account.aidl.ISNHttpListener");
        if (iface != null && iface instanceof SNHttpListener) {
            return (SNHttpListener)iface;
        } else {
            return new SNHttpListenerProxy(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString("com.ixraren.account.aidl.ISNHttpListener");
                return true;
            case 1: // onCookiesReceived
                data.enforceInterface("com.ixraren.account.aidl.ISNHttpListener");
                String url = data.readString();
                // Rebuilds each cookie through SNCookie.CREATOR; a null list written by the proxy
                // comes back as null rather than empty.
                List<SNCookie> cookies = data.createTypedArrayList(SNCookie.CREATOR);
                String jsonbuf = data.readString();
                this.onCookiesReceived(url, cookies, jsonbuf);
                // Written only after the callback returns, so a synchronous caller waits for the
                // listener to finish.
                reply.writeNoException();
                return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
