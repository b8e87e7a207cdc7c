package com.ixraren.accountmanager.tools;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.client.CookieStore;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The account requests' HTTP client and the passport session cookies it carries.
 */
public final class HttpTools {
    /**
     * Shared by every client in the process. Each use locks on it, so a save never interleaves
     * with a copy.
     */
    private static final CookieStore savedCookies = new BasicCookieStore();

    /** A client with 30 s timeouts that sends the saved session cookies; through the system proxy if asked. */
    public static DefaultHttpClient createHttpClient(boolean useProxy, Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        // 30 * 1000 = 30,000 ms, both to connect and to wait for data.
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        String proxyHost = System.getProperty("http.proxyHost");
        if (useProxy && proxyHost != null && !proxyHost.isEmpty()) {
            // Port 80 is used when http.proxyPort is unset. A non-numeric value throws
            // NumberFormatException.
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port));
        }
        synchronized (savedCookies) {
            // Cookies are copied in. Cookies this client receives later stay in its own store
            // until saveCookies is called.
            for (Cookie cookie : savedCookies.getCookies()) {
                client.getCookieStore().addCookie(cookie);
            }
        }
        return client;
    }

    /** Keeps the cookies of a login answer for the next requests. */
    public static void saveCookies(CookieStore store) {
        synchronized (savedCookies) {
            for (Cookie cookie : store.getCookies()) {
                // A cookie with the same name, domain and path replaces the saved one. None are
                // removed here.
                savedCookies.addCookie(cookie);
            }
        }
    }

    /** Empties the given store, or the saved session cookies when it is null. */
    public static void clearCookies(CookieStore store) {
        // A store passed in is emptied, but the saved session cookies stay.
        synchronized (savedCookies) {
            (store == null ? savedCookies : store).clear();
        }
    }
}
