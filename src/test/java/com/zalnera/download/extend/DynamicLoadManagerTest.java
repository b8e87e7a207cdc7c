/*
 * Checks that DynamicLoadManager accepts a plugin only when its file's MD5 matches the checksum in
 * the config-center file for the current CPU architecture. It also checks that a file with a
 * mismatched checksum still counts as present locally. The plugin files are written into the
 * manager's filePath, and the config is rewritten between the two rounds of checks.
 */
package com.zalnera.download.extend;

import android.app.Application;

import com.zalnera.videoplayer.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DynamicLoadManagerTest {

    @Test
    public void findsAPluginWhoseFileHasTheConfiguredChecksum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new manager for this application.
        DynamicLoadManager.instance = null;
        DynamicLoadManager manager = DynamicLoadManager.getInstance(app);
        File lib = new File(manager.filePath, "libppbox.so");
        lib.getParentFile().mkdirs();
        Files.write(lib.toPath(), "engine".getBytes(StandardCharsets.UTF_8));
        File apk = new File(manager.filePath, "pptv_cloud.zip");
        Files.write(apk.toPath(), "plugin".getBytes(StandardCharsets.UTF_8));
        // The config's dependencies are keyed by this architecture string, so the manager finds
        // its entries.
        String arch = DynamicLoadManager.getCpuArch();

        writeConfig(app, arch, MD5.MD5_32(lib), MD5.MD5_32(apk));
        assertTrue(manager.isExist(PluginType.PPBOX));
        assertTrue(manager.isExist(PluginType.CLOUD_PLAY));
        // The cloud play plugin resolves to the .zip written here, although its configured link
        // ends in .apk.
        assertEquals(apk.getPath(), manager.getPluginFullName(PluginType.CLOUD_PLAY));

        // A mismatched library checksum makes isExist false, yet isLocalExist stays true because
        // the file is still on disk.
        writeConfig(app, arch, MD5.MD5_32("other"), MD5.MD5_32(apk));
        assertFalse(manager.isExist(PluginType.PPBOX));
        assertTrue(manager.isLocalExist(PluginType.PPBOX));
    }

    /**
     * Writes the config as the app-private file configcenter.txt, listing each plugin as a link
     * and checksum under the architecture key.
     */
    private static void writeConfig(Application app, String arch, String libSum, String apkSum) throws Exception {
        String dependencies = "{\"" + arch + "\":{"
                + "\"ppbox\":[{\"link\":\"http://cdn.example/libppbox.so\",\"checksum\":\"" + libSum + "\"}],"
                + "\"cloudplay\":[{\"link\":\"http://cdn.example/pptv_cloud.apk\",\"checksum\":\"" + apkSum + "\"}]}}";
        String config = "{\"resultcode\":1,\"configvalue\":{\"dependencies\":" + dependencies + "}}";
        try (OutputStream out = app.openFileOutput("configcenter.txt", 0)) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
        }
    }
}
