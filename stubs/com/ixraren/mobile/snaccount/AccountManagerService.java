package com.ixraren.mobile.snaccount;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixraren.account.aidl.SNAccountManagerStub;
import com.ixraren.account.aidl.SNCookie;
import com.ixraren.account.aidl.SNHttpListener;
import com.ixraren.account.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the separate PPTV account app (package com.ixraren.mobile.snaccount) and its Service behind the
 * AIDL ISNAccountManagerService: it signs in one of the accounts it was given ({@link #accounts}, name to
 * password), hands the session cookies and answer to the caller's SNHttpListener, answers getToken/getUserId for
 * the signed-in account and forgets it on logout. Declared in the manifest with the action
 * com.ixraren.account.services.AccountManager.
 */
public class AccountManagerService extends Service {
    public static final Map<String, String> accounts = new ConcurrentHashMap<String, String>();

    private String userId;
    private String token;

    private final SNAccountManagerStub binder = new SNAccountManagerStub() {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public void logout() {
            userId = null;
            token = null;
        }

        @Override
        public boolean login(Bundle extras, SNHttpListener listener) throws RemoteException {
            String name = extras == null ? null : extras.getString("username");
            String password = extras == null ? null : extras.getString("password");
            boolean ok = name != null && password != null && password.equals(accounts.get(name));
            List<SNCookie> cookies = new ArrayList<SNCookie>();
            if (ok) {
                userId = name;
                token = UUID.randomUUID().toString();
                cookies.add(cookie("PPName", userId));
                cookies.add(cookie("PPKey", token));
            }
            if (listener != null) {
                String url = UrlBuilder.server("ixraren.passport", "https://api.passport.video.example") + "/v3/login/ex_login.do";
                listener.onCookiesReceived(url, cookies, "{\"errorCode\":\"" + (ok ? "0" : "1") + "\"}");
            }
            return ok;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static SNCookie cookie(String name, String value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(name);
            parcel.writeString(value);
            parcel.writeString(null);
            parcel.writeString(Uri.parse(UrlBuilder.server("ixraren.passport", "https://api.passport.video.example")).getHost());
            parcel.writeSerializable(null);
            parcel.writeString("/");
            parcel.writeByte((byte) 0);
            parcel.writeInt(0);
            parcel.setDataPosition(0);
            return SNCookie.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
