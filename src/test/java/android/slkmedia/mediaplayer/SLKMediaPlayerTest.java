/*
 * Tests SLKMediaPlayer's Java side with its native methods replaced by ShadowEngine. The shadow
 * records each call in a shared list and keeps the weak reference and player passed to
 * native_setup. Engine events are injected by calling the private static postEventFromNative
 * reflectively with that weak reference; one helper then drains the player's callback looper and
 * the main looper, and the other does not wait. The tests cover how events reach a mode 2
 * VideoView's listener, how a Uri data source reaches the engine, the refusal of a second data
 * source and a release made from inside a completion callback.
 */
package android.slkmedia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mode 2: the native engine's Java side, fed the events the engine would send through postEventFromNative. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SLKMediaPlayerTest.ShadowEngine.class)
public class SLKMediaPlayerTest {

    /** Plays the native engine: records what the Java side hands it. */
    @Implements(SLKMediaPlayer.class)
    public static class ShadowEngine {
        /**
         * Synchronized because the player's callback thread can append, as with finalize after a
         * release in the last test, while the test thread reads. Being static, it outlives each
         * test, so setUp clears it.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Only the most recently set up player is kept. Its weak reference is the first argument
         * every injected event carries, so events reach that player.
         */
        static WeakReference<?> engineRef;
        static SLKMediaPlayer engine;
        @RealObject SLKMediaPlayer realObject;

        @Implementation
        protected void native_setup(Object weakThis, int mediaPlayerID, int saveLocalVideoType, int dashLocalServerPort, String headers) {
            engineRef = (WeakReference<?>) weakThis;
            engine = realObject;
        }

        @Implementation
        protected void native_setDataSource(String uri, int sourcetype) {
            calls.add("dataSource " + uri + " " + sourcetype);
        }

        @Implementation
        protected void native_prepareAsync() {
            calls.add("prepareAsync");
        }

        @Implementation
        protected void native_start() {
            calls.add("start");
        }

        @Implementation
        protected int native_getDuration() {
            // A fixed duration lets the test see when the Java side asks the engine: 0 before
            // prepared, 60000 after.
            return 60000;
        }

        @Implementation
        protected void native_finalize() {
            calls.add("finalize");
        }
    }

    @Before
    public void setUp() {
        ShadowEngine.calls.clear();
    }

    private static void engineSends(int what, int arg1, int arg2) {
        engineSendsNoWait(what, arg1, arg2);
        // Draining the callback looper and then the main looper delivers the event through to the
        // listener, which the test expects on the main thread.
        shadowOf(ShadowEngine.engine.mediaPlayerCallbackHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void engineSendsNoWait(int what, int arg1, int arg2) {
        // The arguments are passed in the order what, arg1, arg2, then a null object.
        ReflectionHelpers.callStaticMethod(SLKMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, ShadowEngine.engineRef), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2), ClassParameter.from(Object.class, null));
    }

    @Test
    public void nativeModePlaysThroughTheEngineAndHandsItsEventsToTheListenerOnTheMainThread() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoView view = new VideoView(activity);
        MediaPlayer.MediaPlayerOptions options = new MediaPlayer.MediaPlayerOptions();
        options.mediaPlayerMode = 2;
        view.initialize(options);
        final List<Thread> callbackThreads = new ArrayList<>();
        SLKVideoViewTest.RecordingListener listener = new SLKVideoViewTest.RecordingListener() {
            @Override
            public void onPrepared() {
                // Records the calling thread, so the test can check that prepared was delivered on
                // the main looper's thread.
                callbackThreads.add(Thread.currentThread());
                super.onPrepared();
            }
        };
        view.setListener(listener);

        view.setDataSource("http://127.0.0.1:8089/live/1.m3u8", 3);
        view.prepareAsync();
        // This start is made before any prepared event, so no start call may appear in the
        // recorded engine calls.
        view.start(); // refused: not prepared yet
        assertEquals("[dataSource http://127.0.0.1:8089/live/1.m3u8 3, prepareAsync]", ShadowEngine.calls.toString());
        assertEquals(0, view.getDuration());

        engineSends(1, 0, 0); // prepared
        assertEquals(Looper.getMainLooper().getThread(), callbackThreads.get(0));
        assertEquals(60000, view.getDuration());
        view.start();
        assertTrue(view.isPlaying());
        // Info 401 and 402 are expected to turn isPlaying off and back on.
        engineSends(3, 401, 0); // buffering start
        assertFalse(view.isPlaying());
        engineSends(3, 402, 0); // buffering end
        assertTrue(view.isPlaying());
        // The expected list shows how each code maps: 4 gives buffering 50, 6 gives seek complete,
        // 7 gives size 640x360, 5 gives completion and 2 gives error 1,0.
        engineSends(4, 50, 0);
        engineSends(6, 0, 0);
        engineSends(7, 640, 360);
        engineSends(5, 0, 0); // playback complete
        assertFalse(view.isPlaying());
        engineSends(2, 1, 0);

        assertEquals("[prepared, info 401, info 402, buffering 50, seek complete, size 640x360, completion, error 1,0]",
                listener.events.toString());
        view.release();
        // Release must end with native_finalize as the engine's last recorded call.
        assertEquals("finalize", ShadowEngine.calls.get(ShadowEngine.calls.size() - 1));
    }

    @Test
    public void aUriDataSourceReachesTheEngineWhole() throws Exception {
        SLKMediaPlayer player = new SLKMediaPlayer(null, 1, 0, 0, null);
        // The whole Uri, query string included, must reach the engine as given, together with the
        // source type.
        player.setDataSource(RuntimeEnvironment.getApplication(), Uri.parse("http://127.0.0.1:8089/vod/a.m3u8?token=1"), 3);
        assertEquals("[dataSource http://127.0.0.1:8089/vod/a.m3u8?token=1 3]", ShadowEngine.calls.toString());
        try {
            // A second setDataSource without a stop between must throw IllegalStateException.
            player.setDataSource("http://127.0.0.1:8089/vod/b.m3u8", 3);
            fail("a second data source before a stop must be refused");
        } catch (IllegalStateException expected) {
        }
        player.release();
    }

    /**
     * The timeout turns a hang during release into a failure, since release here runs on the
     * engine's callback thread.
     */
    @Test(timeout = 10000)
    public void releaseFromAnEngineCallbackReturns() throws Exception {
        final SLKMediaPlayer player = new SLKMediaPlayer(null, 1, 0, 0, null);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
            }
        });
        player.setDataSource("http://127.0.0.1:8089/vod/a.mp4", 3);
        // The event is not waited on: the callback looper runs on its own thread, which delivers
        // completion and calls release.
        engineSendsNoWait(5, 0, 0);
        // Joining that thread waits until release has ended it, so finalize is recorded before the
        // assertion.
        player.mediaPlayerCallbackHandler.getLooper().getThread().join(); // the engine thread ends with release()
        assertEquals("finalize", ShadowEngine.calls.get(ShadowEngine.calls.size() - 1));
    }
}
