/*
 * Parcelable bundle of request settings: parallel key and value lists, a request type and two
 * flags held as strings. It is created only from a Parcel, so the field initialisers are
 * overwritten by the values read there.
 */
package com.ixraren.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SNUrlConnector implements Parcelable {

    /**
     * Paired with values by index.
     */
    private List<String> keys = null;

    private List<String> values = null;

    private int requestType = 1;
    
    private String showEnable = Boolean.toString(false);
    
    private String httpsEnable = Boolean.toString(true);

    public static final Parcelable.Creator<SNUrlConnector> CREATOR = new SNUrlConnectorCreator();

    private SNUrlConnector(Parcel in) {
        keys = in.readArrayList(String.class.getClassLoader());
        values = in.readArrayList(String.class.getClassLoader());
        requestType = in.readInt();
        showEnable = in.readString();
        httpsEnable = in.readString();
    }

    /**
     * Package-visible entry for SNUrlConnectorCreator; the marker byte is ignored.
     */
    SNUrlConnector(Parcel in, byte marker) {
        this(in);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hashes only the key and value lists.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = result * 31 + keys.hashCode();
        result = result * 31 + values.hashCode();
        return result;
    }

    /**
     * to string
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SNUrlConnector {keys=").append(keys).append(", values=").append(values);
        buf.append(", request_type=").append(requestType);
        buf.append(", showEnable=").append(showEnable);
        buf.append(", httpsEnable=").append(httpsEnable).append("}");
        return buf.toString();
    }

    /**
     * This order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(keys);
        dest.writeList(values);
        dest.writeInt(requestType);
        dest.writeString(showEnable);
        dest.writeString(httpsEnable);
    }

}
