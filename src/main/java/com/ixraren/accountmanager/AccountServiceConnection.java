/*
 * Receives the account service binder, stores it on the owning HttpRequestTask and immediately
 * asks the remote service to log out. On disconnect it clears the stored reference so the owner
 * stops using a dead binder.
 */
package com.ixraren.accountmanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ixraren.account.aidl.SNAccountManagerStub;

/**
 * Description: Bind account service.
 */
final class AccountServiceConnection implements ServiceConnection {
    final HttpRequestTask owner;

    AccountServiceConnection(HttpRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        owner.accountService = SNAccountManagerStub.asInterface(service);
        try {
            // Any RemoteException is only logged, so a failed remote logout is silent to callers.
            owner.accountService.logout();
        } catch (RemoteException e) {
            Log.d("snaccountJar", "e = " + e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.accountService = null;
    }
}
