/*
 * Holds one boxplay answer as plain public fields: the request's context, time and raw XML, the
 * channel, the lists of formats, delivery, drag segments, programs and languages, and the logo and
 * image settings. Every list starts empty rather than null, so a reader can loop over it without a
 * check. getDt finds a format's delivery by a linear search of dtList. The nested types only
 * mirror parts of the answer and carry no logic.
 */
package com.ixraren.qos.xml;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The play server's "boxplay" answer for one video, as {@link BoxPlay2Parser} reads it.
 */
public class BoxPlay2 {
    public Context mContext;
    public long boxplayRequestTime;
    public String rawXML;

    public String error;
    public String pay;
    /**
     * The package's Channel type is named in full because the nested class Channel below would
     * otherwise shadow it inside this class.
     */
    public com.ixraren.qos.xml.Channel channel;
    public List<Integer> fts = new ArrayList<Integer>();
    public List<Dt> dtList = new ArrayList<Dt>();
    public List<Drag> dragList = new ArrayList<Drag>();
    public List<Programs> programList = new ArrayList<Programs>();
    public List<LangItem> langList = new ArrayList<LangItem>();
    public Logo logo;
    public Image image;
    public String startTime;
    public String endTime;
    public String uh;
    public String default_display;

    public void setRawXML(String xml) {
        rawXML = xml;
    }

    /** The delivery info of format {@code ft}, or null. */
    public Dt getDt(int ft) {
        // The first Dt with a matching ft wins, so a later duplicate of the same format is never
        // returned.
        for (Dt dt : dtList) {
            if (dt.ft == ft) {
                return dt;
            }
        }
        // Callers must handle null, for example when the answer offered no delivery for that
        // format.
        return null;
    }

    /** The parts of &lt;channel&gt; (the channel's own attributes are in {@link com.ixraren.qos.xml.Channel}). */
    public static class Channel {
        public static class Point {
            public List<Item> itemList = new ArrayList<Item>();

            public static class Item {
                public String type;
                public int time;
                public String title;
            }
        }

        public static class File {
            public int cur;
            /**
             * Here Channel.Item resolves to BoxPlay2.Channel.Item, not to Point.Item.
             */
            public List<Channel.Item> itemList = new ArrayList<Channel.Item>();
        }

        public static class Stream {
            public String delay;
            public String interval;
            public int cft;
            public List<Channel.Item> itemList = new ArrayList<Channel.Item>();
        }

        public static class Item {
            public String bitrate;
            public String rid;
            public int ft;
            public int width;
            public int height;
            public int vip;
        }
    }

    /** Delivery of one format: server host, server time, bandwidth, backup host, port, key. */
    public static class Dt {
        /**
         * getDt matches on this value by exact int comparison.
         */
        public int ft;
        public String sh;
        public String st;
        public String bwt;
        public String bh;
        public String port;
        public String k;
    }

    public static class Drag {
        public int ft;
        public List<Sgm> sgmList = new ArrayList<Sgm>();

        public static class Sgm {
            public String no;
            public String hl;
            public String dur;
            public String fs;
        }
    }

    public static class Programs {
        public String liveEndTime;
        public String sectionId;
    }

    public static class LangItem {
        public String langtitle;
        public String langcid;
    }

    public static class Logo {
        public String align;
        public double ax;
        public double ay;
        public double width;
        public Map<String, String> urlMap = new HashMap<String, String>();
    }

    public static class Image {
        public int c;
        public int h;
        public int r;
        public int i;
    }
}
