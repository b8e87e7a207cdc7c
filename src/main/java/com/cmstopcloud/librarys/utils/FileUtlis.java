package com.cmstopcloud.librarys.utils;

import java.io.File;

/** Sizes of files on the device. */
public class FileUtlis {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** The size of the file, or of the files under the folder, at {@code path}, in the unit {@code sizeType}. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        // The factor is 1024 to the power -(sizeType - 1). For example, with SIZETYPE_MB,
        // 3,145,728 bytes gives 3.0.
        return Math.pow(1024, -(sizeType - 1)) * size(new File(path));
    }

    private static long size(File file) {
        // A path that does not exist gives 0, since File.length() returns 0 for it.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles() is null for an unreadable folder, which then counts as empty.
        for (File child : files == null ? new File[0] : files) {
            size += size(child);
        }
        return size;
    }
}
