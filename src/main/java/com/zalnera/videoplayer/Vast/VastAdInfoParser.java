/*
 * Turns a VAST XML string into VastAdInfo objects. parse() reads the text with dom4j, then
 * parseAdList walks each Ad element and fills either an InLine or a Wrapper through builders. Both
 * branches collect impression URLs, hand the Creatives element to doCreatives, and follow the
 * first Extension's BackupAdList by calling parseAdList again, so backup ads nest inside the ad
 * that names them. doCreatives maps Linear and NonLinearAds content onto Linear builders, using
 * the protected helpers for tracking events, click tracking and creative extensions. Objects are
 * placed in their lists as soon as their builders exist and are filled in afterwards.
 */
package com.zalnera.videoplayer.Vast;

import android.text.TextUtils;

import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses a VAST XML document into a list of {@link VastAdInfo}.
 */
public class VastAdInfoParser {

    /**
     * Raw XML that parse() reads again on each call; no parsed state is kept between calls.
     */
    private String xmlSource;

    public VastAdInfoParser(String xml) {
        xmlSource = xml;
    }

    /**
     * Returns one Creative per Creative child, in document order, or an empty list when creatives
     * is null. Each creative keeps its sequence attribute as text and gets a Linear built from its
     * Linear element, from its NonLinearAds element, or from both.
     */
    public ArrayList<Creative> doCreatives(Element creatives, int order) {
        ArrayList<Creative> mList = new ArrayList<Creative>();

        if (creatives == null) return mList;

        Iterator creativeIterator = creatives.elementIterator("Creative");
        while (creativeIterator.hasNext()) {

            Element element = (Element) creativeIterator.next();

            Creative.Builder builder = new Creative.Builder();
            // The creative enters the list before any field is set, so the setters below must fill
            // that same instance for the data to reach the caller.
            mList.add(builder.getCreative());

            builder.setSequence(element.attributeValue("sequence"));

            /**
             * <!--描述：视频资源素材-->
             * Linear 0..1
             */
            Element linear = element.element("Linear");
            // For a Linear element the steps run as creative extensions, duration text, tracking
            // events, click-throughs with click tracking, then media files; a missing Duration
            // leaves the duration null.
            if (linear != null) {
                Linear.Builder linearBuilder = new Linear.Builder();

                builder.setLinear(linearBuilder.getLinear());

                parseCreativeExtensions(linear, linearBuilder);

                String duration = linear.elementTextTrim("Duration");
                linearBuilder.setDuration(duration);

                parseTrackingEvent(linear, linearBuilder);

                Element videoClicks = linear.element("VideoClicks");
                // Each ClickThrough child becomes one entry holding its trimmed text, and
                // ClickTracking children are then read by parseClickTracking with block false.
                if (videoClicks != null) {
                    ArrayList<Linear.ClickThrough> _vasts = new ArrayList<Linear.ClickThrough>();

                    Iterator clickThroughIterator = videoClicks.elementIterator("ClickThrough");
                    while (clickThroughIterator.hasNext()) {
                        Element element_ = (Element) clickThroughIterator.next();

                        Linear.ClickThrough.Builder _builder = new Linear.ClickThrough.Builder();
                        String value = element_.getTextTrim();
                        _builder.setClickThroughUrl(value);

                        _vasts.add(_builder.getClickThrough());
                    }

                    linearBuilder.setVideoClicks(_vasts);

                    parseClickTracking(false, videoClicks, linearBuilder);
                } else {
                    // Without VideoClicks both click lists are still set, empty, so a Linear
                    // creative always has both lists set.
                    ArrayList<Linear.ClickThrough> _vasts = new ArrayList<Linear.ClickThrough>();
                    linearBuilder.setVideoClicks(_vasts);
                    ArrayList<Linear.ClickTracking> click_Tracking = new ArrayList<Linear.ClickTracking>();
                    linearBuilder.setClickTrackings(click_Tracking);
                }

                Element nnmedia = linear.element("MediaFiles");
                // Width and height go through ParseUtil.parseInt and maintainAspectRatio through
                // ParseUtil.parseBoolean; when MediaFiles is absent, setMediaFiles is not called
                // for this Linear.
                if (nnmedia != null) {
                    ArrayList<Linear.MediaFile> _mediaFiles = new ArrayList<Linear.MediaFile>();

                    Iterator mediaFileIterator = nnmedia.elementIterator("MediaFile");
                    while (mediaFileIterator.hasNext()) {
                        Element element_ = (Element) mediaFileIterator.next();

                        Linear.MediaFile.Builder media_builder = new Linear.MediaFile.Builder();
                        String delivery = element_.attributeValue("delivery");
                        media_builder.setDelivery(delivery);

                        String height = element_.attributeValue("height");
                        media_builder.setHeight(ParseUtil.parseInt(height));

                        String width = element_.attributeValue("width");
                        media_builder.setWidth(ParseUtil.parseInt(width));

                        String id = element_.attributeValue("id");
                        media_builder.setId(id);

                        String maintainAspectRatio = element_.attributeValue("maintainAspectRatio");
                        media_builder.setMaintainAspectRatio(ParseUtil.parseBoolean(maintainAspectRatio));

                        String type = element_.attributeValue("type");
                        media_builder.setType(type);

                        // The media URL is the element's trimmed text, not an attribute.
                        String url = element_.getTextTrim();
                        media_builder.setUrl(url);

                        _mediaFiles.add(media_builder.getMediaFile());
                    }

                    linearBuilder.setMediaFiles(_mediaFiles);
                }
            }

            /**
             * <!--描述：图片资源素材-->
             * NonLinearAds 0..1
             */
            Element nonLinearAds = element.element("NonLinearAds");
            // NonLinearAds is mapped onto the same Linear type: tracking events come from
            // NonLinearAds itself, while duration, size, resource and clicks come only from its
            // first NonLinear child.
            if (nonLinearAds != null) {

                Linear.Builder linearBuilder = new Linear.Builder();

                if (nonLinearAds != null) {

                    parseTrackingEvent(nonLinearAds, linearBuilder);

                    Element nonLinear = nonLinearAds.element("NonLinear");
                    if (nonLinear != null) {
                        String minSuggestedDuration = nonLinear.attributeValue("minSuggestedDuration");
                        // The duration is the raw minSuggestedDuration attribute text, null when
                        // the attribute is absent.
                        linearBuilder.setDuration(minSuggestedDuration);

                        Linear.MediaFile.Builder media_builder = new Linear.MediaFile.Builder();

                        String height = nonLinear.attributeValue("height");
                        media_builder.setHeight(ParseUtil.parseInt(height));

                        String width = nonLinear.attributeValue("width");
                        media_builder.setWidth(ParseUtil.parseInt(width));

                        // Without a StaticResource the media file gets only width and height, with
                        // no type or URL set.
                        Element staticResource = nonLinear.element("StaticResource");
                        if (staticResource != null) {
                            String type = staticResource.attributeValue("creativeType");
                            media_builder.setType(type);

                            String url = staticResource.getTextTrim();
                            media_builder.setUrl(url);
                        }

                        // Exactly one media file is produced here, however many resources the
                        // NonLinear declares.
                        Linear.MediaFile _vast = media_builder.getMediaFile();

                        ArrayList<Linear.MediaFile> mediaFiles = new ArrayList<>();

                        mediaFiles.add(_vast);

                        linearBuilder.setMediaFiles(mediaFiles);

                        parseCreativeExtensions(nonLinear, linearBuilder);

                        // block true makes parseClickTracking read NonLinearClickTracking children
                        // instead of ClickTracking.
                        parseClickTracking(true, nonLinear, linearBuilder);
                    }
                }

                // This runs after the Linear branch, so a creative holding both elements has
                // setLinear called twice, the second time with the non-linear data; without a
                // NonLinear child this Linear carries only tracking events.
                builder.setLinear(linearBuilder.getLinear());

            }
        }

        return mList;
    }

    /**
     * Returns the ads found, or null when the XML fails to parse, when the root has no Ad child,
     * or when any other exception is thrown on the way; errors are only logged.
     */
    public ArrayList<VastAdInfo> parse() {
        try {
            SAXReader reader = new SAXReader();
            // Never load external entities or DTDs referenced by the document
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // An empty input stands in for every external reference, so nothing is
                    // fetched.
                    return new InputSource(new StringReader(""));
                }
            });
            // Only direct Ad children of the root are read; the root element's own name is not
            // checked.
            Element root = reader.read(new InputSource(new StringReader(xmlSource))).getRootElement();
            return parseAdList(root);
        } catch (DocumentException e) {
            LogUtils.error(e.toString());
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }

        return null;
    }

    /**
     * Returns null, not an empty list, when ads has no Ad child, and the recursive backup step
     * stores that null as is. Every Ad child yields one VastAdInfo in document order.
     */
    public ArrayList<VastAdInfo> parseAdList(Element ads) {
        Iterator iterator = ads.elementIterator("Ad");

        if (!iterator.hasNext()) return null;

        ArrayList<VastAdInfo> mAds = new ArrayList<VastAdInfo>();

        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            VastAdInfo.Builder adBuilder = new VastAdInfo.Builder();
            // The ad is listed before its children are checked, so an Ad with neither InLine nor
            // Wrapper still appears, carrying only its id.
            mAds.add(adBuilder.getAd());

            String id = element.attributeValue("id");
            adBuilder.setId(id);

            // InLine is tested first, so an Ad containing both InLine and Wrapper is read only as
            // inline.
            if (element.element("InLine") != null) {

                adBuilder.setOrder(VastAdInfo.AdOrder.INLINE_FIRST);

                Element inLineElement = element.element("InLine");

                VastAdInfo.InLine.Builder inlineBuilder = new VastAdInfo.InLine.Builder();
                adBuilder.setInLine(inlineBuilder.getInLine());

                Element adSystem = inLineElement.element("AdSystem");
                if (adSystem != null) {
                    String value = adSystem.getTextTrim();
                    inlineBuilder.setAdSystem(value);
                }

                Element adTitle = inLineElement.element("AdTitle");
                if (adTitle != null) {
                    String value = adTitle.getTextTrim();
                    inlineBuilder.setAdTitle(value);
                }

                //Impression
                ArrayList<String> impressions = new ArrayList<String>();
                // Impressions whose trimmed text is empty are skipped; the list is set even when
                // it ends up empty.
                Iterator impressionIterator = inLineElement.elementIterator("Impression");
                while (impressionIterator.hasNext()) {
                    Element _element = (Element) impressionIterator.next();
                    String value = _element.getTextTrim();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    impressions.add(value);
                }

                inlineBuilder.setImpressions(impressions);

                //Creatives
                Element creatives = inLineElement.element("Creatives");
                // A missing Creatives element gives an empty creative list, never null.
                ArrayList<Creative> lives = doCreatives(creatives, VastAdInfo.AdOrder.INLINE_FIRST);
                inlineBuilder.setCreatives(lives);

                //Extensions
                Element extensions = inLineElement.element("Extensions");
                // Without Extensions the extension list is never set for this ad; continue moves
                // on to the next Ad.
                if (extensions == null) continue;

                // A present Extensions element always gets a list with exactly one Extension, even
                // when no BackupAdList follows, and only its first Extension child is examined.
                ArrayList<Linear.Extension> mextensions = new ArrayList<Linear.Extension>();
                inlineBuilder.setExtensions(mextensions);
                Linear.Extension.Builder extBuilder = new Linear.Extension.Builder();
                mextensions.add(extBuilder.getExtension());

                Element _extension = extensions.element("Extension");
                if (_extension == null) continue;

                Element backupAdList = _extension.element("BackupAdList");
                if (backupAdList == null) continue;

                // Backup ads go through this same method, so a backup ad can carry its own
                // backups; a BackupAdList with no Ad child stores null.
                ArrayList<VastAdInfo> backupAdLists = parseAdList(backupAdList);
                extBuilder.setBackupAdList(backupAdLists);
            } else if (element.element("Wrapper") != null) {

                // Wrapper ads take AdSystem and VASTAdTagURI as trimmed text, null when absent,
                // and otherwise repeat the inline steps for impressions, creatives and backup ads.
                adBuilder.setOrder(VastAdInfo.AdOrder.WRAPPER_FIRST);

                Element wrapperElement = element.element("Wrapper");

                Linear.Wrapper.Builder wrapperBuilder = new Linear.Wrapper.Builder();
                adBuilder.setWrapper(wrapperBuilder.getWrapper());

                wrapperBuilder.setAdSystem(wrapperElement.elementTextTrim("AdSystem"));

                wrapperBuilder.setVastAdTagUri(wrapperElement.elementTextTrim("VASTAdTagURI"));

                //Impression
                ArrayList<String> impressions = new ArrayList<String>();
                Iterator impressionIterator = wrapperElement.elementIterator("Impression");
                while (impressionIterator.hasNext()) {
                    Element _element = (Element) impressionIterator.next();
                    String value = _element.getTextTrim();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    impressions.add(value);
                }

                wrapperBuilder.setImpressions(impressions);

                //Creatives
                Element creatives = wrapperElement.element("Creatives");
                ArrayList<Creative> lives = doCreatives(creatives, VastAdInfo.AdOrder.WRAPPER_FIRST);
                wrapperBuilder.setCreatives(lives);

                //Extensions
                Element extensions = wrapperElement.element("Extensions");
                if (extensions == null) continue;

                ArrayList<Linear.Extension> mextensions = new ArrayList<Linear.Extension>();
                wrapperBuilder.setExtensions(mextensions);
                Linear.Extension.Builder extBuilder = new Linear.Extension.Builder();
                mextensions.add(extBuilder.getExtension());

                Element _extension = extensions.element("Extension");
                if (_extension == null) continue;

                Element backupAdList = _extension.element("BackupAdList");
                if (backupAdList == null) continue;

                ArrayList<VastAdInfo> backupAdLists = parseAdList(backupAdList);
                extBuilder.setBackupAdList(backupAdLists);
            } else {
                //Ad missing both wrapper and inline
                continue;
            }
        }

        // Never empty here, since at least one Ad was seen.
        return mAds;
    }

    /**
     * Always sets the builder's click-tracking list, possibly empty, with one entry per matching
     * child holding its trimmed text. When block is true the element passed as linear is a
     * NonLinear element.
     */
    protected void parseClickTracking(boolean block, Element linear, Linear.Builder linearBuilder) {
        ArrayList<Linear.ClickTracking> _vasts = new ArrayList<Linear.ClickTracking>();

        Iterator iterator = linear.elementIterator(block ? "NonLinearClickTracking" : "ClickTracking");
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();

            Linear.ClickTracking.Builder _builder = new Linear.ClickTracking.Builder();
            String value = element.getTextTrim();
            _builder.setClickTrackingUrl(value);

            _vasts.add(_builder.getClickTracking());
        }

        linearBuilder.setClickTrackings(_vasts);
    }

    /**
     * Does nothing when either argument is null or there is no CreativeExtensions child, and then
     * setCreativeExtensions is not called. Each CreativeExtension child yields one entry.
     */
    protected void parseCreativeExtensions(Element linear, Linear.Builder linearBuilder) {
        if (linearBuilder == null || linear == null) return;

        Element creativeExtensions = linear.element("CreativeExtensions");
        if (creativeExtensions == null) return;

        ArrayList<Linear.CreativeExtension> extensionLists = new ArrayList<Linear.CreativeExtension>();
        Iterator iterator = creativeExtensions.elementIterator("CreativeExtension");
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();

            Linear.CreativeExtension.Builder _builder = new Linear.CreativeExtension.Builder();

            String positionId = element.elementTextTrim("PositionId");
            _builder.setPositionId(positionId);

            String mute = element.elementTextTrim("Mute");
            // Mute, ThirdPartyCreative and IgnoreDuration are true only for the exact text "true";
            // "TRUE", "1" or a missing element all give false.
            if ("true".equals(mute))
                _builder.setMute(true);
            else
                _builder.setMute(false);

            String isThirdPartyCreative = element.elementTextTrim("ThirdPartyCreative");
            if ("true".equals(isThirdPartyCreative))
                _builder.setThirdPartyCreative(true);
            else
                _builder.setThirdPartyCreative(false);

            //PLUGIN SDK
            String sdkExtension = element.elementTextTrim("SDKextension");
            _builder.setSdkExtension(sdkExtension);

            String owner = element.elementTextTrim("Owner");
            // Owner, Ui and IgnoreAdvert pass through ParseUtil.parseInt, which receives null when
            // the element is absent.
            _builder.setOwner(ParseUtil.parseInt(owner));

            String ui = element.elementTextTrim("Ui");
            _builder.setUi(ParseUtil.parseInt(ui));

            String ignoreAdvert = element.elementTextTrim("IgnoreAdvert");
            _builder.setIgnoreAdvert(ParseUtil.parseInt(ignoreAdvert));

            String ignoreDuration = element.elementTextTrim("IgnoreDuration");
            if ("true".equals(ignoreDuration))
                _builder.setIgnoreDuration(true);
            else
                _builder.setIgnoreDuration(false);

            String sdkmonitor = element.elementTextTrim("SDKmonitor");
            _builder.setSdkMonitor(sdkmonitor);

            String isOralAd = element.elementTextTrim("IsOralAd");
            // IsOralAd follows another convention: only the text "1" gives true.
            if ("1".equals(isOralAd)) {
                _builder.setIsOraAd(true);
            } else {
                _builder.setIsOraAd(false);
            }

            String noAdReturnNoticeUrl = element.elementTextTrim("NoAdReturnNoticeUrl");
            // The three notice URLs are set only when present and non-empty; otherwise the builder
            // is left untouched for them.
            if (!TextUtils.isEmpty(noAdReturnNoticeUrl)) {
                _builder.setNoAdReturnNoticeUrl(noAdReturnNoticeUrl);
            }

            String wrapperFillNoticeUrl = element.elementTextTrim("WrapperFillNoticeUrl");
            if (!TextUtils.isEmpty(wrapperFillNoticeUrl)) {
                _builder.setWrapperFillNoticeUrl(wrapperFillNoticeUrl);
            }

            String wrapperBackupNoticeUrl = element.elementTextTrim("WrapperBackupNoticeUrl");
            if (!TextUtils.isEmpty(wrapperBackupNoticeUrl)) {
                _builder.setWrapperBackupNoticeUrl(wrapperBackupNoticeUrl);
            }

            // Every extension is given a macro list, empty when there is no Macros element, and
            // the list is handed over before it is filled.
            ArrayList<Linear.CreativeExtension.Macro> macros = new ArrayList<>();
            _builder.setMacros(macros);

            Element _macros = element.element("Macros");
            if (_macros != null) {

                Iterator _macrosIterator = _macros.elementIterator("Macro");

                while ((_macrosIterator != null) && _macrosIterator.hasNext()) {
                    Element _macro = (Element) _macrosIterator.next();

                    if (_macro != null) {
                        Linear.CreativeExtension.Macro macro = new Linear.CreativeExtension.Macro();

                        macro.name = _macro.elementTextTrim("Name");
                        macro.value = _macro.elementTextTrim("Value");

                        // Escape regex metacharacters in the macro name
                        String[] str = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
                        // Backslash comes first in the array so the backslashes inserted for later
                        // characters are not escaped again; for example the name a.b$ becomes
                        // a\.b\$, while a\b. becomes a\\b\. as a regex literal.
                        for (int i = 0; i < str.length; i++) {
                            String a = str[i];
                            if (macro.name != null && macro.name.contains(a)) {
                                macro.name = macro.name.replace(a, "\\" + a);
                            }
                        }

                        // Macros with a missing or empty name are dropped; one with no Value is
                        // kept with a null value.
                        if (!TextUtils.isEmpty(macro.name)) {
                            macros.add(macro);
                        }
                    }
                }
            }

            extensionLists.add(_builder.getCreativeExtension());
        }

        linearBuilder.setCreativeExtensions(extensionLists);
    }

    /**
     * Returns without setting anything when an argument is null, and sets an empty list when
     * TrackingEvents is missing. Each Tracking child gives one event holding its event and offset
     * attributes, either possibly null, and its trimmed text as the tracking URL.
     */
    protected void parseTrackingEvent(Element linear, Linear.Builder linearBuilder) {
        if (linearBuilder == null || linear == null) return;

        Element trackingEvents = linear.element("TrackingEvents");
        if (trackingEvents == null) {
            linearBuilder.setTrackingEvents(new ArrayList<Linear.TrackingEvent>());
            return;

        }

        ArrayList<Linear.TrackingEvent> eTrackingList = new ArrayList<Linear.TrackingEvent>();
        Iterator iterator = trackingEvents.elementIterator("Tracking");
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();

            Linear.TrackingEvent.Builder _builder = new Linear.TrackingEvent.Builder();

            String event = element.attributeValue("event");
            _builder.setEvent(event);

            String Tracking = element.getTextTrim();
            _builder.setTracking(Tracking);

            String offset = element.attributeValue("offset");
            _builder.setOffset(offset);

            eTrackingList.add(_builder.getTrackingEvent());
        }

        linearBuilder.setTrackingEvents(eTrackingList);
    }
}
