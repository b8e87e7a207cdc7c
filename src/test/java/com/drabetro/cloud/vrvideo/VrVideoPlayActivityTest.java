/*
 * Tests VrVideoPlayActivity against a CMS server seeded with a detail for content 801 and one
 * comment. The main test opens the screen for a NewItem, waits for the comments, checks the header
 * texts, confirms the non-Wi-Fi prompt, toggles playback, enters fullscreen through a landscape
 * configuration change and likes twice. The other tests check that a like for content without a
 * detail is still stored and sent, that the reply screen's draft returns to the comment box, that
 * icons get the icon font, and how accelerometer readings map to orientations and VR display
 * modes.
 */
package com.drabetro.cloud.vrvideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.ReplyCommentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ZanData;
import com.drabetro.cloud.events.DatabaseManager;
import com.drabetro.cloud.vrvideo.utils.OrientationSensorListener;
import com.drabetro.cloud.vrvideo.utils.VrVideoPlayView;
import com.google.vr.sdk.widgets.common.VrWidgetView;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cmsserver.CmsServer;
import yugan.jxtvcn.jxntv.R;

import static com.drabetro.cloud.CmsScreens.await;
import static com.drabetro.cloud.CmsScreens.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VrVideoPlayActivityTest {
    /**
     * Only compared with the URI the VR view was given.
     */
    private static final String VIDEO = "http://127.0.0.1:9/vr/801.mp4";
    private CmsServer server;

    @Before
    public void start() throws Exception {
        JSONArray details = new JSONArray();
        // digg 9999 lets one like reach 10000, shown as "1.0万".
        details.add(new JSONObject().fluentPut("contentid", "801").fluentPut("title", "VR看江西").fluentPut("digg", 9999).fluentPut("topicid", 5));
        JSONArray comments = new JSONArray();
        comments.add(new JSONObject().fluentPut("sourceid", "801").fluentPut("comment_id", 1).fluentPut("content", "好看")
                .fluentPut("create_time", 1700000000000L).fluentPut("passport", new JSONObject().fluentPut("nickname", "小明")));
        // Starts the CMS server with the seeded details and comments.
        server = startServer(new JSONObject().fluentPut("details", details).fluentPut("comments", comments).toJSONString(), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds the item passed as newItem. pv 100 shows as "播放 100", and palytime "03:20" splits at
     * the colon into "时长 03分20秒".
     */
    private static NewItem item() {
        NewItem item = new NewItem();
        item.setContentid("801");
        item.setAppid(4);
        item.setSiteid("10034");
        item.setTitle("VR看江西");
        item.setPv(100);
        item.setComments(1);
        item.setPalytime("03:20");
        item.setVideo(VIDEO);
        return item;
    }

    /**
     * Casts the view to TextView; any other view throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theDetailAndCommentsShowTheVideoPlaysInTheVrViewAndALikeIsSentOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoPlayActivity.class).putExtra("newItem", item());
        ActivityController<VrVideoPlayActivity> controller = Robolectric.buildActivity(VrVideoPlayActivity.class, intent).setup();
        VrVideoPlayActivity activity = controller.get();
        RecyclerView comments = activity.findViewById(R.id.comment_recycler_view);
        // Comments load asynchronously; waits for the single row.
        await(() -> comments.getChildCount() == 1);
        assertEquals("VR看江西", text(activity.findViewById(R.id.title_text)));
        assertEquals("播放 100", text(activity.findViewById(R.id.play_count_text)));
        // The digg count comes from the server detail, not from the passed item.
        assertEquals("9999", text(activity.findViewById(R.id.digg_count_text)));
        assertEquals("时长 03分20秒", text(activity.findViewById(R.id.duration_text)));
        assertEquals("好看", text(comments.getChildAt(0).findViewById(R.id.tv_content)));
        assertEquals("小明", text(comments.getChildAt(0).findViewById(R.id.tv_name)));

        // not on Wi-Fi: the player asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player sits inside vr_video_view and is looked up through it.
        VrVideoView vr = activity.findViewById(R.id.vr_video_view).findViewById(R.id.vr_video_player);
        await(vr::isPlaying);
        assertEquals(VIDEO, vr.getVideo().toString());
        View play = activity.findViewById(R.id.vr_video_view).findViewById(R.id.ctrl_play);
        // The play control toggles: the first click pauses and the second resumes.
        play.performClick();
        assertFalse(vr.isPlaying());
        play.performClick();
        assertTrue(vr.isPlaying());

        // The button only requests sensor landscape, so the test delivers the landscape
        // configuration itself. After that the view reports fullscreen and the refresh layout is
        // hidden.
        activity.findViewById(R.id.vr_video_view).findViewById(R.id.btnScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(((VrVideoPlayView) activity.findViewById(R.id.vr_video_view)).isFullscreen());
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_layout).getVisibility());

        // Two taps yield one digg request and one stored row, and the count goes from 9999 to
        // 10000, shown as "1.0万".
        activity.findViewById(R.id.zan_icon).performClick();
        activity.findViewById(R.id.zan_icon).performClick();
        await(() -> server.requests("content/digg").size() == 1);
        assertEquals("1.0万", text(activity.findViewById(R.id.digg_count_text)));
        List<ZanData> zans = new DatabaseManager<ZanData>(activity).query("select * from zans where contentid = ?",
                new String[]{"801"}, ZanData.class);
        assertEquals(1, zans.size());
        assertEquals(1, server.requests("content/digg").size());
    }

    @Test
    public void aFrameOrAnErrorBeforeTheDurationIsKnownIsShownWithoutACrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoPlayActivity.class).putExtra("newItem", item());
        VrVideoPlayView view = Robolectric.buildActivity(VrVideoPlayActivity.class, intent).setup().get().findViewById(R.id.vr_video_view);
        // Reads the player's registered event listener from its "listener" field to fire events
        // directly.
        VrVideoEventListener events = ReflectionHelpers.getField(view.findViewById(R.id.vr_video_player), "listener");
        // A frame and a null load error arrive before any duration is known. Neither may crash,
        // and the error icon shows.
        events.onNewFrame();
        events.onLoadError(null);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_load_error).getVisibility());
    }

    @Test
    public void aLikeWithoutTheDetailIsKept() {
        NewItem item = item();
        item.setContentid("802"); // the server has no detail for it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoPlayActivity.class).putExtra("newItem", item);
        VrVideoPlayActivity activity = Robolectric.buildActivity(VrVideoPlayActivity.class, intent).setup().get();
        // The like is stored locally at once, checked synchronously, and still sent to
        // content/digg.
        activity.findViewById(R.id.zan_icon).performClick();
        assertEquals(1, new DatabaseManager<ZanData>(activity).query("select * from zans where contentid = ?",
                new String[]{"802"}, ZanData.class).size());
        await(() -> server.requests("content/digg").size() == 1);
    }

    @Test
    public void theReplyScreensDraftComesBackIntoTheCommentBoxEmptyOnceSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoPlayActivity.class).putExtra("newItem", item());
        VrVideoPlayActivity activity = Robolectric.buildActivity(VrVideoPlayActivity.class, intent).setup().get();
        // Waits for the screen's comment/topic request before opening the reply screen.
        await(() -> server.requests("comment/topic").size() == 1);
        TextView box = activity.findViewById(R.id.comment_input);

        ReplyCommentActivity reply = openReply(activity, box);
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("真好看");
        // Sending posts the text to comment/send and finishes the reply screen.
        reply.findViewById(R.id.reply_comment_send).performClick();
        await(reply::isFinishing);
        assertEquals("真好看", server.requests("comment/send").get(0).get("content"));
        // Hands the reply's result back to the VR screen; after a send the comment box ends up
        // empty.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals("", text(box));

        reply = openReply(activity, box);
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("没写完");
        // Backing out returns the unsent text, which lands in the comment box.
        reply.onBackPressed();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals("没写完", text(box));
    }

    /**
     * Clicks the box and builds the reply screen from the intent it started. peek leaves that
     * intent queued, so the caller's later getNextStartedActivityForResult can take it for
     * receiveResult.
     */
    private static ReplyCommentActivity openReply(VrVideoPlayActivity activity, View box) {
        box.performClick();
        Intent write = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ReplyCommentActivity.class, write).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // makes the typeface from the font file for real
    public void theIconsTakeTheIconFont() {
        TextView icon = new TextView(RuntimeEnvironment.getApplication());
        // Applies the icon string and color; the typeface must no longer be the default one.
        VrVideoPlayActivity.setIconText(RuntimeEnvironment.getApplication(), icon, R.string.txicon_zan, android.R.color.white);
        assertNotEquals(Typeface.DEFAULT, icon.getTypeface());
    }

    @Test
    public void accelerometerValuesTurnIntoOrientationsAndOnlyALandscapeViewEntersStereo() {
        List<Integer> told = new ArrayList<>();
        // Each orientation the listener reports is appended to told.
        OrientationSensorListener listener = new OrientationSensorListener(told::add);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds the accelerometer to the shadow sensor manager that the activity built later also
        // uses.
        shadowOf(sensors).addSensor(accelerometer);
        // Six readings but four expected reports: not every reading turns into a report.
        float[][] values = {{9.8f, 0, 0}, {0, 0, 9.8f}, {-9.8f, 0, 0}, {0, -9.8f, 0}, {0, 9.8f, 0}, {0, 9.8f, 0}};
        for (float[] v : values) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(v).build());
        }
        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT), told);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VrVideoPlayActivity.class).putExtra("newItem", item());
        VrVideoPlayActivity activity = Robolectric.buildActivity(VrVideoPlayActivity.class, intent).setup().get();
        VrVideoPlayView view = activity.findViewById(R.id.vr_video_view);
        VrVideoView vr = view.findViewById(R.id.vr_video_player);
        // Before any landscape reading, the VR button keeps the embedded mode.
        view.findViewById(R.id.iv_vr_btn).performClick();
        assertEquals(VrWidgetView.DisplayMode.EMBEDDED, vr.getDisplayMode());
        // Sends an x-axis reading through the sensor manager to the activity's listener; the next
        // VR tap then switches to fullscreen stereo.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{9.8f, 0, 0}).build());
        view.findViewById(R.id.iv_vr_btn).performClick();
        assertEquals(VrWidgetView.DisplayMode.FULLSCREEN_STEREO, vr.getDisplayMode());
    }
}
