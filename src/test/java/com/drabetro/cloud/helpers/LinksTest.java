package com.drabetro.cloud.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    private static Intent link(String host, JSONObject params) throws Exception {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("yugan://" + host + "?params="
                + URLEncoder.encode(params.toJSONString(), "UTF-8")));
    }

    @Test
    public void yuganLinksBecomeTheBundleAndOpenTheirScreens() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        Intent news = link("newsdetail", new JSONObject().fluentPut("title", "链接里的新闻").fluentPut("appid", 1));
        // The bundle parsed from the link is copied into the intent's extras before openLink
        // receives it.
        news.putExtras(DeepLinkHelper.parseLinkBundle(news));
        DeepLinkHelper.openLink(from, news);
        Intent started = shadowOf(from).getNextStartedActivity();
        DetailNewsItemFiveActivity detail = Robolectric.buildActivity(DetailNewsItemFiveActivity.class, started).setup().get();
        assertEquals("链接里的新闻", detail.getNewItem().getTitle());

        Intent menu = link("app", new JSONObject().fluentPut("menuid", 3).fluentPut("name", "本地频道"))
                .setPackage(from.getPackageName());
        ResolveInfo screen = from.getPackageManager().resolveActivity(menu, 0);
        assertEquals(FindNewsContainersActivity.class.getName(), screen.activityInfo.name);
        Activity opened = Robolectric.buildActivity(FindNewsContainersActivity.class, menu).setup().get();
        assertEquals("本地频道", text(opened));
    }

    private static String text(Activity activity) {
        // Reads the first child of the content view, which this test expects to be a TextView
        // showing the menu name.
        return ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** The audio player, told to let go when a video starts. */
    public static class AudioPlayer {
        int released;

        /**
         * Once the object is registered, EventBus finds this method by its onEvent name and
         * parameter type; each delivered event adds one.
         */
        public void onEvent(EBAudioServiceEntity event) {
            released++;
        }
    }

    @Test
    public void articleLinksReachTheListenerWithTheirAction() {
        Activity page = Robolectric.setupActivity(Activity.class);
        NewItem article = new NewItem();
        article.setAppid(1);
        List<String> actions = new ArrayList<>();
        NewsLinkHandler.LinkActionListener listener = (action, url) -> actions.add(action + " " + url);
        AudioPlayer audio = new AudioPlayer();
        EventBus.getDefault().register(audio);
        NewsLinkHandler.handleDetailLink(page, article, "cmscloudshare://", listener);
        NewsLinkHandler.handleDetailLink(page, article, "cmscloudcomments://", listener);
        NewsLinkHandler.handleDetailLink(page, article, "cmscloudvideo://http://127.0.0.1/v/1.mp4", listener);
        NewsLinkHandler.handleDetailLink(page, article, "cmscloudrelate://12", listener);
        EventBus.getDefault().unregister(audio);
        // Share, comments and video links reach the listener as actions 1, 4 and 5, with a URL
        // only for the video, and the relate link adds no entry. Exactly one audio release is
        // expected from the four links.
        assertEquals(List.of("1 null", "4 null", "5 http://127.0.0.1/v/1.mp4"), actions);
        assertEquals(1, audio.released);
    }
}
