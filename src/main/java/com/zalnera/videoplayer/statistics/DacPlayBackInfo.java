/*
 * Holds the fields of one playback statistics report and serializes them. fill() takes the
 * inherited base string from DacBaseInfo and appends this class's keyed entries in a fixed order,
 * so callers set the public fields or setters first and call fill() last. Many string entries are
 * skipped when empty, while counters, timings and a few defaulted values such as PT, PP, AC and LB
 * are written every time. The S entry is a status derived from several fields rather than copied
 * from one. The constants supply coded values, such as the PT and PP defaults.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

/**
 * 点播的埋点数据对象.对照dac埋点接口文档.所有数据都公开
 */
public class DacPlayBackInfo extends DacBaseInfo {
    /**
     * These codes are Strings while the REASON_ and most VIEW_FROM_ values are ints, so compare
     * each with a field of the matching type.
     */
    public static final String F1_QSP = "2";  //qsp
    public static final String F1_REAL = "1";  //正式环境
    public static final String F1_VIRTUAL = "0";  //虚拟环境
    public static final String F3_360 = "1";  //360缓存
    public static final String F3_QVOD = "2";  //qvod缓存
    public static final String F3_UC = "3";  //uc缓存
    public static final String FAIL = "0";  //失败
    public static final String LH_CDN = "1"; //CDN
    public static final String LH_CDN_LOCAL = "3";//CDN+本地缓存
    public static final String LH_LOCAL = "2"; //本地缓存
    public static final String NETWORK_DATATYPE_3G = "1"; //3G网络
    public static final String NETWORK_DATATYPE_UNKNOWN = "unknown";
    public static final String NETWORK_DATATYPE_WIFI = "0";     //wifi网络
    public static final String PM_CDN = "-1"; //默认
    public static final String PP_CAPI = "3";  //CAPI
    public static final String PP_FILE = "4";  //FILE
    public static final String PP_HTTP = "0";  //HTTP
    public static final String PP_M3U8 = "2";  //m3u8
    public static final String PP_OTHER = "5";  //其他
    public static final String PP_RTSP = "1";  //RTSP
    public static final String PT_OUR = "1"; //默认
    public static final String PT_QVOD_PLAYER = "5";//qvod播放器
    public static final String PT_QVOD_PLUGIN = "4";//qvod插件
    //  播放类型常量
    public static final String PT_SOFTWARE = "2";    //软解
    public static final String PT_SYSTEM = "0"; //系统解
    public static final String PT_WEBVIEW = "3"; //web播放
    //播放结束原因
    public static final int REASON_COMPLETE = 0;
    public static final int REASON_ERROR = 2;
    public static final int REASON_HUMAN = 1;
    public static final String SUCCESS = "1";   //成功
    //  播放来源常量
    public static final int VIEW_FROM_CATEGORY = 2;
    public static final int VIEW_FROM_COVER = 0;
    /**
     * Kept as a String, unlike most VIEW_FROM values, because fill() compares it with videoType to
     * decide whether channelId is written under S1.
     */
    public static final String VIEW_FROM_DMC = "22";
    public static final String VIEW_FROM_DMC_PPTV = "21";
    public static final int VIEW_FROM_DOWNLOAD = 9;
    public static final int VIEW_FROM_DOWNLOAD_LOCAL = -2;
    public static final int VIEW_FROM_FAVORITE = 6;
    public static final int VIEW_FROM_HISTORY = 5;
    public static final int VIEW_FROM_HTC = 24;
    public static final int VIEW_FROM_LOCAL = -1;
    public static final int VIEW_FROM_PUSH = 10;
    public static final int VIEW_FROM_RANK = 3;
    public static final int VIEW_FROM_RECOMMEND = 1;
    public static final int VIEW_FROM_SEARCH = 4;
    public static final int VIEW_FROM_SINGLE = 25;
    public static final int VIEW_FROM_SUBJECT = 11;
    public static final int VIEW_FROM_THIRD_PARTY = 26;
    public static final int VIEW_FROM_UNKNOWN = -3;
    public static final String R1_ERROR = "0";
    public static final String R1_NET = "1";
    public static final String R1_WEB = "2";

    /**
     * pt, pp and ac start with defaults because fill() writes PT, PP and AC without an emptiness
     * check; ac's default is the empty string.
     */
    public String pt = PT_OUR;   //pt表现播放类型，默认
    public String pp = PP_HTTP;   //pp_表示播放协议，默认
    public String ac = "";   //视频音频轨道信息(ac用/隔开表示音轨的数量，例如1/2 表示有2条音轨，预留字段)

    /**
     * Checked first when fill() derives the S status; true gives status 1 whatever the other
     * inputs are.
     */
    public boolean succeedVideoPlay;         // 播放是否成功
    public String dataType;              // 数据网络类型 unknown wifi 1 2 3
    /**
     * Plays two roles in fill(): the exact text "0" selects S status 0 when playback did not
     * succeed, and any non-empty value is written under both T and L1.
     */
    public String succeedJumpVideoUrl;      // 成功跳转url
    public String fileName;                 // 文件名
    public String videoSecond;              // 视频时长
    public String ft; // 视频格式
    public String bitrate; // 视频码率
    public String channelId; // 分类id
    public String channelName; // 分类名称
    public String channelcatid;
    public String cataName;
    public String lh;
    public String f1;
    public String f2;
    public String f3;
    public String longitude;
    public String latitude;
    public String accuracy;
    public String y7;
    public String y8;
    public String r1;
    public String r2;
    public String r3;
    public String r4;
    public String errorSubtype; // 错误码子分类
    public String d1; // 预留字段
    public String d2; // 预留字段
    /**
     * fill() writes D3 only when this is not -1, so -1 marks omission and any other int, including
     * 0, is reported.
     */
    public int d3 = -1; // 预留字段，-1 不上报
    public void setFt(String ft) { this.ft = ft; } // 视频格式
    public void setBitrate(String bitrate) { this.bitrate = bitrate; } // 视频码率
    public void setLB(String LB) { this.lb = LB; }// 区分是外网还是局域网内的 0表示外网 1表示外网离我较近 2表示局域网可播
    public void setChannelId(String channelId) { this.channelId = channelId; } // 分类id
    public void setChannelName(String channelName) { this.channelName = channelName; }// 分类名称
    public void setVideoId(String videoId) { this.videoId = videoId; } // 视频id
    public void setVideoType(String videoType) { this.videoType = videoType; }// 视频类型
    /**
     * Written under W1 on every fill(), so 0 is reported rather than omitted.
     */
    public long stopTime;               // 暂停时长
    public String serverAddrass;        // 服务器地址
    public String userAddrass;          // 用户本地地址
    public String videoId; // 视频id
    public String videoType; // 视频类型
    public String errorcode; //错误码
    public String ru; //请求url
    public String zt; //0表示从服务器buffer中缓存读取数据,1表示从服务器cache中读取数据
    public String ks; //1为快开,0为默认
    public int playMode2; // 播放模式。1非mp4，2是mp4，默认为0
    public String pm; // 获取播放币
    public String pk;
    public String pd; //表示专辑售出
    public String pv; //表示按次付费
    public String pw; //表示包播

    /**
     * These timing fields are written on every fill() under UI, L4, AR, AD1, AD2 and UL, in that
     * order, and default to 0.
     */
    public long uiInitDuration;   //从开始UI初始化到UI初始化结束
    public long requestDetailDuration;   //请求播放地址/计费信息/单次计费信息/付费密码数据的总时间
    public long requestAdInfoDuration;   //请求广告信息
    public long downloadAdMaterialDuration;   //下载广告素材
    public long displayAdDuration;   //广告播放
    public long timeBetweenPlayAndStart;   //等待时长，即最后请求play和开始取消loading显示之间的时间差

    public DacPlayBackInfo(DacBaseInfo dacBaseInfo) {
        super(dacBaseInfo);
    }

    public DacPlayBackInfo() {
    }


    @Override
    public String fill() {
        String baseString = super.fill();
        // Collects this class's entries separately so they can be appended after the base string
        // at the end.
        StringBuffer stringBuffer = new StringBuffer();
        String DacPlayBackInfoStr;
        if (!TextUtils.isEmpty(channelcatid)) {
            fill("F", channelcatid, stringBuffer);
        }

        // S1 needs both a channelId and a videoType equal to VIEW_FROM_DMC; other video types
        // never get S1, even with a channelId.
        if (!TextUtils.isEmpty(channelId) && VIEW_FROM_DMC.equals(videoType)) {
            fill("S1", channelId, stringBuffer);
        }

        if (!TextUtils.isEmpty(videoId)) {
            fill("G", videoId, stringBuffer);
        }

        if (!TextUtils.isEmpty(channelName)) {
            fill("H", channelName, stringBuffer);
        }

        // I, L, M, N, O, P, Q and R are written with no emptiness check, so unset counters appear
        // as 0; R is passed dataType even when it is null.
        fill("I", Integer.toString(videoviewTime), stringBuffer);

        if (!TextUtils.isEmpty(fileName)) {
            fill("J", fileName, stringBuffer);
        }

        // An unset or empty lb is reported as "0", so LB is always present.
        String lbValue = TextUtils.isEmpty(lb) ? "0" : lb;
        fill("LB", lbValue, stringBuffer);

        if (!TextUtils.isEmpty(ks)) {
            fill("KS", ks, stringBuffer);
        }

        fill("L", startupTimeVideoplay, stringBuffer);

        fill("M", Integer.toString(bufferTime), stringBuffer);

        fill("N", bufferNum + "", stringBuffer);

        fill("O", Integer.toString(seekNum), stringBuffer);

        fill("P", seekBufferTime + "", stringBuffer);

        fill("Q", q + "", stringBuffer);

        fill("R", dataType, stringBuffer);

        // The first matching case wins: a successful play gives 1, a jump url of exactly "0" gives
        // 0, a startup time above 15 gives 2, and anything else gives 3. For example, a failed
        // play with jump url "x" and startup time 20 gives 2, while startup time 15 gives 3.
        int status = 0;
        if (succeedVideoPlay) {
            status = 1;
        } else if (succeedJumpVideoUrl != null && "0".equals(succeedJumpVideoUrl)) {
            status = 0;
        } else if (startupTimeVideoplay > 15) {
            status = 2;
        } else {
            status = 3;
        }
        fill("S", status, stringBuffer);

        // T/U and L1/L2 carry the same jump url and jump time, and both pairs appear only when
        // succeedJumpVideoUrl is non-empty.
        if (!TextUtils.isEmpty(succeedJumpVideoUrl)) {
            fill("T", succeedJumpVideoUrl, stringBuffer);
            fill("U", timeJumpVideoUrl + "", stringBuffer);
            fill("L1", succeedJumpVideoUrl, stringBuffer);
            fill("L2", timeJumpVideoUrl + "", stringBuffer);
        }

        fill("V", Integer.toString(averageDownloadSpeed), stringBuffer);

        fill("W", playStopReason + "", stringBuffer);

        // Y1 and Y2 come from inherited getters and are passed on without an emptiness check.
        fill("Y1", getDistributionId(), stringBuffer);

        fill("Y2", getDevice(), stringBuffer);

        if (!TextUtils.isEmpty(sdkVer)) {
            fill("Y3", sdkVer, stringBuffer);
        }

        // 一次播放ID
        if (!TextUtils.isEmpty(vvid)) {
            fill("VVID", vvid, stringBuffer);
        }

        // D1,D2,D3预留字段
        fill("D1", d1, stringBuffer);

        // D2 is handed on only when d1 is "1" or "2"; D1 itself is passed every time, even when d1
        // is null.
        if ("1".equals(d1) || "2".equals(d1)) {
            fill("D2", d2, null);
        }

        if (d3 != -1) {
            fill("D3", d3 + "", stringBuffer);
        }

        if (!TextUtils.isEmpty(ft)) {
            fill("FT", ft, stringBuffer);
        }

        if (!TextUtils.isEmpty(bitrate)) {
            fill("FN", bitrate, stringBuffer);
        }

        if (!TextUtils.isEmpty(videoSecond)) {
            fill("FM", videoSecond, stringBuffer);
        }

        if (!TextUtils.isEmpty(pm)) {
            fill("PM", pm, stringBuffer);
        }

        fill("PT", pt, stringBuffer);

        fill("PP", pp, stringBuffer);

        fill("AC", ac, stringBuffer);

        if (!TextUtils.isEmpty(lh)) {
            fill("LH", lh, stringBuffer);
        }

        if (!TextUtils.isEmpty(f1)) {
            fill("F1", f1, stringBuffer);
        }

        if (!TextUtils.isEmpty(f2)) {
            fill("F2", f2, stringBuffer);
        }

        if (!TextUtils.isEmpty(f3)) {
            fill("F3", f3, stringBuffer);
        }

        if (!TextUtils.isEmpty(g1)) {
            fill("G1", g1, stringBuffer);
        }

        // String concatenation turns any null coordinate into the text "null", so G2 is always
        // built from three parts joined by colons, such as "null:null:null" when no location was
        // set.
        fill("G2", longitude + ":" + latitude + ":" + accuracy, stringBuffer);

        if (!TextUtils.isEmpty(mac)) {
            fill("Y5", mac, stringBuffer);
        }

        if (!TextUtils.isEmpty(y7)) {
            fill("Y7", y7, stringBuffer);
        }

        if (!TextUtils.isEmpty(y8)) {
            fill("Y8", y8, stringBuffer);
        }

        if (!TextUtils.isEmpty(pw)) {
            fill("PW", pw, stringBuffer);
        }

        if (!TextUtils.isEmpty(pk)) {
            fill("PK", pk, stringBuffer);
        }

        if (!TextUtils.isEmpty(pd)) {
            fill("PD", pd, stringBuffer);
        }

        if (!TextUtils.isEmpty(pv)) {
            fill("PV", pv, stringBuffer);
        }

        if (!TextUtils.isEmpty(r1)) {
            fill("R1", r1, stringBuffer);
        }

        if (!TextUtils.isEmpty(r2)) {
            fill("R2", r2, stringBuffer);
        }

        if (!TextUtils.isEmpty(r3)) {
            fill("R3", r3, stringBuffer);
        }

        if (!TextUtils.isEmpty(r4)) {
            fill("R4", r4, stringBuffer);
        }

        // 暂停时长
        fill("W1", stopTime, stringBuffer);
        // W2 through ZT are each written only when their string is non-empty.
        if (!TextUtils.isEmpty(errorcode)) {
            fill("W2", errorcode, stringBuffer);
        }

        if (!TextUtils.isEmpty(userControlMode)) {
            fill("C2", userControlMode, stringBuffer);
        }

        if (!TextUtils.isEmpty(serverAddrass)) {
            fill("PH", serverAddrass, stringBuffer);
        }

        if (!TextUtils.isEmpty(userAddrass)) {
            fill("PU", userAddrass, stringBuffer);
        }

        if (!TextUtils.isEmpty(ru)) {
            fill("RU", ru, stringBuffer);
        }

        if (!TextUtils.isEmpty(zt)) {
            fill("ZT", zt, stringBuffer);
        }

        fill("PM2", playMode2, stringBuffer);

        fill("UI", uiInitDuration, stringBuffer);

        fill("L4", requestDetailDuration, stringBuffer);

        fill("AR", requestAdInfoDuration, stringBuffer);

        fill("AD1", downloadAdMaterialDuration, stringBuffer);

        fill("AD2", displayAdDuration, stringBuffer);

        fill("UL", timeBetweenPlayAndStart, stringBuffer);

        //----------------------报错错误码子分类-------------------------
        if (!TextUtils.isEmpty(errorSubtype)){
			fill("W4", errorSubtype, stringBuffer);
        }
        
        if (!TextUtils.isEmpty(be)) {
            fill("BE", be, stringBuffer);
        }

        if(!TextUtils.isEmpty(cataId)){
        	fill("CI", cataId, stringBuffer);
        }
        // The base string comes first and this class's entries follow; String.valueOf turns a null
        // base into the text "null" instead of failing.
        DacPlayBackInfoStr =  (new StringBuilder(String.valueOf(baseString))).append(stringBuffer.toString()).toString();
        return DacPlayBackInfoStr;
    }

    public String getLB() {
        return lb;
    }

    public int getVideoviewTime() {
        return videoviewTime;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setChannelId(long channelId) {
        // Stores the long as decimal text, so 42L becomes "42", the same form the String setter
        // stores.
        this.channelId = (new StringBuilder(String.valueOf(channelId))).toString();
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setSeekNum(int seekNum) {
        this.seekNum = seekNum;
    }

    public void setStartuptimeVideoplay(long startupTimeVideoplay) {
        this.startupTimeVideoplay = startupTimeVideoplay;
    }

    public void setSucceedJumpVideoUrl(String succeedJumpVideoUrl) {
        this.succeedJumpVideoUrl = succeedJumpVideoUrl;
    }

    public void setSucceedVideoPlay(boolean succeedVideoPlay) {
        this.succeedVideoPlay = succeedVideoPlay;
    }

    public void setTimeJumpVideoUrl(int timeJumpVideoUrl) {
        this.timeJumpVideoUrl = timeJumpVideoUrl;
    }

    public void setVideoviewTime(int videoviewTime) {
        this.videoviewTime = videoviewTime;
    }

    public void setVvid(String vvid) {
        this.vvid = vvid;
    }

    private int videoviewTime;
    private int timeJumpVideoUrl; // 跳转时间
    public int averageDownloadSpeed; // 平均下载速度
    private String vvid; // 一次播放唯一标示
    private long startupTimeVideoplay; // 首次播放耗时
    private int bufferTime; // 缓冲总耗时
    /**
     * bufferNum and the public counters after it are written on every fill() with no check, so an
     * unset value is reported as 0.
     */
    public int bufferNum; // 缓冲次数
    public int playStopReason; // 播放结束原因
    public int seekBufferTime; // seek 缓冲时间
    public int q; // 画质状态
    public String g1; //终端其他信息
    public String cataId;// 频道id
    private int seekNum;// seek次数
    /**
     * Set through setLB and read by getLB; fill() substitutes "0" when it is empty.
     */
    private String lb; //lb区分是外网还是局域网内的 0表示外网  1表示外网离我较近  2表示局域网可播
    private String be;//BE字段的子分类
}
