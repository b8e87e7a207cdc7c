package com.ixraren.account.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each method runs across processes through SNAccountManagerStub and SNAccountManagerProxy, so it
 * may throw RemoteException if the other side dies.
 */
public interface SNAccountManagerService extends IInterface {

    /**
     *
     * @return the token of the account
     */
    String getToken() throws RemoteException;

    /**
     * @param extras login options
     * @param listener be called back while doing the login job
     * @return true if the login is completed otherwise return false
     */
    boolean login(Bundle extras, SNHttpListener listener) throws RemoteException;

    /**
     * 用户注销
     */
    void logout() throws RemoteException;

    /**
     *
     * @return the user id of the account
     */
    String getUserId() throws RemoteException;

}
