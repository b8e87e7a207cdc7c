/*
 * Immutable cookie record that travels through Binder calls, such as the cookie list passed to
 * SNHttpListener.onCookiesReceived; CREATOR rebuilds it from a Parcel.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SNCookie implements Parcelable {

    public final String name;

    public final String value;

    public final String comment;

    public final String domain;

    public final Date expiryDate;

    public final String path;

    public final boolean secure;

    public final int version;

    public static final Parcelable.Creator<SNCookie> CREATOR = new SNCookieCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; the expiry date travels as a
     * Serializable and secure as a byte where 1 means true.
     */
    public SNCookie(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.comment = in.readString();
        this.domain = in.readString();
        this.expiryDate = (Date)in.readSerializable();
        this.path = in.readString();
        this.secure = in.readByte() == 1;
        this.version = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Combines only name and value: for name "a" and value "b", 17*31+97=624, then
     * 624*31+98=19442.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + name.hashCode();
        result = result * 31 + value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SNCookie {name=").append(name);
        buf.append(", value=").append(value).append(", comment=").append(comment);
        buf.append(", domain=").append(domain).append(", expiryDate=").append(expiryDate);
        buf.append(", path=").append(path).append(", secure=").append(secure);
        buf.append(", version=").append(version).append("}");
        return buf.toString();
    }


    /**
     * This order must stay in step with the Parcel constructor; a new field has to be added at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(comment);
        dest.writeString(domain);
        dest.writeSerializable(expiryDate);
        dest.writeString(path);
        dest.writeByte((byte)(secure ? 1 : 0));
        dest.writeInt(version);
    }

}
