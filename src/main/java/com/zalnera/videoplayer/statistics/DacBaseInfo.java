/*
 * Describes one statistics report: the identifying fields of the client and the kind of report,
 * plus the two ordered maps the sender reads. fill rebuilds the maps from the fields, with three
 * fixed keys in the meta map and the rest in the value map. Subclasses override fill, call the
 * base version first and then add their own keys. The copy constructor copies the fields but not
 * the maps, so a copy carries no entries until it is filled.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class DacBaseInfo {
	public static final int INTERFACETYPE_NONE = 0;

	public static final int INTERFACETYPE_APPSTART = 1;

	public static final int INTERFACETYPE_APPEXIT = 2;

	/**
	 * 播放时上报
	 */
	public static final int INTERFACETYPE_PLAYBACK = 3;

	/**
	 * 直播阶段上报
	 */
	public static final int INTERFACETYPE_PLAYBACKLIVE = 4;

	/**
	 * 下载时上报
	 */
	public static final int INTERFACETYPE_DOWNLOAD = 5;

	/**
	 * 广告上报
	 */
	public static final int INTERFACETYPE_AD = 6;
	/**
	 * 频道上报
	 */
	public static final int INTERFACETYPE_CHANNEL = 7;
	/**
	 * 行为上报
	 */
	public static final int INTERFACETYPE_BEHAVIOR = 9;

	/**
	 * 接口的统一上报
	 */
	public static final int INTERFACETYPE_INTERFACE = 10;

	public static final int INTERFACETYPE_GRAFFITI = 13;

	public static final int INTERFACETYPE_PUSH = 16;

	public static final int INTERFACETYPE_COMPETITOR = 20;

	/**
	 * 部落发贴
	 */
	public static final int INTERFACETYPE_TRIBE_POST = 19;
	public static final int CLIENTTYPE_IPAD = 1;
	public static final int CLIENTTYPE_IPHONE = 2;
	public static final int CLIENTTYPE_ANDROIDPAD = 3;
	/* andriod手机 */
	public static final int CLIENTTYPE_ANDROIDPHONE = 4;
	/* andriod电视 */
	public static final int CLIENTTYPE_ANDROIDTV = 5;
	/**
	 * 未登录用户
	 */
	public static final String USERTYPE_UNLOGIN = "0";
	/**
	 * 普通付费用户
	 */
	public static final String USERTYPE_JUSTUSER = "1";
	/**
	 * 普通会员
	 */
	public static final String USERTYPE_VIP = "2";
	/**
	 * 公有版
	 */
	public static final String VERSIONTYPE_PUBLIC = "0";
	/**
	 * 儿童版本
	 */
	public static final String VERSIONTYPE_CHILD = "1";
	/**
	 * 联通版本
	 */
	public static final String VERSIONTYPE_UNICOM = "2";
	/**
	 * htc版本
	 */
	public static final String VERSIONTYPE_HTC = "3";
	/**
	 * 单机版
	 */
	public static final String VERSIONTYPE_SINGLE = "4";
	/**
	 * 体育版本
	 */
	public static final String VERSIONTYPE_SPORT = "5";
	/**
	 * 海信pad
	 */
	public static final String VERSIONTYPE_HISENSE_PAD = "5";

	/**
	 * 当前模式，用来标识当前处于平板模式还是TV模式。
	 */
	public static final String MODE_PAD = "1";// 标识当前处于pad模式
	public static final String MODE_TV = "2";// 标识当前处于TV模式
	/**
	 * A new report defaults to INTERFACETYPE_NONE with interface version 1 until a setter or
	 * subclass changes them.
	 */
	protected int interfaceType = 0;
	protected int interfaceVer = 1;
	protected int clientType;
	protected String versiontype;
	protected String imei;
	protected String clientVer;
	protected String distributionId;
	protected String device;
	protected String sdkVer;
	public String systemVersionName;
	public String versionTypeCode = "0";
	public String extraCode1 = "0";
	public String extraCode2;
	public int extraCode3 = -1;
	public String tokenid;
	public String keywords;
	public String pushid;
	/**
	 * Sent as key K unless it is cleared to null or empty.
	 */
	public String source = "26";
	public String mac;
	public String userControlMode; // 控制模式  1平板 2TV
	
	/**
	 * Insertion-ordered, so keys reach the URL in the order fill added them.
	 */
	protected LinkedHashMap<String, String> valueMaps = new LinkedHashMap();

	protected LinkedHashMap<String, String> metaMaps = new LinkedHashMap();

	public DacBaseInfo() {
	}

	public DacBaseInfo(DacBaseInfo dacBaseInfo) {
		interfaceType = dacBaseInfo.getInterfaceType();
		interfaceVer = dacBaseInfo.getInterfaceVer();
		clientType = dacBaseInfo.getClientType();
		versiontype = dacBaseInfo.getVersiontype();
		imei = dacBaseInfo.getImei();
		clientVer = dacBaseInfo.getClientVer();
		distributionId = dacBaseInfo.getDistributionId();
		device = dacBaseInfo.getDevice();
		sdkVer = dacBaseInfo.getSdkVer();
		systemVersionName = dacBaseInfo.systemVersionName;
		extraCode1 = dacBaseInfo.extraCode1;
		extraCode2 = dacBaseInfo.extraCode2;
		extraCode3 = dacBaseInfo.extraCode3;
		// Taken from this object's versiontype, which was just copied, not from the source
		// object's versionTypeCode.
		versionTypeCode = versiontype;
		tokenid = dacBaseInfo.tokenid;
		pushid = dacBaseInfo.pushid;
		source = dacBaseInfo.source;
		keywords = dacBaseInfo.keywords;
		mac = dacBaseInfo.mac;
		userControlMode = dacBaseInfo.userControlMode;
	}


	/**
	 * 填充上报参数
	 * 
	 * @return 参数缓冲区的内容
	 */
	public String fill() {
		// Clearing first means values from an earlier fill cannot remain when a field has since
		// become null or empty.
		valueMaps.clear();
		metaMaps.clear();

		StringBuffer sb = new StringBuffer();
		fillMeta("Action", "0", sb);
		fillMeta("A", Integer.toString(interfaceType), sb);
		fillMeta("B", Integer.toString(interfaceVer), sb);
		// clientType is an int, so C is always present, 0 if it was never set.
		fill("C", Integer.toString(clientType), sb);
		// C1, D and E are skipped only when null; an empty string is still added because
		// fill(String) checks for null alone.
		fill("C1", versiontype, sb);
		// Optional keys are guarded with isEmpty, so both null and empty values leave them out.
		if(!TextUtils.isEmpty(userControlMode)){
			fill("C2", userControlMode, sb);
		}
		fill("D", imei, sb);
		fill("E", clientVer, sb);
		if (!TextUtils.isEmpty(tokenid)) {
			fill("D5", tokenid, sb);
		}
		if (!TextUtils.isEmpty(pushid)) {
			fill("K1", pushid, sb);
		}
		if (!TextUtils.isEmpty(source)) {
			fill("K", source, sb);
		}
		if (!TextUtils.isEmpty(keywords)) {
			fill("KW", keywords, sb);
		}

		return sb.toString();
	}

	public void fill(String key, int value, StringBuffer sb) {
		fill(key, String.valueOf(value), sb);
	}

	public void fill(String key, long value, StringBuffer sb) {
		fill(key, String.valueOf(value), sb);
	}

	public void fill(String key, String value, StringBuffer strb) {
		// Only null is dropped. Putting a key again replaces its value but keeps its first
		// position in the map.
		if (value == null) {
			return;
		}

		valueMaps.put(key, value);
	}

	public void fillMeta(String key, String value, StringBuffer strb) {
		if (value == null) {
			return;
		}

		metaMaps.put(key, value);
	}

	public int getClientType() {
		return clientType;
	}

	public String getClientVer() {
		return clientVer;
	}

	public String getDevice() {
		return device;
	}

	public String getDistributionId() {
		return distributionId;
	}

	public String getImei() {
		return imei;
	}

	public int getInterfaceType() {
		return interfaceType;
	}

	public int getInterfaceVer() {
		return interfaceVer;
	}

	/**
	 * Returns the live map, not a copy; DACService removes null-key entries through it.
	 */
	public LinkedHashMap<String, String> getMetaMaps() {
		return metaMaps;
	}

	public String getSdkVer() {
		return sdkVer;
	}

	public LinkedHashMap<String, String> getValueMaps() {
		return valueMaps;
	}

	public String getVersiontype() {
		return versiontype;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setClientVer(String clientVer) {
		this.clientVer = clientVer;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public void setInterfaceVer(int interfaceVer) {
		this.interfaceVer = interfaceVer;
	}

	/**
	 * A map set here is cleared by the next call to fill.
	 */
	public void setMetaMaps(LinkedHashMap<String, String> metaMaps) {
		this.metaMaps = metaMaps;
	}

	public void setSdkVer(int sdkVer) {
		this.sdkVer = sdkVer + "";
	}

	public void setSdkVer(String sdkVer) {
		this.sdkVer = sdkVer;
	}

	public void setValueMaps(LinkedHashMap<String, String> valueMaps) {
		this.valueMaps = valueMaps;
	}

	public void setVersiontype(String versiontype) {
		this.versiontype = versiontype;
	}
}
