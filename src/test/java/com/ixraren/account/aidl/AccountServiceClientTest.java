/*
 * Exercises an account service through its binder interface and checks that several parcelable
 * types survive a parcel round trip. The first test puts one credential pair into
 * AccountManagerService's static accounts map and registers the service's binder with the shadow
 * application so that bindService delivers it. It wraps that binder with
 * SNAccountManagerStub.asInterface, and login results then come back as cookies and a JSON answer
 * through a listener. The second test writes raw field values into parcels in the order each
 * CREATOR reads them, builds objects from those parcels, writes the objects out through roundTrip
 * and reads them back, so both the read and the write side of each type are checked.
 */
package com.ixraren.account.aidl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixraren.mobile.ppaccount.accountinfo.aidl.PPTVAccountResultInfo;
import com.ixraren.mobile.snaccount.AccountManagerService;

import org.apache.http.client.CookieStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceClientTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theBoundAccountServiceSignsInAndHandsItsCookiesToTheListener() throws Exception {
        // The map is static, so the credential must be in place before login is called.
        AccountManagerService.accounts.put("13800000001", "secret01");
        Intent intent = new Intent("com.ixraren.account.services.AccountManager").setPackage(app.getPackageName());
        IBinder binder = Robolectric.setupService(AccountManagerService.class).onBind(intent);
        // This mapping tells the shadow application which component and binder to deliver when
        // bindService is called with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, AccountManagerService.class), binder);
        // A one-element array lets the anonymous connection pass the interface back to the test
        // method.
        SNAccountManagerService[] bound = new SNAccountManagerService[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = SNAccountManagerStub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, and idling it delivers the binder
        // before bound[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        SNAccountManagerService account = bound[0];
        // Requires asInterface to have returned the proxy type, so the later calls go through
        // SNAccountManagerProxy rather than straight to the service.
        assertTrue(account instanceof SNAccountManagerProxy);

        List<SNCookie> received = new ArrayList<SNCookie>();
        String[] answer = new String[1];
        // asBinder returns the listener itself, so the stub can be passed across the service
        // interface as a binder.
        SNHttpListenerStub listener = new SNHttpListenerStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void onCookiesReceived(String url, List<SNCookie> cookies, String json) {
                received.addAll(cookies);
                answer[0] = json;
            }
        };
        Bundle extras = new Bundle();
        extras.putString("username", "13800000001");
        extras.putString("password", "wrong01");
        // A wrong password must return false, deliver no cookies and leave the user id unset.
        assertFalse(account.login(extras, listener));
        assertTrue(received.isEmpty());
        assertNull(account.getUserId());

        // The same bundle is reused, with only the password changed.
        extras.putString("password", "secret01");
        assertTrue(account.login(extras, listener));
        assertEquals("{\"errorCode\":\"0\"}", answer[0]);
        assertEquals("13800000001", account.getUserId());
        // The two cookies arrive in order: the name cookie first, then the key cookie, whose value
        // equals the token the service now reports.
        assertEquals(Arrays.asList("PPName=13800000001", "PPKey=" + account.getToken()),
                Arrays.asList(received.get(0).name + "=" + received.get(0).value, received.get(1).name + "=" + received.get(1).value));

        account.logout();
        assertNull(account.getToken());
    }

    /**
     * Writes the object into a fresh parcel and rewinds it, so the caller's createFromParcel reads
     * exactly what writeToParcel produced.
     */
    private static Parcel roundTrip(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void theParcelablesSurviveAParcelRoundTrip() {
        // Values are written in the field order that toString lists: name, value, comment, domain,
        // a serialized Date expiry, path, a byte for secure (1 reads as true) and an int version.
        Parcel in = Parcel.obtain();
        in.writeString("PPKey");
        in.writeString("k1");
        in.writeString("session");
        in.writeString("passport.example");
        in.writeSerializable(new Date(1500000000000L));
        in.writeString("/");
        in.writeByte((byte) 1);
        in.writeInt(1);
        // Rewinding is required before reading; without it, createFromParcel would start after the
        // written data.
        in.setDataPosition(0);
        SNCookie cookie = SNCookie.CREATOR.createFromParcel(roundTrip(SNCookie.CREATOR.createFromParcel(in)));
        assertEquals("SNCookie {name=PPKey, value=k1, comment=session, domain=passport.example, expiryDate="
                + new Date(1500000000000L) + ", path=/, secure=true, version=1}", cookie.toString());

        in = Parcel.obtain();
        // The store reads a JSON string and then eight lists, one per cookie field in the same
        // order as above; with one element in each list, the store holds one cookie.
        in.writeString("{}");
        for (List<?> column : Arrays.asList(Arrays.asList("PPKey"), Arrays.asList("k1"), Arrays.asList("c"),
                Arrays.asList("passport.example"), Arrays.asList(new Date(4102444800000L)), Arrays.asList("/"),
                Arrays.asList(true), Arrays.asList(0))) {
            in.writeList(column);
        }
        in.setDataPosition(0);
        // toCookieStore converts to the HTTP client CookieStore, so the cookie is checked through
        // the standard Cookie accessors.
        CookieStore store = SNJsonCookieStore.CREATOR.createFromParcel(roundTrip(SNJsonCookieStore.CREATOR.createFromParcel(in))).toCookieStore();
        assertEquals("PPKey", store.getCookies().get(0).getName());
        assertEquals("k1", store.getCookies().get(0).getValue());
        assertEquals("passport.example", store.getCookies().get(0).getDomain());
        assertTrue(store.getCookies().get(0).isSecure());

        in = Parcel.obtain();
        // Keys and values are written as parallel lists, then the request type, then two flags
        // written as the strings "true" and "false".
        in.writeList(Arrays.asList("username"));
        in.writeList(Arrays.asList("13800000001"));
        in.writeInt(2);
        in.writeString("true");
        in.writeString("false");
        in.setDataPosition(0);
        SNUrlConnector connector = SNUrlConnector.CREATOR.createFromParcel(roundTrip(SNUrlConnector.CREATOR.createFromParcel(in)));
        assertEquals("SNUrlConnector {keys=[username], values=[13800000001], request_type=2, showEnable=true, httpsEnable=false}",
                connector.toString());

        // Only a and w are set; b stays null through the round trip, which shows that an unset
        // field comes back as null.
        PPTVAccountResultInfo info = new PPTVAccountResultInfo();
        info.a = "first";
        info.w = "last";
        PPTVAccountResultInfo copy = (PPTVAccountResultInfo) PPTVAccountResultInfo.CREATOR.createFromParcel(roundTrip(info));
        assertEquals("first", copy.a);
        assertNull(copy.b);
        assertEquals("last", copy.w);
    }
}
