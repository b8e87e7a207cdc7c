/*
 * Holds the channel attributes and its point, file and stream children as filled in by
 * BoxPlay2Parser; timestamp is in milliseconds.
 */
package com.ixraren.qos.xml;

public class Channel {
    public String id;
    public String name;
    public int duration;
    public String videoType;
    public String mv;
    public long timestamp = 0;
    public String shareSlogan;
    public String programNo;
    public int playType;
    public BoxPlay2.Channel.Point point;
    public BoxPlay2.Channel.File file;
    public BoxPlay2.Channel.Stream stream;
}
