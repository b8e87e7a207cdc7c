/*
 * Runs three player managers inside a RecyclerView of 20 items, with Robolectric's
 * ShadowMediaPlayer playing a 5 s video. The short-video manager must play in the chosen item's
 * container, mute, pause, resume, go full screen and back, and release its player. The vertical
 * manager must loop the video, and its play button must pause it. Scrolling the playing item fully
 * out of view must detach and stop the Ijk manager's player. Time moves only when the main looper
 * is idled, so playback positions follow the idle durations.
 */
package com.zt.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayersTest {
    /**
     * Each item's container carries this id, and the managers are given it to find the container
     * inside an item view.
     */
    private static final int CONTAINER_ID = 0x7f7f0001;
    /**
     * ShadowMediaPlayer answers from the media info registered for this source, so nothing needs
     * to listen on this address.
     */
    private static final String URL = "http://127.0.0.1:8089/short/1.mp4";
    /**
     * Collects each shadow as a media player is created, so the last entry belongs to the player
     * in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private RecyclerView recyclerView;

    /** A list of 20 items of 400 px, each with a video container. */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            // 400 px items in an 800 px high list leave exactly two items visible, which the
            // scroll test relies on.
            item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setId(CONTAINER_ID);
            item.addView(container);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to
            // create one.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 20;
        }
    }

    private static void idle(long ms) {
        // Advances the paused main looper by the given time, which also drives the shadowed
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        // Registers a 5000 ms duration and a 100 ms preparation delay for the URL; the idle times
        // in the tests are counted from these two numbers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(5000, 100));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new Items());
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(480, 800));
        // Lets layout run so the items are attached before a test looks up their containers.
        idle(100);
    }

    private View containerAt(int position) {
        // findViewByPosition returns null for an item that is not laid out, so only attached
        // positions can be asked for.
        return recyclerView.getLayoutManager().findViewByPosition(position).findViewById(CONTAINER_ID);
    }

    @Test
    public void theShortVideoPlaysInTheItemAndIsPausedMutedFullScreenAndReleased() {
        ShortVideoPlayerManager manager = ShortVideoPlayerManager.getInstance();
        manager.videoPlayerByBlack(null, recyclerView, CONTAINER_ID, 1, URL, "title", null, ImageLoader.getInstance(), false);
        ListIjkVideoView player = manager.getCurrentVideoPlayer();
        assertSame(containerAt(1), player.getParent());
        // 1100 ms is the 100 ms preparation plus 1000 ms of playback, hence position 1000.
        idle(1100);
        assertTrue(manager.isPlaying());
        assertEquals(1000, manager.getCurrentPosition());

        manager.setMute(true);
        // Muting must have set the newest media player's left volume to 0.
        assertEquals(0f, players.get(players.size() - 1).getLeftVolume(), 0f);
        manager.onPause();
        // A second of idle time while paused must leave the position at 1000.
        idle(1000);
        assertFalse(manager.isPlaying());
        assertEquals(1000, manager.getCurrentPosition());
        manager.onPlay();
        assertTrue(manager.isPlaying());

        // Full screen moves the player under android.R.id.content; the first back press returns it
        // to item 1 and reports true, and the second finds nothing to undo and returns false.
        player.findViewById(R.id.fullscreen).performClick();
        assertTrue(manager.isFullScreen());
        assertEquals(android.R.id.content, ((View) player.getParent()).getId());
        assertTrue(manager.onBackKeyPressed());
        assertSame(containerAt(1), player.getParent());
        assertFalse(manager.onBackKeyPressed());

        // destory detaches the player and releases the media player, whose shadow then reaches
        // END.
        manager.destory();
        assertNull(player.getParent());
        assertFalse(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void theVerticalVideoLoopsAndItsPlayButtonPauses() {
        VerticalVideoPlayerManager manager = VerticalVideoPlayerManager.getInstance();
        manager.videoPlayerbyVertical(null, recyclerView, CONTAINER_ID, 0, URL, "", "", ImageLoader.getInstance(), false);
        VerticalFullscreenVideoView player = manager.getCurrentVerticalVideoPlayer();
        assertSame(containerAt(0), player.getParent());
        // 4000 ms is the 100 ms preparation plus 3900 ms of playback, which is past 3000.
        idle(4000);
        assertTrue(manager.getCurrentPosition() > 3000);
        // 4000 + 1200 = 5200 ms, minus the 100 ms preparation leaves 5100 ms of playback, 100 ms
        // past the 5000 ms end, so the looped position is under 1000.
        idle(1200); // past the end of the 5 s video: it starts again
        assertTrue(manager.isPlaying());
        assertTrue(manager.getCurrentPosition() < 1000);

        player.findViewById(R.id.img_play).performClick();
        idle(500);
        assertFalse(manager.isPlaying());
        // Once paused, the play button is shown at alpha 0.7.
        assertEquals(0.7f, player.findViewById(R.id.img_play).getAlpha(), 0.01f);
        manager.onPlay();
        assertTrue(manager.isPlaying());
        manager.destory();
    }

    @Test
    public void scrollingThePlayingItemOutOfViewReleasesThePlayer() {
        IjkVideoPlayerManager manager = IjkVideoPlayerManager.getInstance();
        // The scroll listener is registered before playback starts, so it sees both scrolls.
        recyclerView.addOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, ImageLoader.getInstance(), true, true));
        manager.videoPlayerByBlack(null, recyclerView, CONTAINER_ID, 0, URL, "", null, ImageLoader.getInstance(), false);
        ListIjkVideoView player = manager.getCurrentVideoPlayer();
        idle(200);
        assertTrue(manager.isPlaying());

        recyclerView.scrollBy(0, 300); // item 0 still partly visible
        assertSame(containerAt(0), player.getParent());
        // After 600 px in total, the 400 px item 0 lies entirely above the top, so the listener
        // releases the player.
        recyclerView.scrollBy(0, 300);
        assertNull(player.getParent());
        assertFalse(manager.isPlaying());
        manager.destory();
    }
}
