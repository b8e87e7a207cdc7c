/*
 * Converts feed SDK models (NNFNews, NNFNewsInfo, NNFNewsDetails) into the app's list, slide,
 * article and gallery entities, and reports item exposures to NNFTracker. convertNewsList builds
 * each item through convertNewsInfo, which also keeps the source NNFNewsInfo on the NewItem for
 * later tracking and checks. The exposure methods share a two-step state on each NewItem: a start
 * time is stamped when the item becomes visible, and the exposured flag is set when it is
 * reported, so no item is reported twice. Separately, Base64 text can be decrypted with an RSA
 * public key read from the app's assets.
 */
package com.drabetro.cloud.helpers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.drabetro.cloud.base64.Base64Decoder;
import com.drabetro.cloud.entities.GalleryDetailEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.NNFThumbnailInfo;
import com.netease.youliao.newsfeeds.model.NNFVideoCell;
import com.netease.youliao.newsfeeds.report.NNFTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 新闻数据适配类 <br>这里将服务端返回数据适配为现有业务的数据格式
 */
public class NewsDataHelper {

    /**
     * Reads the PEM file from assets, drops armor lines that begin with '-', and joins the
     * remaining Base64 lines with '\r' before parsing. An I/O failure is rethrown as an Exception
     * with an empty message.
     */
    public static RSAPublicKey loadRsaPublicKey(Context context) throws Exception {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("rsa_public_key.pem")));
            StringBuilder sb = new StringBuilder();

            String readLine = null;
            while ((readLine = br.readLine()) != null) {
                if (readLine.charAt(0) == '-') {
                    continue;
                } else {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            return parseRsaPublicKey(sb.toString());
        } catch (IOException e) {
            throw new Exception("");
        } catch (NullPointerException e) {
            throw new Exception("公钥输入流为空");
        }
    }

    /**
     * Decodes the Base64 body into DER bytes and builds the key from an X.509 SubjectPublicKeyInfo
     * spec; an RSA KeyFactory yields an RSA key, which the cast relies on.
     */
    public static RSAPublicKey parseRsaPublicKey(String publicKeyPEM) throws Exception {
        try {
            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] buffer = base64Decoder.decode(publicKeyPEM);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("");
        } catch (InvalidKeySpecException e) {
            throw new Exception("");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * Recovers data produced with the matching private key. The Base64 text is decoded and run
     * once through RSA with PKCS#1 v1.5 padding using the Bouncy Castle provider. Every failure,
     * including a missing key file, is printed and returns null, so callers must check for null.
     */
    public static String decryptRsa(Context context, String cipher) {
        try {
            //从文件中得到公钥
            RSAPublicKey pubKey = loadRsaPublicKey(context);
            Base64Decoder base64Decoder = new Base64Decoder();
            byte[] data = base64Decoder.decode(cipher);
            //解密
            javax.crypto.Cipher cipher_p = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding", new BouncyCastleProvider());
            cipher_p.init(javax.crypto.Cipher.DECRYPT_MODE, pubKey);
            // A single doFinal handles one RSA block, so the decoded input can be at most one
            // block for the key size. Longer input throws and the method returns null.
            byte[] clearText = cipher_p.doFinal(data);
            // The bytes are turned into text using the platform default charset.
            return new String(clearText);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Banners go only to the slide list. The main list holds tops first and then infos, keeping
     * feed order within each group. Null arrays are skipped, so an empty response gives empty
     * lists rather than null, and nextpage is always true.
     */
    public static MenuListEntity convertNewsList(Context context, NNFNews nnfNews) {
        MenuListEntity menuListEntity = null;
        List<NewItem> list = null, slist = null;
        List<NNFNewsInfo> nnfNewsInfoList = null, snnfNewsInfoList = null;
        NNFNewsInfo[] infos = nnfNews.infos;
        NNFNewsInfo[] banners = nnfNews.banners;
        NNFNewsInfo[] tops = nnfNews.tops;
        slist = new ArrayList<>();
        list = new ArrayList<>();
        nnfNewsInfoList = new ArrayList<>();
        snnfNewsInfoList = new ArrayList<>();
        //banners
        if (null != banners && banners.length > 0) {
            NewItem newItem = null;
            for (NNFNewsInfo nnfNewsInfo : banners) {
                newItem = convertNewsInfo(context, nnfNewsInfo, false);
                slist.add(newItem);
                snnfNewsInfoList.add(nnfNewsInfo);
            }
        }

        //tops
        if (null != tops) {
            NewItem newItem = null;
            for (NNFNewsInfo nnfNewsInfo : tops) {
                newItem = convertNewsInfo(context, nnfNewsInfo, true);
                list.add(newItem);
                nnfNewsInfoList.add(nnfNewsInfo);
            }
        }

        //infos
        if (null != infos) {
            NewItem newItem = null;
            for (NNFNewsInfo nnfNewsInfo : infos) {
                newItem = convertNewsInfo(context, nnfNewsInfo, false);
                list.add(newItem);
                nnfNewsInfoList.add(nnfNewsInfo);
            }
        }

        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setLists(list);
        newsItemEntity.setNextpage(true);
        menuListEntity = new MenuListEntity();
        menuListEntity.setList(newsItemEntity);

        SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
        slideNewsEntity.setLists(slist);
        menuListEntity.setSlide(slideNewsEntity);
        return menuListEntity;
    }

    public static NewItem convertNewsInfo(Context context, NNFNewsInfo nnfNewsInfo, boolean itsTop) {
        NewItem newItem = new NewItem();
        newItem.setTitle(nnfNewsInfo.title);
        newItem.setSource(nnfNewsInfo.source);
        newItem.setSummary(nnfNewsInfo.summary);
        // Items from the tops array get ontop 1; all others get 0.
        if (itsTop) {
            newItem.setOntop(1);
        } else {
            newItem.setOntop(0);
        }
        // 按图片类型设置缩略图比例
        if (nnfNewsInfo.imgType == 0) {
            newItem.setThumb_ratio(-1);
        } else if (nnfNewsInfo.imgType == 1) {
            newItem.setThumb_ratio(1);
        } else if (nnfNewsInfo.imgType == 2) {
            newItem.setThumb_ratio(2);
        } else if (nnfNewsInfo.imgType == 3) {
            newItem.setThumb_ratio(0);
        }

        NNFVideoCell[] videos = nnfNewsInfo.videos;
        String infoType = nnfNewsInfo.infoType;
        // A video item takes its thumb and SD MP4 URL from the first video cell, so it needs a
        // non-empty videos array. appid is 4 for video, 1 for article, 2 for picset, and is left
        // unset for any other type.
        if ("video".equals(infoType)) {
            newItem.setThumb(videos[0].cover);
            newItem.setVideo(videos[0].mp4SdUrl);
            newItem.setAppid(4);
        } else if ("article".equals(infoType)) {
            newItem.setAppid(1);
        } else if ("picset".equals(infoType)) {
            newItem.setAppid(2);
        }

        //        thumbs
        ArrayList<String> thumbs = new ArrayList<String>();
        // Picture sets list their triple images; every other type lists the plain thumbnails.
        if ("picset".equals(infoType)) {
            if (null != nnfNewsInfo.tripleImgs && nnfNewsInfo.tripleImgs.length > 0) {
                NNFThumbnailInfo[] nnfThumbnailInfos = nnfNewsInfo.tripleImgs;
                for (NNFThumbnailInfo nnfThumbnailInfo : nnfThumbnailInfos) {
                    thumbs.add(nnfThumbnailInfo.url);
                }
            }
        } else {
            if (null != nnfNewsInfo.thumbnails && nnfNewsInfo.thumbnails.length > 0) {
                NNFThumbnailInfo[] nnfThumbnailInfos = nnfNewsInfo.thumbnails;
                for (NNFThumbnailInfo nnfThumbnailInfo : nnfThumbnailInfos) {
                    thumbs.add(nnfThumbnailInfo.url);
                }
            }
        }

        // This runs after the video branch, so when thumbnails exist the first one replaces a
        // video's cover as the main thumb.
        if (null != nnfNewsInfo.thumbnails && nnfNewsInfo.thumbnails.length > 0) {
            newItem.setThumb(nnfNewsInfo.thumbnails[0].url);
        }

        newItem.setThumbs(thumbs);

        newItem.setThumbs_view_count(nnfNewsInfo.num);


        // The raw info is kept because the exposure and recommendation methods below read it back
        // from the item.
        newItem.setNnfNewsInfo(nnfNewsInfo);
        String time_all = nnfNewsInfo.publishTime;
        if (!TextUtils.isEmpty(time_all)) {
            // A publish time that fails to parse leaves time at 0, and that 0 is still passed to
            // friendly_time_news. An empty publish time leaves published unset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = 0;
            try {
                time = simpleDateFormat.parse(time_all).getTime();
            } catch (ParseException e) {

            }
            String friendlyTime = TimerUtils.friendly_time_news(context, time);
            newItem.setPublished(friendlyTime);
        }
        return newItem;
    }

    /**
     * 文章详情适配
     */
    public static NewsDetailEntity convertNewsDetail(NewItem newItem, NNFNewsDetails nnfNewsDetails) {
        // Video and video thumb come from the list item, not from the details, so the NewItem
        // passed in must be the one these details belong to. Empty content falls back to the
        // title, and the share image is the first detail image or else the list thumb.
        NewsDetailEntity newsDetailEntity = new NewsDetailEntity();
        newsDetailEntity.setType("upload");
        newsDetailEntity.setInfoType(nnfNewsDetails.infoType); //详情的类型，article, video, picset
        newsDetailEntity.setVideo(newItem.getVideo());
        newsDetailEntity.setVideothumb(newItem.getThumb());
        newsDetailEntity.setTitle(nnfNewsDetails.title);
        newsDetailEntity.setInfoType(nnfNewsDetails.infoType);
        newsDetailEntity.setPublished(nnfNewsDetails.publishTime);
        if (StringUtils.isEmpty(nnfNewsDetails.content)) {
            newsDetailEntity.setContent(nnfNewsDetails.title);
        } else {
            newsDetailEntity.setContent(nnfNewsDetails.content);
        }
        if (null != nnfNewsDetails.imgs && nnfNewsDetails.imgs.length > 0) {
            newsDetailEntity.setShare_image(nnfNewsDetails.imgs[0].url);
        } else {
            newsDetailEntity.setShare_image(newItem.getThumb());
        }

        NNFImageInfo[] nnfImageInfos = nnfNewsDetails.imgs;
        if (null != nnfImageInfos) {
            int len = nnfImageInfos.length;
        }
        return newsDetailEntity;
    }


    /**
     * 图集详情适配
     */
    public static GalleryDetailEntity convertGalleryDetail(NewItem newItem, NNFNewsDetails nnfNewsDetails) {
        GalleryDetailEntity galleryDetailEntity = new GalleryDetailEntity();
        galleryDetailEntity.setShare_url(nnfNewsDetails.sourceLink);  //图集分享链接
        galleryDetailEntity.setTitle(nnfNewsDetails.title);
        galleryDetailEntity.setContent_source(nnfNewsDetails.source);
        galleryDetailEntity.setInfoType(nnfNewsDetails.infoType);

        // summary is set only when content is empty, so it receives that empty or null value;
        // non-empty content is not copied into this entity.
        if (StringUtils.isEmpty(nnfNewsDetails.content)) {
            //图集详情没有内容
            galleryDetailEntity.setSummary(nnfNewsDetails.content);
        }

        if (null != nnfNewsDetails.imgs && nnfNewsDetails.imgs.length > 0) {
            galleryDetailEntity.setShare_image(nnfNewsDetails.imgs[0].url); //取第一张图为图集详情分享的缩略图
        } else {
            galleryDetailEntity.setShare_image(newItem.getThumb()); //没有图集图, 取列表的缩略图
        }

        NNFImageInfo[] nnfImageInfos = nnfNewsDetails.imgs;
        GalleryDetailEntity.GalleryImages galleryImages = null;
        List<GalleryDetailEntity.GalleryImages> galleryImagesList = new ArrayList<>();
        // Each image becomes an inner GalleryImages tied to this entity, carrying its URL and
        // note. With no images, setImages is never called and the entity keeps its default list.
        if (null != nnfImageInfos && nnfImageInfos.length > 0) {
            for (NNFImageInfo nnfImageInfo : nnfImageInfos) {
                galleryImages = galleryDetailEntity.new GalleryImages();
                galleryImages.setImage(nnfImageInfo.url);
                galleryImages.setNote(nnfImageInfo.note);
                galleryImagesList.add(galleryImages);
            }
            galleryDetailEntity.setImages(galleryImagesList);
        }
        return galleryDetailEntity;
    }

    /**
     * True only when the item's source info has producer exactly "recommendation"; a null item, or
     * one not built from an NNFNewsInfo, gives false.
     */
    public static boolean isRecommendation(NewItem newItem) {
        if (null != newItem && null != newItem.getNnfNewsInfo()) {
            String producer = newItem.getNnfNewsInfo().producer;
            return "recommendation".equals(producer);
        }
        return false;
    }

    /**
     * True only for an empty-string type; a null menu item or a null type gives false.
     */
    public static boolean isBlankType(MenuChildEntity menuItem) {
        return null != menuItem && "".equals(menuItem.getType());

    }


    /**
     * 曝光ListView的Item
     */
    public static void trackExposureInListView(List<NewItem> newItemList, ListView listView) {
        if (newItemList == null || listView == null || newItemList.size() == 0) {
            return;
        }
        // 获取可见项的范围
        int first_position = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount(); // 第一项
        if (first_position < 0) {
            first_position = 0;
        }
        int last_position = listView.getLastVisiblePosition() - listView.getHeaderViewsCount(); // 最后一项
        for (int i = first_position; i <= last_position; i++) {
            // Footer rows and positions past the data fall beyond the list and are skipped.
            if (i >= newItemList.size()) continue;
            final NewItem newsItem = newItemList.get(i);
            // 已记录曝光开始时间且未上报的项上报曝光
            if (!newsItem.isExplosured() && newsItem.getExplosureTime() > 0) {
                // The flag is set before reporting, so later passes in any of these methods skip
                // the item.
                newsItem.setExplosured(true);
                NNFTracker.getInstance().trackNewsExposure(newsItem.getNnfNewsInfo());//曝光上报
            }
        }
    }

    /**
     * 曝光RecyclerView的Item
     */
    public static void trackExposureInRecycler(List<NewItem> newItemList, RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter) {
        if (newItemList == null || recyclerViewWithHeaderFooter == null || newItemList.size() == 0) {
            return;
        }
        // 获取可见项的范围
        int first_position = ((LinearLayoutManager) recyclerViewWithHeaderFooter.getLayoutManager()).findFirstVisibleItemPosition(); // 第一项
        if (first_position < 0) {
            first_position = 0;
        }
        int last_position = ((LinearLayoutManager) recyclerViewWithHeaderFooter.getLayoutManager()).findLastVisibleItemPosition(); // 最后一项
        for (int i = first_position; i <= last_position; i++) {
            if (i >= newItemList.size()) continue;
            final NewItem newsItem = newItemList.get(i);
            // 已记录曝光开始时间且未上报的项上报曝光
            if (!newsItem.isExplosured() && newsItem.getExplosureTime() > 0) {
                newsItem.setExplosured(true);
                NNFTracker.getInstance().trackNewsExposure(newsItem.getNnfNewsInfo());//曝光上报
            }
        }
    }

    /**
     * 记录曝光开始时间
     */
    public static void markExposureTimeInRecycler(List<NewItem> newItemList, RecyclerViewWithHeaderFooter recyclerViewWithHeaderFooter) {
        if (newItemList == null || recyclerViewWithHeaderFooter == null || newItemList.size() == 0) {
            return;
        }
        // 获取可见项的范围
        int first_position = ((LinearLayoutManager) recyclerViewWithHeaderFooter.getLayoutManager()).findFirstVisibleItemPosition(); // 第一项
        if (first_position < 0) {
            first_position = 0;
        }
        int last_position = ((LinearLayoutManager) recyclerViewWithHeaderFooter.getLayoutManager()).findLastVisibleItemPosition(); // 最后一项
        for (int i = first_position; i <= last_position; i++) {
            if (i >= newItemList.size()) continue;
            final NewItem newsItem = newItemList.get(i);
            // Items that are already reported or already stamped keep their original start time;
            // only the first time an item is seen as visible counts.
            if (newsItem.isExplosured() || newsItem.getExplosureTime() != 0) {
                continue;
            }
            newsItem.setExplosureTime(System.currentTimeMillis());
        }
    }

    /**
     * 记录可见NewItem的曝光开始时间，并对已离开可见区域且停留>=500ms的NewItem上报曝光
     *
     * @param newItemList     全部的NewItem
     * @param firstVisiblePos 第一个可见NewItem序号
     * @param lastVisiblePos  最后一个可见NewItem序号
     */
    public static void trackExposureInRange(List<NewItem> newItemList, int firstVisiblePos, int lastVisiblePos) {
        // Nothing happens unless the last visible index is inside the list and the first is
        // non-negative. A lastVisiblePos past the end skips both stamping and reporting.
        if (newItemList != null && newItemList.size() > lastVisiblePos && firstVisiblePos >= 0) {
            // 记录可见位置的停留开始时间
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                final NewItem newsItem = newItemList.get(i);
                if (newsItem.isExplosured() || newsItem.getExplosureTime() != 0) {
                    continue;
                }
                newsItem.setExplosureTime(System.currentTimeMillis());
            }

            // 检查所有可曝光Item监测其停留时间并上报曝光
            for (int i = 0; i < newItemList.size(); i++) {
                // Items still on screen are not reported here; reporting waits until an item has
                // left the visible range.
                if (i >= firstVisiblePos && i <= lastVisiblePos) {
                    continue; // 可见位置,不曝光
                }
                final NewItem newsItem = newItemList.get(i);
                // 停留500ms+的新闻项上报曝光
                if (newsItem.isExplosured() || newsItem.getExplosureTime() <= 0) {
                    continue;
                }
                // Elapsed time runs from the first stamp to this check, not to the moment the item
                // left view. An item stamped at t and checked off-screen at t+600 ms is reported.
                // Checked at t+300 ms it is not, but its stamp remains, so a later check past
                // t+500 ms reports it anyway.
                if (System.currentTimeMillis() - newsItem.getExplosureTime() >= 500) {
                    newsItem.setExplosured(true);
                    NNFTracker.getInstance().trackNewsExposure(newsItem.getNnfNewsInfo());//曝光上报
                }
            }
        }
    }

    /**
     * Requires both the article type and the recommendation producer; unlike isRecommendation, it
     * expects a non-null item.
     */
    public static boolean isRecommendedArticle(NewItem newItem) {
        final NNFNewsInfo newsInfo = newItem.getNnfNewsInfo();
        return newsInfo != null
                && "article".equals(newsInfo.infoType)
                && "recommendation".equals(newsInfo.producer);
    }
}
