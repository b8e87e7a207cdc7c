/*
 * Turns an XML playback response into a BoxPlay2 object using a SAX handler. parse feeds the
 * string to the reader. startElement builds objects and list entries from attributes, characters
 * gathers element text, and endElement copies that text into whichever object the enclosing
 * container tag points to. The current* fields and textBuffer carry this context between
 * callbacks. Elements must arrive with channel before its point, file and stream children, because
 * those hang off result.channel. All output collects in the single result that the constructor
 * creates.
 */
package com.ixraren.qos.xml;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixraren.qos.util.ParseUtil2;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BoxPlay2Parser extends BaseXmlHandler2<Bundle, BoxPlay2> {
    /**
     * The last container element opened (file, channel, dt, drag, stream, point, logo, e or lang);
     * it is not cleared when that element closes, so it persists until another container starts.
     */
    private String currentTag;
    /**
     * Holds the text seen since the most recent start tag; it is null before the first element, so
     * any text before then is dropped.
     */
    private StringBuilder textBuffer;
    /**
     * The most recent dt entry, which endElement fills from its child tags.
     */
    private BoxPlay2.Dt currentDt;
    /**
     * The most recent drag, which receives its sgm children.
     */
    private BoxPlay2.Drag currentDrag;
    /**
     * The ext attribute of the latest url inside logo, used as the key into the logo's url map.
     */
    private String currentUrlExt;
    /**
     * The most recent e entry, which receives the liveEndTime and sectionID text.
     */
    private BoxPlay2.Programs currentPrograms;

    /**
     * Creates the result up front, storing the context and an elapsedRealtime timestamp (time
     * since boot, unaffected by wall-clock changes) as the request time; no params are passed.
     */
    public BoxPlay2Parser(Context context) {
        super(null);
        this.result = new BoxPlay2();
        this.result.mContext = context;
        this.result.boxplayRequestTime = SystemClock.elapsedRealtime();
    }

    /**
     * Parses the whole string on the calling thread and returns the result built in the
     * constructor; its lists only grow, so a second call would add entries on top of the first
     * document's.
     */
    public BoxPlay2 parse(String xml) throws Exception {
        this.rawXml = xml;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        // Do not resolve external entities
        try {
            // Turning these features off stops the reader from loading or expanding outside
            // entities; a parser that lacks them throws SAXException, which is ignored so parsing
            // still goes ahead.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // feature not supported by this parser
        }
        reader.setContentHandler(this);
        // The string is encoded with the platform default charset before the reader decodes it
        // again.
        reader.parse(new InputSource(new ByteArrayInputStream(rawXml.getBytes())));
        return result;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may split one run of text across several calls, so the chunks are appended rather
        // than replaced.
        if (textBuffer != null)
            textBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        // Keeps the raw input on the result once the whole document has been read.
        result.setRawXML(rawXml);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // Falls back to the qualified name when the parser leaves localName empty.
        String tagName = (localName.length() > 0 ? localName : qName);
        String text;
        if (textBuffer == null) {
            return;
        }

        // The branches are tried in order and only the first match runs, so currentTag decides
        // which object receives the text; inside a dt, the known child tags fill fields, and key
        // is stored as k.
        if (currentTag != null && "dt".equalsIgnoreCase(currentTag) && currentDt != null) {
            if ("sh".equalsIgnoreCase(tagName)) {
                currentDt.sh = textBuffer.toString().trim();
            } else if ("st".equalsIgnoreCase(tagName)) {
                currentDt.st = textBuffer.toString().trim();
            } else if ("bwt".equalsIgnoreCase(tagName)) {
                currentDt.bwt = textBuffer.toString().trim();
            } else if ("bh".equalsIgnoreCase(tagName)) {
                currentDt.bh = textBuffer.toString().trim();
            } else if ("port".equalsIgnoreCase(tagName)) {
                currentDt.port = textBuffer.toString().trim();
            } else if ("key".equalsIgnoreCase(tagName)) {
                currentDt.k = textBuffer.toString().trim();
            }
        } else if (currentTag != null && "e".equalsIgnoreCase(currentTag) && currentPrograms != null) {
            if ("liveEndTime".equalsIgnoreCase(tagName)) {
                currentPrograms.liveEndTime = textBuffer.toString().trim();
            } else if ("sectionID".equalsIgnoreCase(tagName)) {
                currentPrograms.sectionId = textBuffer.toString().trim();
            }
        } else if ("logo".equalsIgnoreCase(currentTag) && "url".equalsIgnoreCase(tagName) && currentUrlExt != null && result.logo != null) {
            text = textBuffer.toString().trim();
            result.logo.urlMap.put(currentUrlExt, text);
        } else if (currentTag != null && "lang".equalsIgnoreCase(currentTag)) {
            // Inside lang, the start and end child texts become the result's overall start and end
            // times.
            if ("start".equalsIgnoreCase(tagName)) {
                result.startTime = textBuffer.toString().trim();
            } else if ("end".equalsIgnoreCase(tagName)) {
                result.endTime = textBuffer.toString().trim();
            }
        } else if (currentTag != null && "stream".equalsIgnoreCase(tagName)) {
            // Closing stream or file appends each collected item's ft to result.fts, in list
            // order; two stream items with ft 1 and 3 add 1 and then 3, and a document with both a
            // stream and a file appends both sets.
            for (int i=0;i<result.channel.stream.itemList.size();i++)
            result.fts.add(result.channel.stream.itemList.get(i).ft);
        } else if (currentTag != null && "file".equalsIgnoreCase(tagName)) {
            for (int i=0;i<result.channel.file.itemList.size();i++)
                result.fts.add(result.channel.file.itemList.get(i).ft);
        }

        // uh is captured whatever the current container is.
        if ("uh".equalsIgnoreCase(tagName)) {
            result.uh = textBuffer.toString().trim();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        if (TextUtils.isEmpty(localName)) {
            localName = qName;
        }
        // This chain is also exclusive and ordered: tags that open their own container (point,
        // file, stream) are matched before the item checks, and each item is routed by the
        // container seen most recently.
        if ("error".equalsIgnoreCase(localName)) {
            result.error = attributes.getValue("code");
            result.pay = attributes.getValue("pay");
        } else if ("channel".equalsIgnoreCase(localName)) {
            // A new channel replaces any earlier one, along with the point, file and stream
            // attached to it.
            Channel channel = new Channel();
            result.channel = channel;

            channel.id = attributes.getValue("id");
            // Missing or malformed numeric attributes become 0 through ParseUtil2.
            channel.duration = ParseUtil2.parseInt(attributes.getValue("dur"));
            channel.videoType = attributes.getValue("vt");
            channel.name = attributes.getValue("nm");
            channel.mv = attributes.getValue("mv");
            // ts is given in seconds and stored in milliseconds: ts="12" gives 12000, and a
            // missing ts gives 0.
            channel.timestamp = ParseUtil2.parseLong(attributes.getValue("ts")) * 1000;
            channel.shareSlogan = attributes.getValue("share_slogan");
            channel.programNo = attributes.getValue("pno");
            channel.playType = ParseUtil2.parseInt(attributes.getValue("pt"));
        } else if ("point".equalsIgnoreCase(localName)) {
            // point, file, stream and their items all dereference result.channel, so a channel
            // element must come first.
            result.channel.point = new BoxPlay2.Channel.Point();
        } else if (currentTag != null && "point".equalsIgnoreCase(currentTag) && "item".equalsIgnoreCase(localName)) {
            BoxPlay2.Channel.Point.Item item = new BoxPlay2.Channel.Point.Item();
            item.type = attributes.getValue("type");
            item.time = ParseUtil2.parseInt(attributes.getValue("time"));
            item.title = attributes.getValue("title");
            result.channel.point.itemList.add(item);
        } else if ("file".equalsIgnoreCase(localName)) {
            // A new file replaces the previous one; cur is 0 when it is absent.
            result.channel.file = new BoxPlay2.Channel.File();
            result.channel.file.cur = ParseUtil2.parseInt(attributes.getValue("cur"));
        } else if (currentTag != null && "file".equalsIgnoreCase(currentTag) && "item".equalsIgnoreCase(localName)) {
            BoxPlay2.Channel.Item item = new BoxPlay2.Channel.Item();
            item.bitrate = attributes.getValue("bitrate");
            item.ft = ParseUtil2.parseInt(attributes.getValue("ft"));
            item.rid = attributes.getValue("rid");
            item.width = ParseUtil2.parseInt(attributes.getValue("width"));
            item.height = ParseUtil2.parseInt(attributes.getValue("height"));
            item.vip = ParseUtil2.parseInt(attributes.getValue("vip"));
            result.channel.file.itemList.add(item);
        } else if ("stream".equalsIgnoreCase(localName)) {
            BoxPlay2.Channel.Stream stream = new BoxPlay2.Channel.Stream();
            stream.delay = attributes.getValue("delay");
            stream.interval = attributes.getValue("interval");
            stream.cft = ParseUtil2.parseInt(attributes.getValue("cft"));
            result.channel.stream = stream;
        } else if (currentTag != null && "stream".equalsIgnoreCase(currentTag) && "item".equalsIgnoreCase(localName)) {
            BoxPlay2.Channel.Item item = new BoxPlay2.Channel.Item();
            item.rid = attributes.getValue("rid");
            item.width = ParseUtil2.parseInt(attributes.getValue("width"));
            item.height = ParseUtil2.parseInt(attributes.getValue("height"));
            item.bitrate = attributes.getValue("bitrate");
            item.ft = ParseUtil2.parseInt(attributes.getValue("ft"));
            item.vip = ParseUtil2.parseInt(attributes.getValue("vip"));
            result.channel.stream.itemList.add(item);
        } else if ("dt".equalsIgnoreCase(localName)) {
            currentDt = new BoxPlay2.Dt();
            // ft is set only when the attribute is present, so a missing ft keeps the Dt default
            // instead of being forced to 0.
            if (attributes.getValue("ft") != null) {
                currentDt.ft = ParseUtil2.parseInt(attributes.getValue("ft"));
            }
            // The entry is added now, so it is already in dtList when endElement fills it from its
            // children.
            result.dtList.add(currentDt);
        } else if ("img".equalsIgnoreCase(localName)) {
            BoxPlay2.Image image = new BoxPlay2.Image();
            image.c = ParseUtil2.parseInt(attributes.getValue("c"));
            image.h = ParseUtil2.parseInt(attributes.getValue("h"));
            image.r = ParseUtil2.parseInt(attributes.getValue("r"));
            image.i = ParseUtil2.parseInt(attributes.getValue("i"));
            result.image = image;
        } else if ("logo".equalsIgnoreCase(localName)) {
            BoxPlay2.Logo logo = new BoxPlay2.Logo();
            result.logo = logo;
            logo.align = attributes.getValue("align");
            logo.ax = ParseUtil2.parseDouble(attributes.getValue("ax"));
            logo.ay = ParseUtil2.parseDouble(attributes.getValue("ay"));
            logo.width = ParseUtil2.parseDouble(attributes.getValue("width"));
        } else if ("logo".equalsIgnoreCase(currentTag) && "url".equalsIgnoreCase(localName)) {
            // Only a url nested in logo records ext; endElement later pairs it with the url's
            // text.
            currentUrlExt = attributes.getValue("ext");
        } else if ("drag".equalsIgnoreCase(localName)) {
            currentDrag = new BoxPlay2.Drag();
            currentDrag.ft = ParseUtil2.parseInt(attributes.getValue("ft"));
            result.dragList.add(currentDrag);
        } else if ("drag".equalsIgnoreCase(currentTag) && "sgm".equalsIgnoreCase(localName)) {
            // An sgm is dropped if no drag has been created yet.
            if (currentDrag != null) {
                BoxPlay2.Drag.Sgm sgm = new BoxPlay2.Drag.Sgm();
                sgm.no = attributes.getValue("no");
                sgm.hl = attributes.getValue("hl");
                sgm.dur = attributes.getValue("dur");
                sgm.fs = attributes.getValue("fs");
                currentDrag.sgmList.add(sgm);
            }
        }  else if("e".equals(localName)) {
            // This is matched case-sensitively, so only a lowercase e start tag creates a Programs
            // entry and adds it to programList.
            currentPrograms = new BoxPlay2.Programs();
            result.programList.add(currentPrograms);
        } else if (currentTag != null && "lang".equalsIgnoreCase(currentTag) && "item".equalsIgnoreCase(localName)) {
            BoxPlay2.LangItem langItem = new BoxPlay2.LangItem();
            langItem.langtitle = attributes.getValue("title");
            langItem.langcid = attributes.getValue("cId");
            result.langList.add(langItem);
        } else if ("barrage".equalsIgnoreCase(localName)) {
            result.default_display = attributes.getValue("default_display");
        }
        // Reset on every start tag, so endElement sees only the text after the latest start tag;
        // for an element with children, that is the text after its last child began.
        textBuffer = new StringBuilder();
        // currentTag is assigned after the dispatch above, so a container's own start tag is
        // checked against the previous container, while its children see the new one.
        if ("file".equalsIgnoreCase(localName) || "channel".equalsIgnoreCase(localName) ||
                "dt".equalsIgnoreCase(localName) || "drag".equalsIgnoreCase(localName) ||
                "stream".equalsIgnoreCase(localName) || "point".equalsIgnoreCase(localName)
                || "logo".equalsIgnoreCase(localName) || "drag".equalsIgnoreCase(localName)
                || "e".equalsIgnoreCase(localName)
                || "lang".equalsIgnoreCase(localName)) {
            currentTag = localName;
        }
    }
}
