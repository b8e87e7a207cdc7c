/*
 * Exercises the short-video feed for column 7. It must load the column's videos with type 1,
 * autoplay the first in the first row's container, record a like on the server and in the local
 * zans table, remember the mute switch and open comments. Media URLs are registered with
 * ShadowMediaPlayer so playback needs no network, and the shadow of every created player is
 * collected to check its volume. The ShortVideoPlayerManager singleton is torn down after each
 * test so that no player carries into the next.
 */
package com.drabetro.cloud.blackvideoList;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.blackvideoList.activity.BlackVideoListActivity;
import com.drabetro.cloud.blackvideoList.entity.VideoListEntity;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.events.DatabaseManager;
import com.zt.player.ShortVideoPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackVideoListActivityTest {
    private CmsServer server;
    /**
     * Shadows of every MediaPlayer created during the test, in creation order; the test reads the
     * last one as the current player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    static String video(int id) {
        // Port 9 on localhost; the URL is only a key into ShadowMediaPlayer's media table.
        return "http://127.0.0.1:9/short/" + id + ".mp4";
    }

    /** Short videos 501-503 of column 7, feed type {@code type}, their media known to the player. */
    static CmsServer startVideos(int type) throws Exception {
        JSONArray videos = new JSONArray();
        for (int id = 501; id <= 503; id++) {
            // Each URL is registered with a 5000 ms duration and a 100 ms preparation delay, so
            // the shadow player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video(id)), new ShadowMediaPlayer.MediaInfo(5000, 100));
            videos.add(new JSONObject().fluentPut("contentid", id).fluentPut("title", "视频" + id).fluentPut("type", type)
                    .fluentPut("columnid", 7).fluentPut("video_url", video(id)).fluentPut("appid", 308)
                    .fluentPut("accountId", 9).fluentPut("account_name", "赣云号9"));
        }
        // Video 600 is in column 8 and has no video_url; the feed for column 7 must leave it out,
        // which gives 3 items.
        videos.add(new JSONObject().fluentPut("contentid", 600).fluentPut("title", "别的栏目").fluentPut("type", type).fluentPut("columnid", 8));
        // Stores member m1, under which the like is saved and which the zans query reads back.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().putString("memberid", "m1").commit();
        return startServer(new JSONObject().fluentPut("short_videos", videos).toJSONString(), 0);
    }

    @Before
    public void start() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        server = startVideos(1);
    }

    @After
    public void stop() {
        // The manager is a singleton, so it is torn down here before the next test builds a
        // screen; destory is its method as named.
        ShortVideoPlayerManager.getInstance().destory();
        server.stop();
    }

    @Test
    public void theColumnsVideosShowTheFirstPlaysALikeIsKeptMuteIsRememberedAndCommentsOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlackVideoListActivity.class)
                .putExtra("content_id", "7").putExtra("share_site_id", 10034);
        BlackVideoListActivity activity = Robolectric.buildActivity(BlackVideoListActivity.class, intent).setup().get();
        RecyclerView feed = ((PullToRefreshRecyclerView) activity.findViewById(R.id.rv)).getRefreshableView();
        ShortVideoPlayerManager player = ShortVideoPlayerManager.getInstance();
        // Waits for autoplay: a current player exists and is playing.
        await(() -> player.getCurrentVideoPlayer() != null && player.isPlaying());
        // The content_id extra 7 is sent as columnid and the feed type 1 as type.
        Map<String, String> search = server.requests("video/search").get(0);
        assertEquals("1", search.get("type"));
        assertEquals("7", search.get("columnid"));
        assertEquals(3, feed.getAdapter().getItemCount());
        View first = feed.getLayoutManager().findViewByPosition(0);
        assertEquals("视频501", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The playing view sits in the first row's video_container.
        assertSame(first.findViewById(R.id.video_container), player.getCurrentVideoPlayer().getParent());

        first.findViewById(R.id.ll_dig).performClick();
        // The like must reach content/digg and the first row's count must read 1.
        await(() -> !server.requests("content/digg").isEmpty() && "1".equals(digCount(feed)));
        assertEquals("501", server.requests("content/digg").get(0).get("contentid"));
        // The like is also stored locally, keyed by content and member, with the share_site_id
        // extra 10034 as siteid.
        List<VideoListEntity.ListsBean> zans = new DatabaseManager<VideoListEntity.ListsBean>(activity).query(
                "select * from zans where contentid = ? and memberid = ?", new String[]{"501", "m1"}, VideoListEntity.ListsBean.class);
        assertEquals(1, zans.size());
        assertEquals(10034, zans.get(0).getSiteid());

        ImageView volume = activity.findViewById(R.id.iv_black_list_volume);
        // The volume icon's colour differs between sound on and muted, so comparing it shows that
        // the toggle took effect.
        int soundOn = ((GradientDrawable) volume.getDrawable()).getColor().getDefaultColor();
        volume.performClick();
        // Muting is saved to preferences as false and applied to the newest player as left volume
        // 0.
        assertFalse(SharePreferenceHelper.getBlackVideoListVolumeBtn(activity));
        assertNotEquals(soundOn, ((GradientDrawable) volume.getDrawable()).getColor().getDefaultColor());
        assertEquals(0f, players.get(players.size() - 1).getLeftVolume(), 0f);

        // The first row is looked up again, then its comment button opens the comment list for
        // content 501 with app id 308 from the video data.
        feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentFloorListFiveActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("501", comments.getStringExtra("topicSourceId"));
        assertEquals(308, comments.getIntExtra("app_id", 0));
    }

    private static String digCount(RecyclerView feed) {
        // Reads the like count from the row at position 0, which must already be laid out.
        return ((TextView) feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_dig_count)).getText().toString();
    }
}
