package com.drabetro.ctmediacloud.util;

import java.io.File;

/** File helpers of the CMS client. */
public class FileUtils {
    /** Moves the file at {@code from} to {@code to}, replacing what is there; false when it could not. */
    public static boolean rename(String from, String to) {
        File target = new File(to);
        // An existing target is deleted first. If the move then fails, the old target is already
        // gone.
        if (target.exists() && !target.delete()) {
            return false;
        }
        return new File(from).renameTo(target);
    }
}
