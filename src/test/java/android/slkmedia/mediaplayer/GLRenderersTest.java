/*
 * Robolectric tests for the video preview and its GL renderers. The first test plays two clips,
 * each trimmed to its own window and played at its own speed, as a single timeline. It checks the
 * duration, the position across the clip boundary, a seek back, completion, and the error an empty
 * list gives. The second test switches every filter type on two renderers and polls until the
 * render thread has installed the matching filter class.
 */
package android.slkmedia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.slkmedia.mediaplayer.gpuimage.GPUImageAmaroFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageAntiqueFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBeautyFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBlackCatFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBrannanFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageBrooklynFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageCoolFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageCrayonFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageN1977Filter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageRGBFilter;
import android.slkmedia.mediaplayer.gpuimage.GPUImageSketchFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GLRenderersTest {

    /**
     * Registers a 20 s shadow media entry for the url so the shadow player can prepare it, then
     * returns a source played from startPos to endPos at the given speed.
     */
    private static MediaSource clip(String url, long startPos, long endPos, float speed) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(20000, 0));
        MediaSource source = new MediaSource();
        source.url = url;
        source.startPos = startPos;
        source.endPos = endPos;
        source.speed = speed;
        return source;
    }

    /**
     * Advances time in 50 ms steps, draining the player's callback looper before each main-looper
     * step and once more at the end. With ms 0 the loop is skipped and only the final drain runs,
     * which delivers pending callbacks such as prepared.
     */
    private static void run(GLVideoPreview preview, long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(preview.mMediaPlayerCallbackHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(preview.mMediaPlayerCallbackHandler.getLooper()).idle();
    }

    @Test
    public void playsAClipListAsOneTimeline() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        GLVideoPreview preview = new GLVideoPreview(activity);
        activity.setContentView(preview);
        SLKVideoViewTest.RecordingListener listener = new SLKVideoViewTest.RecordingListener();
        preview.initialize();
        preview.setListener(listener);
        preview.setMultiDataSource(new MediaSource[]{
                clip("http://127.0.0.1:8089/a.mp4", 0, 3000, 1.0f),
                clip("http://127.0.0.1:8089/b.mp4", 1000, 5000, 2.0f)}, 1);
        assertEquals(5000, preview.getDuration()); // 3 s of a, 4 s of b at double speed

        preview.prepareAsync();
        run(preview, 0);
        preview.start();
        run(preview, 1000);
        assertEquals("[prepared, info 2000]", listener.events.toString());
        // Positions get 60 ms of slack, a little more than one 50 ms step of run.
        assertEquals(1000, preview.getCurrentPosition(), 60);

        run(preview, 3000); // past the end of a: b plays from 1000
        assertEquals("[prepared, info 2000, info 2000]", listener.events.toString());
        assertEquals(3500, preview.getCurrentPosition(), 60);

        preview.seekTo(1500); // back into a
        run(preview, 100);
        // 1500 from the seek plus the 100 ms just run gives 1600.
        assertEquals(1600, preview.getCurrentPosition(), 60);
        run(preview, 6000);
        // 6000 ms is more than the 3500 ms left of the 5000 ms timeline, so this run reaches
        // completion.
        assertEquals("[prepared, info 2000, info 2000, info 2000, info 2000, completion]", listener.events.toString());
        preview.release();

        GLVideoPreview empty = new GLVideoPreview(activity);
        SLKVideoViewTest.RecordingListener emptyListener = new SLKVideoViewTest.RecordingListener();
        empty.initialize();
        empty.setListener(emptyListener);
        // An empty clip list fails at prepare, and the failure reaches the listener as error 301
        // instead of an exception.
        empty.setMultiDataSource(new MediaSource[0], 1);
        empty.prepareAsync();
        run(empty, 0);
        assertEquals("[error 301,0]", emptyListener.events.toString());
        empty.release();
    }

    /**
     * Indexed by filter type, so entry n is the class setFilter(n, …) has to install. Types 0 and
     * 11 both map to the RGB filter.
     */
    private static final Class<?>[] FILTERS = {GPUImageRGBFilter.class, GPUImageSketchFilter.class, GPUImageAmaroFilter.class,
            GPUImageAntiqueFilter.class, GPUImageBlackCatFilter.class, GPUImageBeautyFilter.class, GPUImageBrannanFilter.class,
            GPUImageN1977Filter.class, GPUImageBrooklynFilter.class, GPUImageCoolFilter.class, GPUImageCrayonFilter.class,
            GPUImageRGBFilter.class};

    /** The render thread switches the filter; frames (requestRender) wake it. */
    private static Class<?> filterAfterSwitch(Object renderer, Runnable requestRender, Class<?> expected) throws InterruptedException {
        Object filter = null;
        // Polls at most 400 times, about 5 ms apart, which is roughly two seconds. Each try
        // requests a frame so the render thread wakes and applies the pending filter. The loop
        // stops early once mWorkFilter has the expected class.
        for (int i = 0; i < 400 && (filter == null || filter.getClass() != expected); i++) {
            requestRender.run();
            Thread.sleep(5);
            filter = ReflectionHelpers.getField(renderer, "mWorkFilter");
        }
        // If mWorkFilter is still null after every try, this call throws a NullPointerException
        // and the test fails.
        return filter.getClass();
    }

    @Test
    public void filterTypesMapToTheNamedFilters() throws Exception {
        String filterDir = System.getProperty("java.io.tmpdir");
        final JavaGLVideoTextureView renderer = new JavaGLVideoTextureView();
        renderer.Setup();
        final DeprecatedGLVideoTextureView textureView = new DeprecatedGLVideoTextureView(Robolectric.setupActivity(Activity.class));
        // the view draws once its window hands it a surface texture
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 16, 16);
        for (int type = 0; type < FILTERS.length; type++) {
            // Each type is applied to both renderers, and each renderer has to show the mapped
            // class before the loop moves to the next type.
            renderer.setFilter(type, filterDir);
            assertSame(FILTERS[type], filterAfterSwitch(renderer, new Runnable() {
                public void run() {
                    renderer.requestRender();
                }
            }, FILTERS[type]));
            textureView.setFilter(type, filterDir);
            assertSame(FILTERS[type], filterAfterSwitch(textureView, new Runnable() {
                public void run() {
                    textureView.requestRender();
                }
            }, FILTERS[type]));
        }
        renderer.Finalize();
        textureView.release();
        assertFalse(((Thread) ReflectionHelpers.getField(textureView, "mRenderThread")).isAlive());
    }
}
