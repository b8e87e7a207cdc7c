/*
 * Service side of the account interface: a Binder that decodes incoming transactions and calls the
 * abstract getToken, getUserId, logout and login methods a subclass implements. It then writes a
 * no-exception marker and the result to the reply. asInterface is how callers obtain the interface
 * from a binder they received.
 */
package com.ixraren.account.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SNAccountManagerStub extends Binder implements SNAccountManagerService {

    public static SNAccountManagerService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process the binder is the stub itself, so it is returned directly without
        // marshalling; otherwise calls are routed through a proxy.
        IInterface iface = binder.queryLocalInterface("com.ixraren.account.aidl.ISNAccountManagerService");
        if (iface != null && iface instanceof SNAccountManagerService) {
            return (SNAccountManagerService)iface;
        } else {
            return new SNAccountManagerProxy(binder);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String str;
        switch (code) {
            // Answers the platform's descriptor query with the same string the proxies write as
            // their interface token.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.ixraren.account.aidl.ISNAccountManagerService");
                return true;
            case 1: // getToken
                // enforceInterface throws SecurityException when the caller's token differs, so a
                // request meant for another interface is not decoded.
                data.enforceInterface("com.ixraren.account.aidl.ISNAccountManagerService");
                str = getToken();
                reply.writeNoException();
                reply.writeString(str);
                return true;
            case 2: // getUserId
                data.enforceInterface("com.ixraren.account.aidl.ISNAccountManagerService");
                str = getUserId();
                reply.writeNoException();
                reply.writeString(str);
                return true;
            case 3: // logout
                data.enforceInterface("com.ixraren.account.aidl.ISNAccountManagerService");
                logout();
                reply.writeNoException();
                return true;
            case 4: // login
                data.enforceInterface("com.ixraren.account.aidl.ISNAccountManagerService");
                Bundle params = null;
                if (0 != data.readInt()) {
                    params = Bundle.CREATOR.createFromParcel(data);
                }
                // The listener binder is wrapped so login can call back into the caller's process.
                SNHttpListener listener = SNHttpListenerStub.asInterface(data.readStrongBinder());
                boolean res = login(params, listener);
                reply.writeNoException();
                reply.writeInt(res ? 1 : 0);
                return true;
        }
        // Unknown codes fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
}
