package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.officialaccount.entity.PlatformItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/** App-wide storage helpers of the CmsTop base library. */
public class AppUtil {
    private static final String READED_PREFS = "readed";
    private static final String KEY_READED = "readed_string";

    /** Adds an id to the comma-separated string of read items kept in the preferences. */
    public static synchronized void addStringToReadedString(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(READED_PREFS, Context.MODE_PRIVATE);
        String readed = prefs.getString(KEY_READED, "");
        // Commas are added around both sides so that "12" does not match within "123". An id
        // already present is not added again.
        if (("," + readed + ",").contains("," + id + ",")) {
            return;
        }
        // The first id is stored alone, without a leading comma.
        prefs.edit().putString(KEY_READED, readed.isEmpty() ? id : readed + "," + id).apply();
    }

    /** Keeps a serializable object under a key, in a file of the app's cache folder "locate". */
    public static synchronized void saveDataToLocate(Context context, String key, Object data) {
        // The folder is under getFilesDir(). The key is used as the file name, so it must be a
        // valid one.
        File dir = new File(context.getFilesDir(), "locate");
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            // The data must be Serializable, or this cast throws ClassCastException. A failed
            // write is only printed, and a partly written file later loads as null.
            out.writeObject((Serializable) data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The object kept under the key, or null when there is none (or it can't be read). */
    public static synchronized Object loadDataFromLocate(Context context, String key) {
        File file = new File(new File(context.getFilesDir(), "locate"), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The device's first IPv4 address that is not the loopback, or "" when it has none. */
    public static String getLocalIP() {
        try {
            // A device with no interfaces, or any error, falls through to "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Four address bytes pick IPv4 over IPv6. Interfaces are taken in the order
                    // the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Marks the items whose content id is among the read ones as read ({@code isReaded} 1); gives the list back. */
    public static List<NewItem> setReadedProperty(Context context, List<NewItem> items) {
        // A null list is given back unchanged.
        if (items != null) {
            String readed = "," + context.getSharedPreferences(READED_PREFS, Context.MODE_PRIVATE).getString(KEY_READED, "") + ",";
            for (NewItem item : items) {
                // Matched with surrounding commas, the same way the ids are stored.
                if (readed.contains("," + item.getContentid() + ",")) {
                    item.setIsReaded(1);
                }
            }
        }
        return items;
    }

    /** Whether the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Marks the org-account items read before (kept as "PLATFORM" + content id) as read. */
    public static void setPlatformReadedProperty(Context context, List<PlatformItem> items) {
        if (items != null) {
            String readed = "," + context.getSharedPreferences(READED_PREFS, Context.MODE_PRIVATE).getString(KEY_READED, "") + ",";
            for (PlatformItem item : items) {
                // Only entries stored as "PLATFORM" followed by the id match. A null list is left
                // alone.
                if (readed.contains(",PLATFORM" + item.getContentid() + ",")) {
                    item.setIsReaded(1);
                }
            }
        }
    }
}
