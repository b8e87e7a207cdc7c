package com.zalnera.videoplayer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放信息（boxplay）：节目、各码率的服务器信息
 */
public class BoxPlay2 {
	/** 请求 boxplay 时的 SystemClock.elapsedRealtime() */
	public long boxplayRequestTime;
	public Channel channel;
	public List<Dt> dtList = new ArrayList<Dt>();
	public List<Integer> fts = new ArrayList<Integer>();

	/** 指定码率的服务器信息，没有时为 null */
	public Dt getDt(int ft) {
		for (Dt dt : dtList) {
			if (dt.ft == ft) {
				return dt;
			}
		}
		return null;
	}

	public static class Dt {
		public int ft;
		/** 服务器地址 */
		public String sh;
		/** 服务器时间 */
		public String st;
	}

	public static class Channel {
		public String id;
		public String nm;
		/** 视频类型 */
		public String vt;
		/** 时长（秒） */
		public long dur;
		/** 付费类型，0 为免费（播放广告） */
		public int pt;
		public File file;
		public Stream stream;

		public static class Item {
			public int ft;
			public String bitrate;
		}

		/** 点播的各码率文件 */
		public static class File {
			public List<Item> itemList = new ArrayList<Item>();
		}

		/** 直播的各码率流 */
		public static class Stream {
			public List<Item> itemList = new ArrayList<Item>();
		}
	}
}
