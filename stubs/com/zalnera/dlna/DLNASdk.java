/*
 * Every transport change goes through setState, which ignores a repeat of the current state. When
 * leaving PLAYING it folds the elapsed play time into position, then restarts or clears the
 * playingSince clock and sends key 144. Position counts whole seconds of uptime: with position 10
 * and playingSince 5500 ms before now, position() gives 15, capped at a known duration. Commands
 * reach the app only for the renderer it started, and every callback is dropped while no listener
 * is set.
 */
package com.zalnera.dlna;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native DLNA/UPnP stack behind DLNASdkService (a native library, not available here).
 * There is no LAN: the devices it knows are the ones this app starts (its renderer, its media server).
 * It keeps their list, answers a control point's set-uri/play/pause/stop/seek/volume/mute on a renderer
 * with the callbacks DLNASdkUIReceiver listens for (keys 141-149 to the control point; 103-109 to the app's
 * own renderer), keeps the renderer's transport state, position (seconds, advancing while playing),
 * duration and volume, and takes the renderer app's own reports (play, pause, total time...).
 * Media-server browsing, file transport and the HTTP file server are not part of it.
 */
public final class DLNASdk {
    public static final int RENDERER = 1;
    public static final int SERVER = 2;

    /** Receives the stack's callbacks: a key of the DLNA callback table and its values. */
    public interface Listener {
        void onCallback(int key, Bundle value);
    }

    private static final class Device {
        final String uuid;
        final String name;
        final int type;
        String caps = "";
        String state = "NO_MEDIA_PRESENT";
        String uri = "";
        long position;
        long playingSince = -1;
        long duration;
        long volume = 50;
        boolean mute;

        Device(String uuid, String name, int type) {
            this.uuid = uuid;
            this.name = name;
            this.type = type;
        }

        long position() {
            long now = SystemClock.uptimeMillis();
            long pos = playingSince < 0 ? position : position + (now - playingSince) / 1000;
            return duration > 0 ? Math.min(pos, duration) : pos;
        }
    }

    private static final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    private static Listener listener;
    private static String rendererUuid;
    private static String serverUuid;

    private DLNASdk() {
    }

    public static synchronized void init(Listener l) {
        listener = l;
    }

    public static synchronized void uninit() {
        listener = null;
        devices.clear();
        rendererUuid = null;
        serverUuid = null;
    }

    /** A search: reports the device lists. */
    public static synchronized void refresh() {
        // No network search happens here; only the devices this process started are ever listed.
        deviceListChanged(RENDERER);
        deviceListChanged(SERVER);
    }

    /** uuid and friendly name of each device of the type. */
    public static synchronized List<String[]> getDevices(int type) {
        List<String[]> list = new ArrayList<String[]>();
        for (Device d : devices.values()) {
            if (d.type == type) {
                list.add(new String[]{d.uuid, d.name});
            }
        }
        return list;
    }

    public static synchronized void startDMR(String name, String uuid, String caps) {
        Device d = new Device(uuid, name, RENDERER);
        d.caps = caps == null ? "" : caps;
        devices.put(uuid, d);
        rendererUuid = uuid;
        deviceListChanged(RENDERER);
    }

    public static synchronized void stopDMR() {
        if (rendererUuid != null) {
            devices.remove(rendererUuid);
            rendererUuid = null;
            deviceListChanged(RENDERER);
        }
    }

    public static synchronized void startDMS(String name, String uuid) {
        devices.put(uuid, new Device(uuid, name, SERVER));
        serverUuid = uuid;
        deviceListChanged(SERVER);
    }

    public static synchronized void stopDMS() {
        if (serverUuid != null) {
            devices.remove(serverUuid);
            serverUuid = null;
            deviceListChanged(SERVER);
        }
    }

    // ---- control point (DMC) ----

    public static synchronized void setUri(String uuid, String uri) {
        Device d = renderer(uuid);
        Bundle result = bundle(uuid);
        result.putInt("error", d == null || uri == null || uri.isEmpty() ? 1 : 0);
        if (d != null && uri != null && !uri.isEmpty()) {
            d.uri = uri;
            d.position = 0;
            d.playingSince = -1;
            d.duration = 0;
            toRenderer(d, 109, "uri", uri);
            setState(d, "STOPPED");
            Bundle media = bundle(uuid);
            media.putString("uri", uri);
            callback(145, media);
        }
        callback(149, result);
    }

    public static synchronized void play(String uuid) {
        Device d = renderer(uuid);
        if (d != null && !d.uri.isEmpty()) {
            toRenderer(d, 103, null, null);
            setState(d, "PLAYING");
        }
    }

    public static synchronized void pause(String uuid) {
        Device d = renderer(uuid);
        if (d != null && "PLAYING".equals(d.state)) {
            toRenderer(d, 104, null, null);
            setState(d, "PAUSED_PLAYBACK");
        }
    }

    public static synchronized void stop(String uuid) {
        Device d = renderer(uuid);
        if (d != null && !d.uri.isEmpty()) {
            toRenderer(d, 105, null, null);
            setState(d, "STOPPED");
            d.position = 0;
        }
    }

    public static synchronized void seek(String uuid, long position) {
        Device d = renderer(uuid);
        if (d != null) {
            d.position = position;
            if (d.playingSince >= 0) {
                d.playingSince = SystemClock.uptimeMillis();
            }
            if (uuid.equals(rendererUuid)) {
                Bundle b = new Bundle();
                b.putLong("position", position);
                callback(106, b);
            }
        }
    }

    public static synchronized void setVolume(String uuid, long volume) {
        Device d = renderer(uuid);
        if (d != null) {
            d.volume = volume;
            toRenderer(d, 107, "volume", volume);
            reportVolume(uuid);
        }
    }

    public static synchronized void setMute(String uuid, boolean mute) {
        Device d = renderer(uuid);
        if (d != null) {
            d.mute = mute;
            toRenderer(d, 108, "mute", mute);
            reportMute(uuid);
        }
    }

    public static synchronized void reportState(String uuid) {
        Device d = renderer(uuid);
        if (d != null) {
            Bundle b = bundle(uuid);
            b.putString("state", d.state);
            callback(144, b);
        }
    }

    public static synchronized void reportVolume(String uuid) {
        Device d = renderer(uuid);
        if (d != null) {
            Bundle b = bundle(uuid);
            b.putLong("volume", d.volume);
            callback(142, b);
        }
    }

    public static synchronized void reportMute(String uuid) {
        Device d = renderer(uuid);
        if (d != null) {
            Bundle b = bundle(uuid);
            b.putBoolean("mute", d.mute);
            callback(143, b);
        }
    }

    public static synchronized void reportCaps(String uuid) {
        Device d = renderer(uuid);
        if (d != null) {
            Bundle b = bundle(uuid);
            b.putString("caps", d.caps);
            callback(148, b);
        }
    }

    public static synchronized String getTransportState(String uuid) {
        Device d = renderer(uuid);
        return d == null ? "NO_MEDIA_PRESENT" : d.state;
    }

    public static synchronized long getPosition(String uuid) {
        Device d = renderer(uuid);
        return d == null ? 0 : d.position();
    }

    public static synchronized long getDuration(String uuid) {
        Device d = renderer(uuid);
        return d == null ? 0 : d.duration;
    }

    public static synchronized long getVolume(String uuid) {
        Device d = renderer(uuid);
        return d == null ? 0 : d.volume;
    }

    public static synchronized boolean getMute(String uuid) {
        Device d = renderer(uuid);
        return d != null && d.mute;
    }

    public static synchronized String getMediaUri(String uuid) {
        Device d = renderer(uuid);
        return d == null ? null : d.uri;
    }

    public static synchronized String getCaps(String uuid) {
        Device d = renderer(uuid);
        return d == null ? null : d.caps;
    }

    /** The renderer plays any http address. */
    public static synchronized String getProtocols(String uuid) {
        return renderer(uuid) == null ? null : "http-get:*:*:*";
    }

    // ---- this app's renderer (DMR) reporting what its player does ----

    public static synchronized void rendererPlayed() {
        Device d = renderer(rendererUuid);
        if (d != null) {
            setState(d, "PLAYING");
        }
    }

    public static synchronized void rendererPaused() {
        Device d = renderer(rendererUuid);
        if (d != null) {
            setState(d, "PAUSED_PLAYBACK");
        }
    }

    public static synchronized void rendererStopped() {
        Device d = renderer(rendererUuid);
        if (d != null) {
            setState(d, "STOPPED");
        }
    }

    public static synchronized void rendererSought(long position) {
        Device d = renderer(rendererUuid);
        if (d != null) {
            d.position = position;
            if (d.playingSince >= 0) {
                d.playingSince = SystemClock.uptimeMillis();
            }
        }
    }

    public static synchronized void rendererVolume(long volume) {
        Device d = renderer(rendererUuid);
        if (d != null) {
            d.volume = volume;
            reportVolume(d.uuid);
        }
    }

    public static synchronized void rendererMute(boolean mute) {
        Device d = renderer(rendererUuid);
        if (d != null) {
            d.mute = mute;
            reportMute(d.uuid);
        }
    }

    public static synchronized void rendererUri(String uri) {
        Device d = renderer(rendererUuid);
        if (d != null) {
            d.uri = uri == null ? "" : uri;
        }
    }

    public static synchronized void rendererTotalTime(long duration) {
        Device d = renderer(rendererUuid);
        if (d != null) {
            d.duration = duration;
        }
    }

    // ---- internals ----

    private static Device renderer(String uuid) {
        Device d = uuid == null ? null : devices.get(uuid);
        return d != null && d.type == RENDERER ? d : null;
    }

    private static void setState(Device d, String state) {
        if (state.equals(d.state)) {
            return;
        }
        if ("PLAYING".equals(d.state)) {
            d.position = d.position();
        }
        d.playingSince = "PLAYING".equals(state) ? SystemClock.uptimeMillis() : -1;
        d.state = state;
        reportState(d.uuid);
    }

    /** A command that reached this app's own renderer goes to the app (keys 103-109). */
    private static void toRenderer(Device d, int key, String name, Object value) {
        if (!d.uuid.equals(rendererUuid)) {
            return;
        }
        Bundle b = new Bundle();
        if (value instanceof String) {
            b.putString(name, (String) value);
            // The sender's address is fixed to loopback here. Only String-valued commands carry
            // it, and the only such command is key 109 with the uri.
            b.putString("remoteip", "127.0.0.1");
        } else if (value instanceof Long) {
            b.putLong(name, (Long) value);
        } else if (value instanceof Boolean) {
            b.putBoolean(name, (Boolean) value);
        }
        callback(key, b);
    }

    private static void deviceListChanged(int type) {
        Bundle b = new Bundle();
        b.putInt("devicetype", type);
        callback(101, b);
    }

    private static Bundle bundle(String uuid) {
        Bundle b = new Bundle();
        b.putString("uuid", uuid);
        return b;
    }

    private static void callback(int key, Bundle value) {
        if (listener != null) {
            listener.onCallback(key, value);
        }
    }
}
