package com.ixraren.account.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback that receives cookies and the JSON body of an HTTP response, possibly from another
 * process.
 */
public interface SNHttpListener extends IInterface {

    /**
     *
     * @param url when received the cookie-combined reponse with the given url
     * @param cookies the cookies from the http response
     * @param jsonbuf the json-formatted response data
     */
    void onCookiesReceived(String url, List<SNCookie> cookies, String jsonbuf) throws RemoteException;

}
