/*
 * Models one VAST Ad node as a tree of nested types, each filled by a Builder that writes directly
 * into a single private instance. The accessor on each builder returns that same instance, so
 * setter calls made afterwards still change it. Next to the parsed tree, public fields hold the
 * playback view of the ad: the chosen play mode and media file, its own impression, tracking and
 * click lists, macros and monitor timings. A Wrapper ad refers to a third-party VAST URI, and the
 * ad fetched from it, as well as a backup ad, are linked later through setters rather than the
 * builder.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative;
import com.zalnera.videoplayer.Vast.VastAdInfo.InLine.Creative.Linear;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条 VAST 广告（Ad 节点）：解析结果（InLine 或 Wrapper）及播放时整理出的素材、监测地址
 */
public class VastAdInfo {

	/** Ad 节点的类型 */
	public static final class AdOrder {
		/**
		 * Values for order, telling whether the node was parsed as InLine or Wrapper; order stays
		 * 0 if the builder never sets it.
		 */
		public static final int INLINE_FIRST = 1;
		public static final int WRAPPER_FIRST = 2;
	}

	public enum PlayMode {
		IMAGE, VIDEO, UNKNOW
	}

	/**
	 * Playback-time flags, all false until assigned.
	 */
	public boolean isFileDownSuc;
	public boolean isOral;
	public boolean isbackup;
	public boolean mute;
	/**
	 * Playback-time numbers, all zero until assigned.
	 */
	public int duration;
	public int playIndex;
	public int owner;
	public int ignoreAdvert;
	public int adUi;
	/**
	 * Starts as UNKNOW until a material type is chosen.
	 */
	public PlayMode playMode = PlayMode.UNKNOW;
	/**
	 * Null until a media file is picked.
	 */
	public Linear.MediaFile currentMediaFile;
	/**
	 * These lists start empty rather than null, so callers can append without checks; they are
	 * separate from the parsed InLine and Linear lists.
	 */
	public List<String> impressions = new ArrayList<String>();
	public List<Linear.TrackingEvent> trackingEvents = new ArrayList<Linear.TrackingEvent>();
	public List<Linear.ClickTracking> clickTrackings = new ArrayList<Linear.ClickTracking>();
	public List<Linear.ClickThrough> videoClicks = new ArrayList<Linear.ClickThrough>();
	public String sdkMonitor;
	public String noAdReturnNoticeUrl;
	/**
	 * Unlike the lists above, macros starts null.
	 */
	public ArrayList<Linear.CreativeExtension.Macro> macros;
	public MonitorTime monitor = new MonitorTime();

	private String id;
	private int order;
	/**
	 * inLine and wrapper both start null and are set only through Builder.
	 */
	private InLine inLine;
	private Linear.Wrapper wrapper;
	/**
	 * Linked after parsing through setters, unlike the builder-set fields above.
	 */
	private VastAdInfo thirdAdInfo;
	private VastAdInfo backupAd;

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	public InLine getInLine() {
		return inLine;
	}

	public Linear.Wrapper getWrapper() {
		return wrapper;
	}

	/** Wrapper 广告从 VASTAdTagURI 取到的第三方广告 */
	public VastAdInfo getThirdAdInfo() {
		return thirdAdInfo;
	}

	public void setThirdAdInfo(VastAdInfo thirdAdInfo) {
		this.thirdAdInfo = thirdAdInfo;
	}

	/**
	 * Attached after parsing, apart from the backup lists held in Extension.
	 */
	public VastAdInfo getBackupAd() {
		return backupAd;
	}

	public void setBackupAd(VastAdInfo backupAd) {
		this.backupAd = backupAd;
	}

	/**
	 * Writes into the single VastAdInfo created with the builder; getAd returns that instance, so
	 * calls made after getAd still change the returned ad.
	 */
	public static class Builder {
		private final VastAdInfo ad = new VastAdInfo();

		public VastAdInfo getAd() { return ad; }
		public void setId(String id) { ad.id = id; }
		public void setOrder(int order) { ad.order = order; }
		public void setInLine(InLine inLine) { ad.inLine = inLine; }
		public void setWrapper(Linear.Wrapper wrapper) { ad.wrapper = wrapper; }
	}

	/**
	 * Every list here stays null unless the builder sets it, so readers must check for null.
	 */
	public static class InLine {
		private String adSystem;
		private String adTitle;
		private List<String> impressions;
		private List<Creative> creatives;
		private List<Linear.Extension> extensions;

		public List<String> getImpressions() { return impressions; }
		public List<Creative> getCreatives() { return creatives; }
		public List<Linear.Extension> getExtensions() { return extensions; }

		/**
		 * Works like the outer Builder: one shared instance that getInLine returns.
		 */
		public static class Builder {
			private final InLine inLine = new InLine();

			public InLine getInLine() { return inLine; }
			public void setAdSystem(String adSystem) { inLine.adSystem = adSystem; }
			public void setAdTitle(String adTitle) { inLine.adTitle = adTitle; }
			/**
			 * Stores the given list itself without copying, so later changes to it show through
			 * getImpressions.
			 */
			public void setImpressions(ArrayList<String> impressions) { inLine.impressions = impressions; }
			public void setCreatives(ArrayList<Creative> creatives) { inLine.creatives = creatives; }
			public void setExtensions(ArrayList<Linear.Extension> extensions) { inLine.extensions = extensions; }
		}

		/**
		 * sequence is kept as text and has no getter; only linear can be read after building.
		 */
		public static class Creative {
			private String sequence;
			private Linear linear;

			public Linear getLinear() { return linear; }

			public static class Builder {
				private final Creative creative = new Creative();

				public Creative getCreative() { return creative; }
				public void setSequence(String sequence) { creative.sequence = sequence; }
				public void setLinear(Linear linear) { creative.linear = linear; }
			}

			/** 视频素材（Linear）或图片素材（NonLinear）及其监测 */
			public static class Linear {
				private String duration;
				private List<MediaFile> mediaFiles;
				private List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
				private List<ClickTracking> clickTrackings = new ArrayList<ClickTracking>();
				private List<ClickThrough> videoClicks = new ArrayList<ClickThrough>();
				private List<CreativeExtension> creativeExtensions;

				public String getDuration() { return duration; }
				public List<MediaFile> getMediaFiles() { return mediaFiles; }
				public List<TrackingEvent> getTrackingEvents() { return trackingEvents; }
				public List<ClickTracking> getClickTrackings() { return clickTrackings; }
				public List<ClickThrough> getVideoClicks() { return videoClicks; }
				public List<CreativeExtension> getCreativeExtensions() { return creativeExtensions; }

				public static class Builder {
					private final Linear linear = new Linear();

					public Linear getLinear() { return linear; }
					public void setDuration(String duration) { linear.duration = duration; }
					public void setMediaFiles(ArrayList<MediaFile> mediaFiles) { linear.mediaFiles = mediaFiles; }
					/**
					 * Passing null to this or the two setters below replaces the empty default
					 * list with null.
					 */
					public void setTrackingEvents(ArrayList<TrackingEvent> events) { linear.trackingEvents = events; }
					public void setClickTrackings(ArrayList<ClickTracking> trackings) { linear.clickTrackings = trackings; }
					public void setVideoClicks(ArrayList<ClickThrough> clicks) { linear.videoClicks = clicks; }
					public void setCreativeExtensions(ArrayList<CreativeExtension> extensions) { linear.creativeExtensions = extensions; }
				}

				/**
				 * url and type are public and can be written directly as well as through the
				 * builder; id, delivery, size and aspect flag have no getters.
				 */
				public static class MediaFile {
					public String url;
					public String type;
					private String id;
					private String delivery;
					private int width;
					private int height;
					private boolean maintainAspectRatio;

					public String getUrl() { return url; }
					public String getType() { return type; }

					public static class Builder {
						private final MediaFile file = new MediaFile();

						public MediaFile getMediaFile() { return file; }
						public void setUrl(String url) { file.url = url; }
						public void setType(String type) { file.type = type; }
						public void setId(String id) { file.id = id; }
						public void setDelivery(String delivery) { file.delivery = delivery; }
						/**
						 * Width and height stay 0 when these setters are never called.
						 */
						public void setWidth(int width) { file.width = width; }
						public void setHeight(int height) { file.height = height; }
						public void setMaintainAspectRatio(boolean keep) { file.maintainAspectRatio = keep; }
					}
				}

				/**
				 * event and offset stay as raw strings; setTracking lets the tracking value be
				 * replaced after building.
				 */
				public static class TrackingEvent {
					private String event;
					private String tracking;
					private String offset;

					public String getEvent() { return event; }
					public String getTracking() { return tracking; }
					public void setTracking(String tracking) { this.tracking = tracking; }
					public String getOffset() { return offset; }

					public static class Builder {
						private final TrackingEvent trackingEvent = new TrackingEvent();

						public TrackingEvent getTrackingEvent() { return trackingEvent; }
						public void setEvent(String event) { trackingEvent.event = event; }
						public void setTracking(String tracking) { trackingEvent.tracking = tracking; }
						public void setOffset(String offset) { trackingEvent.offset = offset; }
					}
				}

				/**
				 * Besides its builder, a public setter lets the URL be replaced after building.
				 */
				public static class ClickTracking {
					private String clickTrackingUrl;

					public String getClickTrackingUrl() { return clickTrackingUrl; }
					public void setClickTrackingUrl(String url) { clickTrackingUrl = url; }

					public static class Builder {
						private final ClickTracking clickTracking = new ClickTracking();

						public ClickTracking getClickTracking() { return clickTracking; }
						public void setClickTrackingUrl(String url) { clickTracking.clickTrackingUrl = url; }
					}
				}

				/**
				 * Only the builder can set the URL, so it is fixed once the object is handed out.
				 */
				public static class ClickThrough {
					private String clickThroughUrl;

					public String getClickThroughUrl() { return clickThroughUrl; }

					public static class Builder {
						private final ClickThrough clickThrough = new ClickThrough();

						public ClickThrough getClickThrough() { return clickThrough; }
						public void setClickThroughUrl(String url) { clickThrough.clickThroughUrl = url; }
					}
				}

				/**
				 * Booleans default to false and ints to 0 when never set; positionId,
				 * thirdPartyCreative, sdkExtension and ignoreDuration have no getters.
				 */
				public static class CreativeExtension {
					private String positionId;
					private boolean mute;
					private boolean thirdPartyCreative;
					private String sdkExtension;
					private int owner;
					private int ui;
					private int ignoreAdvert;
					private boolean ignoreDuration;
					private String sdkMonitor;
					private boolean oraAd;
					private String noAdReturnNoticeUrl;
					private String wrapperFillNoticeUrl;
					private String wrapperBackupNoticeUrl;
					private ArrayList<Macro> macros;

					public boolean getMute() { return mute; }
					public int getOwner() { return owner; }
					public int getUi() { return ui; }
					public int getIgnoreAdvert() { return ignoreAdvert; }
					public String getSdkMonitor() { return sdkMonitor; }
					public boolean isOraAd() { return oraAd; }
					public String getNoAdReturnNoticeUrl() { return noAdReturnNoticeUrl; }
					public String getWrapperFillNoticeUrl() { return wrapperFillNoticeUrl; }
					public String getWrapperBackupNoticeUrl() { return wrapperBackupNoticeUrl; }
					public ArrayList<Macro> getMacros() { return macros; }

					/** 第三方监测地址中要替换的宏 */
					public static class Macro {
						public String name;
						public String value;
					}

					public static class Builder {
						private final CreativeExtension ext = new CreativeExtension();

						public CreativeExtension getCreativeExtension() { return ext; }
						public void setPositionId(String positionId) { ext.positionId = positionId; }
						public void setMute(boolean mute) { ext.mute = mute; }
						public void setThirdPartyCreative(boolean third) { ext.thirdPartyCreative = third; }
						public void setSdkExtension(String sdkExtension) { ext.sdkExtension = sdkExtension; }
						public void setOwner(int owner) { ext.owner = owner; }
						public void setUi(int ui) { ext.ui = ui; }
						public void setIgnoreAdvert(int ignoreAdvert) { ext.ignoreAdvert = ignoreAdvert; }
						public void setIgnoreDuration(boolean ignoreDuration) { ext.ignoreDuration = ignoreDuration; }
						public void setSdkMonitor(String sdkMonitor) { ext.sdkMonitor = sdkMonitor; }
						public void setIsOraAd(boolean oraAd) { ext.oraAd = oraAd; }
						public void setNoAdReturnNoticeUrl(String url) { ext.noAdReturnNoticeUrl = url; }
						public void setWrapperFillNoticeUrl(String url) { ext.wrapperFillNoticeUrl = url; }
						public void setWrapperBackupNoticeUrl(String url) { ext.wrapperBackupNoticeUrl = url; }
						/**
						 * Stores the list without copying; VastAdInfo.macros is a separate public
						 * field.
						 */
						public void setMacros(ArrayList<Macro> macros) { ext.macros = macros; }
					}
				}

				/** Extensions/Extension：备份广告列表 */
				public static class Extension {
					private List<VastAdInfo> backupAdList;

					public List<VastAdInfo> getBackupAdList() { return backupAdList; }

					public static class Builder {
						private final Extension extension = new Extension();

						public Extension getExtension() { return extension; }
						public void setBackupAdList(ArrayList<VastAdInfo> list) { extension.backupAdList = list; }
					}
				}

				/** Wrapper 节点：指向第三方 VAST 地址 */
				public static class Wrapper {
					private String adSystem;
					private String vastAdTagUri;
					private List<String> impressions;
					private List<Creative> creatives;
					private List<Extension> extensions;

					public String getVastAdTagUri() { return vastAdTagUri; }
					public List<String> getImpressions() { return impressions; }
					public List<Creative> getCreatives() { return creatives; }
					public List<Extension> getExtensions() { return extensions; }

					public static class Builder {
						private final Wrapper wrapper = new Wrapper();

						public Wrapper getWrapper() { return wrapper; }
						public void setAdSystem(String adSystem) { wrapper.adSystem = adSystem; }
						public void setVastAdTagUri(String uri) { wrapper.vastAdTagUri = uri; }
						public void setImpressions(ArrayList<String> impressions) { wrapper.impressions = impressions; }
						public void setCreatives(ArrayList<Creative> creatives) { wrapper.creatives = creatives; }
						public void setExtensions(ArrayList<Extension> extensions) { wrapper.extensions = extensions; }
					}
				}
			}
		}
	}
}
