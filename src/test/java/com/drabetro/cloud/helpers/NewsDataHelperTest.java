/*
 * Tests how NewsDataHelper maps feed SDK objects into the app's NewItem lists, decrypts RSA text
 * and reports item exposure. info builds a feed item with image type 1, one thumbnail and three
 * triple images, which the converted items are then checked against. The exposure test calls
 * trackExposureInRange directly and reads the tracker's exposure list.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;

import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.model.NNFVideoCell;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsDataHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static NNFNewsInfo info(String type, String title) {
        NNFNewsInfo info = new NNFNewsInfo();
        info.infoType = type;
        info.title = title;
        info.imgType = 1;
        NNFThumbnailInfo thumb = new NNFThumbnailInfo();
        thumb.url = "http://127.0.0.1/t/" + title + ".jpg";
        info.thumbnails = new NNFThumbnailInfo[]{thumb};
        info.tripleImgs = new NNFThumbnailInfo[]{thumb, thumb, thumb};
        return info;
    }

    @Test
    public void feedItemsBecomeTheAppsNewsItems() {
        NNFNews news = new NNFNews();
        NNFNewsInfo video = info("video", "视频");
        NNFVideoCell cell = new NNFVideoCell();
        cell.cover = "http://127.0.0.1/c.jpg";
        cell.mp4SdUrl = "http://127.0.0.1/v.mp4";
        video.videos = new NNFVideoCell[]{cell};
        // The item is published five minutes before now, in the feed's date format, so its
        // converted publish text should be the relative "5分钟前".
        video.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5 * 60000));
        news.infos = new NNFNewsInfo[]{video, info("article", "文章")};
        news.tops = new NNFNewsInfo[]{info("article", "置顶")};
        news.banners = new NNFNewsInfo[]{info("picset", "图集")};

        MenuListEntity menu = NewsDataHelper.convertNewsList(app, news);
        List<NewItem> list = menu.getList().getLists();
        // Top items come first and are marked ontop 1, followed by the normal items in feed order;
        // banners go to the slide list instead.
        assertEquals(Arrays.asList("置顶", "视频", "文章"), Arrays.asList(list.get(0).getTitle(), list.get(1).getTitle(), list.get(2).getTitle()));
        assertEquals(1, list.get(0).getOntop());
        // The video maps to appid 4 with mp4SdUrl as its video, the article to thumb ratio 1, and
        // the picture-set banner to appid 2 with its three triple images as thumbnails. Each
        // converted item keeps its source info.
        assertEquals(4, list.get(1).getAppid());
        assertEquals("http://127.0.0.1/v.mp4", list.get(1).getVideo());
        assertEquals("5分钟前", list.get(1).getPublished());
        assertEquals(1, list.get(2).getThumb_ratio());
        NewItem banner = menu.getSlide().getLists().get(0);
        assertEquals(2, banner.getAppid());
        assertEquals(3, banner.getThumbs().size());
        assertEquals(video, list.get(1).getNnfNewsInfo());
    }

    @Test
    public void decryptsWhatTheFeedsPrivateKeyEncrypted() throws Exception {
        // The key is read from a Base64 PKCS#8 resource next to this class, so that file must be
        // on the test classpath.
        byte[] key = Base64.getDecoder().decode(new String(
                getClass().getResourceAsStream("rsa_private_key.b64").readAllBytes(), StandardCharsets.US_ASCII).trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        // Encrypting with the private key under PKCS#1 padding, then Base64-encoding the bytes,
        // gives the form decryptRsa is expected to undo.
        String secret = Base64.getEncoder().encodeToString(cipher.doFinal("频道密钥".getBytes(StandardCharsets.UTF_8)));
        assertEquals("频道密钥", NewsDataHelper.decryptRsa(app, secret));
    }

    @Test
    public void anItemSeenHalfASecondIsReportedOnceWhenItLeavesTheScreen() throws Exception {
        NNFTracker.getInstance().exposures.clear();
        List<NewItem> items = new ArrayList<>();
        for (String title : Arrays.asList("一", "二", "三")) {
            items.add(NewsDataHelper.convertNewsInfo(app, info("article", title), false));
        }
        // Ranges include both ends, so items 0 and 1 become visible. After 550 ms the range 1..2
        // makes item 0 leave, and it is reported; then 2..2 makes item 1 leave, also seen for over
        // half a second, which gives two exposures.
        NewsDataHelper.trackExposureInRange(items, 0, 1);
        Thread.sleep(550);
        NewsDataHelper.trackExposureInRange(items, 1, 2);
        NewsDataHelper.trackExposureInRange(items, 2, 2);
        assertEquals(Arrays.asList(items.get(0).getNnfNewsInfo()), NNFTracker.getInstance().exposures.subList(0, 1));
        assertEquals(2, NNFTracker.getInstance().exposures.size());
        // Item 2 was visible only a moment before leaving, and item 0 comes back and leaves right
        // away, so neither adds an exposure and the count stays 2.
        NewsDataHelper.trackExposureInRange(items, 0, 0);
        NewsDataHelper.trackExposureInRange(items, 1, 2);
        assertEquals(2, NNFTracker.getInstance().exposures.size());
    }
}
