/*
 * Robolectric tests that run a media renderer and a controller in one process through the static
 * intent helpers of the UI receiver, with the SDK service created by hand. Each listener interface
 * is replaced by a dynamic proxy that logs every call as its name and arguments, so the tests
 * compare exact event sequences. run stands in for the system: it hands each started-service
 * intent to the service's onStartCommand, then moves the main looper's clock forward. The second
 * test casts a stream URL and checks what the controller reports about the renderer, and the ft
 * list.
 */
package com.zalnera.dlna;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalnera.sdk.PPTVSdkMgr;
import com.zalnera.sdk.SdkScreen;
import com.zalnera.streamingsdk.PPStreamingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DLNASdkUIReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ServiceController<DLNASdkService> service;

    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // Arguments are cloned before they are rewritten, so the caller's array is left alone. A
        // null argument array, from a method with no parameters, becomes empty and is logged as
        // "onPlay []". Any List argument is collapsed into the concatenated uuids of its device
        // entries, so one device reads as [tv-1].
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] shown = args == null ? new Object[0] : args.clone();
            for (int i = 0; i < shown.length; i++) {
                if (shown[i] instanceof List) {
                    StringBuilder uuids = new StringBuilder();
                    for (Object d : (List<?>) shown[i]) {
                        uuids.append(((DLNADeviceInfo) d).uuid);
                    }
                    shown[i] = uuids;
                }
            }
            events.add(method.getName() + " " + Arrays.toString(shown));
            return null;
        });
    }

    /** Hands the commands sent to DLNASdkService to it, as the system does, then runs the main looper for ms. */
    private void run(long ms) {
        Intent intent;
        // Robolectric only queues started services, so each queued intent is drained and delivered
        // in order before time moves on.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void controlsARendererAndHearsItsStateAndPosition() throws Exception {
        PPTVSdkMgr sdk = PPTVSdkMgr.getInstance();
        sdk.init(app, null, "tunnel=3033", app.getCacheDir().getPath());
        sdk.setOnDMCListener(record(OnDMCListener.class));
        sdk.setOnDMRListener(record(OnDMRListener.class));
        // The service is created before the receiver helpers are called, so run has a target for
        // the intents they queue.
        service = Robolectric.buildService(DLNASdkService.class).create();
        DLNASdkUIReceiver.initSdk(app);
        DLNASdkUIReceiver.startDMR(app, "Living room", "tv-1", null, "ANDROIDTV,NETWORK");
        DLNASdkUIReceiver.startDMC(app);
        run(0);
        // Passing events.toString() as the message prints the whole log if the renderer never
        // shows up.
        assertTrue(events.toString(), events.contains("onDeviceListChanged [tv-1]"));

        events.clear();
        DLNASdkUIReceiver.DMC_SetUri(app, "tv-1", "http://127.0.0.1:1/film.mp4");
        DLNASdkUIReceiver.DMC_Play(app, "tv-1");
        run(0);
        // The total time is set after play. The following 3000 ms of looper time produce position
        // reports 1, 2 and 3 with a total of 600, while the earlier reports still show a total of
        // 0.
        DLNASdkUIReceiver.DMR_SetTotalTime(app, 600);
        run(3000);
        assertEquals(Arrays.asList("onGetPosition [tv-1, 0, 0]", "onSetURI [http://127.0.0.1:1/film.mp4, , 127.0.0.1, 0]",
                "onPlayStateChanged [tv-1, STOPPED]", "onPlay []", "onPlayStateChanged [tv-1, PLAYING]",
                "onGetMediaUri [tv-1, http://127.0.0.1:1/film.mp4]", "onSetUrl [tv-1, 0]", "onGetPosition [tv-1, 0, 0]",
                "onGetPosition [tv-1, 1, 600]", "onGetPosition [tv-1, 2, 600]", "onGetPosition [tv-1, 3, 600]"), events);

        events.clear();
        // A seek to 100 is expected to reach the renderer as 99, and the controller then reads 99
        // too. The pause should be followed by the PAUSED_PLAYBACK state change within the 1000 ms
        // run.
        DLNASdkUIReceiver.DMC_Seek(app, "tv-1", 100);
        run(0);
        DLNASdkUIReceiver.DMC_Pause(app, "tv-1");
        run(1000);
        assertEquals(Arrays.asList("onSeek [99]", "onPause []", "onPlayStateChanged [tv-1, PAUSED_PLAYBACK]"), events);
        assertEquals(99, sdk.DMC_GetPosition("tv-1"));
        service.destroy();
    }

    @Test
    public void castsAPptvStreamToARenderer() throws Exception {
        PPTVSdkMgr sdk = PPTVSdkMgr.getInstance();
        sdk.init(app, null, "tunnel=3033", app.getCacheDir().getPath());
        sdk.setOnDMCListener(record(OnDMCListener.class));
        service = Robolectric.buildService(DLNASdkService.class).create();
        DLNASdkUIReceiver.startDMR(app, "Living room", "tv-1", null, "ANDROIDTV");
        run(0);
        // The play info is set only around the cast and cleared in finally, because it is static
        // state that later tests would otherwise see.
        PPStreamingSDK.setPlayInfo(SdkScreen.BOXPLAY);
        try {
            sdk.DMC_SetUrl("tv-1", SdkScreen.playString("http://127.0.0.1:1/live/ch1.m3u8?ft=1"));
            run(0);
            // run drains only the intents queued before its idle, so a second pass delivers any
            // intent started while the first pass ran the looper.
            run(0);
        } finally {
            PPStreamingSDK.setPlayInfo(null);
        }
        assertEquals("http://127.0.0.1:1/live/ch1.m3u8?ft=1", sdk.DMC_GetMediaUri("tv-1"));
        assertEquals("PLAYING", sdk.DMC_GetTransportState("tv-1"));
        assertTrue(events.toString(), events.contains("onSetUrl [tv-1, 0]"));
        // After casting a URL whose query carries ft=1, the list is expected to hold 0 and 1.
        assertEquals(Arrays.asList(0, 1), sdk.getFtList());

        // A vid= string given in place of a play URL is expected to bring onSetUrl with result 2.
        sdk.DMC_SetUrl("tv-1", "vid=1001");
        run(0);
        assertTrue(events.toString(), events.contains("onSetUrl [tv-1, 2]"));
        service.destroy();
    }
}
