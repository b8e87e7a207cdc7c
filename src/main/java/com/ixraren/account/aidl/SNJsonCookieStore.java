/*
 * Parcelable holder for a JSON string and a set of cookies stored column-wise, where the same
 * index in each list describes one cookie. It is built only from a Parcel, and toCookieStore turns
 * the columns into Apache HttpClient cookies.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SNJsonCookieStore implements Parcelable {

    private String json;

    /**
     * Column of cookie names; its size sets how many cookies toCookieStore builds, so every other
     * list must be at least as long.
     */
    private List<String> names = null;

    private List<String> values = null;

    private List<String> comments = null;

    private List<String> domains = null;

    private List<Date> expiryDates = null;

    private List<String> paths = null;

    private List<Boolean> secures = null;

    private List<Integer> versions = null;

    public static final Parcelable.Creator<SNJsonCookieStore> CREATOR = new SNJsonCookieStoreCreator();

    /**
     * Lists are read in the order writeToParcel writes them; a list written as null is read back
     * as null.
     */
    private SNJsonCookieStore(Parcel in) {
        this.json = in.readString();
        this.names = in.readArrayList(String.class.getClassLoader());
        this.values = in.readArrayList(String.class.getClassLoader());
        this.comments = in.readArrayList(String.class.getClassLoader());
        this.domains = in.readArrayList(String.class.getClassLoader());
        this.expiryDates = in.readArrayList(Long.class.getClassLoader());
        this.paths = in.readArrayList(String.class.getClassLoader());
        this.secures = in.readArrayList(Boolean.class.getClassLoader());
        this.versions = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Package-visible entry used by SNJsonCookieStoreCreator; the marker byte is ignored and only
     * sets this signature apart from the private one.
     */
    SNJsonCookieStore(Parcel in, byte marker) {
        this(in);
    }


    /**
     * Returns null when no names were sent; otherwise it builds one BasicClientCookie per index,
     * e.g. names [a, b] yields two cookies, a built from element 0 of each list and b from element
     * 1.
     */
    public CookieStore toCookieStore() {
        CookieStore cookieStore = new BasicCookieStore();
        if (names == null) {
            return null;
        }
        for (int idx = 0; idx < names.size(); idx++) {
            BasicClientCookie cookie = new BasicClientCookie(names.get(idx), values.get(idx));
            cookie.setComment(comments.get(idx));
            cookie.setDomain(domains.get(idx));
            cookie.setExpiryDate(expiryDates.get(idx));
            cookie.setPath(paths.get(idx));
            cookie.setSecure(secures.get(idx));
            cookie.setValue(values.get(idx));
            cookie.setVersion(versions.get(idx));
            cookieStore.addCookie(cookie);
        }
        return cookieStore;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hashes only the JSON string.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + json.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SNJsonCookieStore {\n json=").append(json).append(", \n cookiestore=").append(toCookieStore())
                .append("\n}");
        return buf.toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
        dest.writeList(names);
        dest.writeList(values);
        dest.writeList(comments);
        dest.writeList(domains);
        dest.writeList(expiryDates);
        dest.writeList(paths);
        dest.writeList(secures);
        dest.writeList(versions);
    }
}
