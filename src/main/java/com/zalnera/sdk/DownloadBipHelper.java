/*
 * Builds a player request URI from a caller's query string and keeps the parsed play parameters in
 * public fields that other code reads. getDownloadHelper prefixes the string with a fixed scheme
 * and runs decode to pull cid, vt and ft out of an encoded parameter. It then checks the
 * cp-specific requirements and appends defaults and derived values such as port, type, access
 * network, ppType, ft and a fresh vvid to s_download_uri. removeQueryParam strips a parameter from
 * s_download_uri so a field value can be re-appended in its place, which is why the parsed Uri is
 * re-parsed after each strip. Fields persist between calls, so resetPlayParam restores play
 * defaults before the next request, and closeStreamSDK releases mHandle.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.util.Set;
import java.util.UUID;

/**
 * getDownloadHelper reads some of these fields before it overwrites them, so values left by a
 * previous call affect the next one; the static fields are shared by every instance.
 */
public class DownloadBipHelper {

    /**
     * Assembled by getDownloadHelper: it starts as the scheme prefix plus the caller's query and
     * grows by appended "&key=value" pairs, while removeQueryParam cuts pairs out of it.
     */
    public String s_download_uri;

    // sdk parameter
    public        String   s_platform                  = "android3";
    public        String   s_terminalCategory          = "19";
    public        String   s_appid;
    public        String   s_appver;
    public static String   s_appplt                    = "aph";
    public static String   s_dmrCaps                   = "ANDROIDTV" + "," + "NETWORK"
                                                                +","+ "PPVOD" +","+ "ZALNERA";
    public        String   s_version                   = "2";
    public        String   s_k_ver;
    public        String   s_auth                      = "YOUR_AUTH_KEY";
    public        String   s_uploadType;
    public        String   s_gslbversion               = "2";
    public static int      s_sdkType                   = 0;
    public        int      s_issupportvirtual          = 0;
    public        String   s_osv;
    public        String   s_deviceType;
    public static String   s_friendlyName              = "DLNATest";
    public        String   s_mac;
    public        String   s_imei                      = "";
    public        String   s_userAgent                 = "";
    public        String   s_userMode                  = "";
    public        String   s_playinfo                  = "";
    public        String   s_ppType                    = "";
    public        String   s_playMode                  = "1";
    public        String   s_userName                  = "";
    public        String   s_userKind                  = "";
    /**
     * Static, so a userType parsed by one instance is seen by every other instance, and
     * resetPlayParam leaves it untouched.
     */
    public static String   s_userType                  = "";
    public        String   s_source                    = "";
    public        String   s_cataId                    = "";
    public        String   s_cdncataIds                = "";
    public        String   s_limitDuration             = "";
    public        String   s_curp2pnetmode             = "1";
    public        String   s_m3u8Softfts               = "3|2|1|0";
    public        String   s_isaudio                   = "0";
    public        String   s_ppi                       = "";
    public        String s_vvid                        = "";
    public        String s_beginTime                   = "";
    public        String s_endTime                     = "";
    public        String s_seekTime                    = "";
    /**
     * -1 marks that no format is set; getDownloadHelper appends ft to the URI only when this
     * differs from -1.
     */
    public        Integer s_ft                         = -1;

    public        String s_config_uri;
    public        String s_playProtocol;
    public        String s_diskPath;
    public        String s_diskLimit;
    public        String  s_cid;
    public        String  s_sid;
    public        String  s_vt;
    public        String  s_siteid                      = "";
    public        String  s_virtualid                   = "";
    public        String s_v_videoType                = "";
    public        String s_v_url                      = "";
    public        String s_cdn_url                       = "";
    public        boolean s_autoSkip                   = false;
    public        PlayType s_playType                   = PlayType.VOD;
    /**
     * -3 is a sentinel: decode replaces it with 26 when an encoded URL is present, otherwise
     * getDownloadHelper replaces it with the source parameter if one is given.
     */
    public        String s_viewfrom                    = "-3";
    public        String s_cp                          = "";
    public        String s_userToken                   = "";
    public        String s_p2pSavedataMode;//边播边存模式
    public        String s_tunnel;//通道
    /**
     * Zero means no open stream; closeStreamSDK closes only positive values and clears this first.
     */
    public        long mHandle = 0;

    /**
     * Throws RuntimeException when cp is 2 without token or playStr, or when cp is 3 without
     * playStr. The download flag only affects ppType, and only when cp is neither 2 nor 3.
     */
    public void getDownloadHelper(Context context, String uri, boolean download) throws Exception {
        s_download_uri = "pptv://player/?" + uri;
        Uri u = Uri.parse(s_download_uri);
        
        // Runs before everything else so decoded cid, vt and ft are in place for the cid lookup,
        // the playType guess and the ft step below.
        decode(u);

        this.s_cdn_url = u.getQueryParameter("cdnurl");
        // With a cdnurl present the method returns here, leaving s_download_uri as the bare
        // prefixed query and skipping the cp checks and every appended parameter.
        if(!TextUtils.isEmpty(s_cdn_url)) {
            return;
        }

        String cp = u.getQueryParameter("cp");
        if(!TextUtils.isEmpty(cp)) {
            s_cp = cp;
            if(cp.equals("2")) {
                if(TextUtils.isEmpty(u.getQueryParameter("token"))) {
                    throw new RuntimeException("token is null");
                }
                if(TextUtils.isEmpty(u.getQueryParameter("playStr"))) {
                    throw new RuntimeException("playStr is null");
                }
            }  else if(cp.equals("3")) {
                if(TextUtils.isEmpty(u.getQueryParameter("playStr"))) {
                    throw new RuntimeException("playStr is null");
                }
            }
        }

        // The token is stripped from the URI and re-appended once; a token already held in
        // s_userToken wins, and the query's token is adopted only when the field is empty.
        if (TextUtils.isEmpty(s_cp) || s_cp == "1") {
            String str = s_userToken;
            String token = removeQueryParam(u, "token");
            if (token != null) {
                // removeQueryParam changed s_download_uri, so the Uri is re-parsed to match it
                // before the next lookup or removal.
                u = Uri.parse(s_download_uri);
                str = token;
                if (TextUtils.isEmpty(s_userToken)) {
                    s_userToken = str;
                }
            }

            if (!(TextUtils.isEmpty(s_userToken))) {
                s_download_uri = String.format("%s&%s=%s", s_download_uri, "token",
                        s_userToken);
            }
        }

        //解析playProtocol
        String playProtocol = u.getQueryParameter("playProtocol");
        // A default protocol is appended only when none was given, because a given value is
        // already in the URI.
        if (TextUtils.isEmpty(playProtocol)) {
            playProtocol = "m3u8|mp4";
            s_download_uri = String.format("%s&%s=%s", s_download_uri, "playProtocol",
                    playProtocol);
        }
        // Any protocol string containing rtsp selects the rtsp tunnel and everything else selects
        // http, e.g. "m3u8|mp4" gives http; the port MediaSDK.getPort returns for that tunnel is
        // appended.
        String tunnel = !playProtocol.contains("rtsp") ? "http": "rtsp";
        short port = MediaSDK.getPort(tunnel);
        s_download_uri = String.format("%s&%s=%d", s_download_uri, "port", port);

        //解析playType
        String playTypeStr = u.getQueryParameter("playType");
        // Without playType the kind is guessed from vt: a vt starting with 3, or no vt, gives VOD,
        // and any other first character gives LIVE, e.g. vt "4" gives LIVE.
        if (TextUtils.isEmpty(playTypeStr)) {
            s_playType = (!TextUtils.isEmpty(s_vt) && !s_vt.substring(0, 1).equals("3"))
                    ? PlayType.LIVE : PlayType.VOD;
        } else {
            // A playType matching neither VOD's nor LIVE's value leaves s_playType as it was.
            if (ParseUtil.parseInt(playTypeStr) == PlayType.VOD.getValue()) {
                s_playType = PlayType.VOD;
            } else if (ParseUtil.parseInt(playTypeStr) == PlayType.LIVE.getValue()) {
                s_playType = PlayType.LIVE;
            }
        }

        LogUtils.debug("playType:" + s_playType.toString());

        // 解析 userMode
        String userModeStr = u.getQueryParameter("usermode");
        // A missing or empty usermode is stored as -1 and is not appended; a given one is already
        // in the query.
        if (TextUtils.isEmpty(userModeStr)) {
            s_userMode = "-1";
        } else {
            s_userMode = userModeStr;
        }

        {
            // Same strip-and-reappend pattern as the token: an s_userName already set takes
            // precedence over the query's username.
            String str = s_userName;
            String userNameStr = removeQueryParam(u, "username");
            if (userNameStr != null) {
                u = Uri.parse(s_download_uri);
                str = userNameStr;
                if (TextUtils.isEmpty(s_userName)) {
                    s_userName = str;
                }
            }

            if (!(TextUtils.isEmpty(s_userName))) {
                s_download_uri = String
                        .format("%s&%s=%s", s_download_uri, "username", s_userName);
            }
        }

        {
            String str = s_userKind;
            String userKindStr = removeQueryParam(u, "userkind");
            if (userKindStr != null) {
                u = Uri.parse(s_download_uri);
                str = userKindStr;
                if (TextUtils.isEmpty(s_userKind)) {
                    s_userKind = str;
                }
            }

            if (!(TextUtils.isEmpty(s_userKind))) {
                s_download_uri = String
                        .format("%s&%s=%s", s_download_uri, "userkind", s_userKind);
            }
        }

        {
            // Same pattern; because s_userType is static, a value held from any earlier instance
            // blocks the query's userType.
            String str = s_userType;
            String userTypeStr = removeQueryParam(u, "userType");
            if (userTypeStr != null) {
                u = Uri.parse(s_download_uri);
                str = userTypeStr;
                if (TextUtils.isEmpty(s_userType)) {
                    s_userType = str;
                }
            }

            if (!(TextUtils.isEmpty(s_userType))) {
                s_download_uri = String
                        .format("%s&%s=%s", s_download_uri, "userType", s_userType);
            }
        }


        {
            // isUnicomChannel defaults to 0; only a parsed value of 1 selects the unicom type,
            // otherwise type follows s_playType: ppvod2 for VOD, zalnera3 for LIVE.
            String str = "0";
            String isUnicomChannelStr = u.getQueryParameter("isUnicomChannel");
            if(!TextUtils.isEmpty(isUnicomChannelStr)) {
                str = isUnicomChannelStr;
            }

            int v = ParseUtil.parseInt(str);
            if(v == 1) {
                s_download_uri = String
                        .format("%s&%s=%s", s_download_uri, "type", "ppliveunicom");
            } else {
                s_download_uri = String
                        .format("%s&%s=%s", s_download_uri, "type", s_playType == PlayType.VOD ?
                                "ppvod2" : "zalnera3");
            }

        }


        {
            // Any connection that NetworkUtils does not report as Wi-Fi is sent as 3g.
            if(NetworkUtils.isWifiNetwork(context)) {
                s_download_uri = String.format("%s&%s=%s", s_download_uri, "accessType", "wifi");
            } else {
                s_download_uri = String.format("%s&%s=%s", s_download_uri, "accessType", "3g");
            }
        }

        {
            s_download_uri = String.format("%s&%s=%d", s_download_uri, "isstartedp2psdk", 1);
        }

        // 解析playMode
        s_playMode = u.getQueryParameter("playMode");
        if (TextUtils.isEmpty(s_playMode)) {
            s_playMode = "1";
        }


        // 解析sid
        s_sid = u.getQueryParameter("sid");

        // 解析cid
        if (TextUtils.isEmpty(s_cid)) {
            // A cid already decoded from encodeurl wins; vid is read only when s_cid is empty, so
            // fields must be reset between requests.
            s_cid = u.getQueryParameter("vid");
            if (TextUtils.isEmpty(s_cid)) {
                LogUtils.error("cid is null!");
            }
        }


        // Example: with cp empty, download true and userType "1" the result is
        // phone.android.download.vip.sdk; cp 2 or 3 always gives phone.android.cloudplay.sdk
        // regardless of download or userType.
        if ("2".equalsIgnoreCase(s_cp) || "3".equalsIgnoreCase(s_cp)) {
            s_ppType = "phone.android.cloudplay";
        } else {
            s_ppType = "phone.android";

            if (download) {
                s_ppType = s_ppType + ".download";
            }

            if (s_userType != null && s_userType.equals("1")) {
                s_ppType += ".vip";
            }
        }
        s_ppType += ".sdk";
        s_download_uri = String.format("%s&%s=%s", s_download_uri, "ppType", s_ppType);

        // These plain reads return null when a parameter is absent, overwriting any default held
        // in the field.
        s_source = u.getQueryParameter("source");
        s_cataId = u.getQueryParameter("cataId");
        s_cdncataIds = u.getQueryParameter("cdncataIds");
        {
            // An explicit ft in the query overrides the value from decode and is stripped; the
            // resulting s_ft is appended once, e.g. a decoded f=2 with no ft parameter appends
            // ft=2.
            String str = s_ft.toString();
            String ftStr = removeQueryParam(u, "ft");
            if (ftStr != null) {
                u = Uri.parse(s_download_uri);
                str = ftStr;
                s_ft = ParseUtil.parseInt(str);
            }

            if (s_ft != -1) {
                s_download_uri = String
                        .format("%s&%s=%d", s_download_uri, "ft", s_ft);
            }
        }

        s_limitDuration = u.getQueryParameter("limitDuration");

        s_curp2pnetmode = u.getQueryParameter("curp2pnetmode");

        // As with playProtocol, the default is appended only when the query gave no value.
        s_m3u8Softfts = u.getQueryParameter("m3u8Softfts");
        if(TextUtils.isEmpty(s_m3u8Softfts)) {
            s_m3u8Softfts = "3|2|1|0";
            s_download_uri = String
                    .format("%s&%s=%s", s_download_uri, "m3u8Softfts", s_m3u8Softfts);
        }

        s_isaudio = u.getQueryParameter("isaudio");
        if (TextUtils.isEmpty(s_isaudio)) {
            s_isaudio = "0";
        }

        s_ppi = u.getQueryParameter("ppi");

        {
            // A new random vvid is generated on every call, so two calls with the same input
            // produce different request URIs.
            s_vvid =  UUID.randomUUID().toString();
            if(!TextUtils.isEmpty(s_vvid)) {
                s_download_uri = String.format("%s&%s=%s", s_download_uri, "vvid", s_vvid);
            }
        }

        s_beginTime = u.getQueryParameter("beginTime");
        s_endTime = u.getQueryParameter("endTime");
        s_seekTime = u.getQueryParameter("seekTime");

        // Only the -3 sentinel is replaced, so a viewfrom of 26 set by decode is kept.
        if(s_viewfrom.equalsIgnoreCase("-3")) {
            String s = u.getQueryParameter("source");
            if(s!= null && !s.isEmpty()) {
                s_viewfrom = s;
            }
        }

    }


    // Cuts the key's parameter out of s_download_uri; returns its value, or null if absent.
    private String removeQueryParam(Uri uri, final String key) {
        // Existence is checked on the parsed Uri, so that Uri must describe the current
        // s_download_uri; callers re-parse after each removal.
        Set<String> names = uri.getQueryParameterNames();
        boolean exist = false;
        for (String name : names) {
            if (name.equals(key)) {
                exist = true;
                break;
            }
        }
        String value = null;
        if (exist) {
            value = uri.getQueryParameter(key);
            // A key present with no value returns an empty string rather than null, so callers
            // still treat it as found.
            if (null == value) {
                value = "";
            }
            int begin = BipHelper.indexOfQueryParameter(s_download_uri, key);

            // The cut runs from the key's index in the raw string up to and including the next
            // '&', or to the end when no '&' follows, so the following pair moves into its place.
            String before = s_download_uri.substring(0, begin);
            int end = s_download_uri.indexOf('&', begin);
            String behind = end < 0 ? "" : s_download_uri.substring(end + 1);
            s_download_uri = before + behind;
        }

        return value;
    }

    /**
     * Does nothing unless encodeurl is present; otherwise it sets viewfrom to 26 and copies a, vt
     * and f from the decoded string into s_cid, s_vt and s_ft.
     */
    public void decode(Uri uri) {
        String md5param = uri.getQueryParameter("encodeurl");
        if(md5param == null || md5param.isEmpty()) {
            return;
        }
        s_viewfrom = "26";

        PPStreamingSDK.DecodeInfo info = new PPStreamingSDK.DecodeInfo();
        PPStreamingSDK.decode(md5param, info);

        String[] params = null;
        if(info.dst != null) {
            params = info.dst.split("&");
            LogUtils.error("decode: dst="+info.dst);
        }

        if(params != null) {
            for(int i=0; i<params.length; i++) {
                String kv[] = params[i].split("=");
                // Pairs that do not split into exactly two parts are skipped, e.g. "a=" yields one
                // part and "a=b=c" three, so empty values and values containing '=' are ignored;
                // keys match case-insensitively.
                if(kv.length != 2) continue;
                String key = kv[0];
                String value = kv[1];
                if(key.equalsIgnoreCase("a")) {
                    s_cid = value;
                } else if(key.equalsIgnoreCase("vt")) {
                    s_vt = value;
                } else if(key.equalsIgnoreCase("f")) {
                    s_ft = ParseUtil.parseInt(value);
                }
            }
        }

    }

    public void closeStreamSDK() {
        //stop
        long h = mHandle;
        // The handle is cleared before the close starts so a second call cannot close it again,
        // and the close runs on a new thread so this method returns without waiting for it.
        mHandle = 0;
        if (h > 0) {
            new Thread(new StreamCloseRunnable(this, h)).start();
        }
    }

    /**
     * Restores per-play fields to their defaults; the user token, name and kind, the static
     * userType, s_download_uri and mHandle are left as they are, so user identity carries over to
     * the next request.
     */
    public void resetPlayParam() {
        s_playProtocol			        = "";
        s_cid 					        = "";
        s_sid 					        = "";
        s_vt 					        = "";
        s_playinfo 				        = "";
        s_ppType					    = "";
        s_playMode				        = "1";

        s_source                        = "";
        s_cataId                        = "";
        s_cdncataIds                    = "";
        s_limitDuration                 = "";
        s_curp2pnetmode                 = "1";      //默认值为1
        s_m3u8Softfts                   = "3|2|1|0";//默认为3|2|1|0,可选
        s_isaudio                       = "0";      //0为非音频，1为音频
        s_ppi                           = "";
        s_vvid                          = "";
        s_beginTime                     = "";
        s_endTime                       = "";
        s_seekTime                      = "";
        s_ft     						= -1;
        s_siteid                        = "";
        s_virtualid                     = "";
        s_v_videoType 			        = "";
        s_v_url                         = "";
        s_cdn_url                       = "";
        s_autoSkip                      = false;
        s_playType						= PlayType.VOD;
        s_viewfrom                      = "-3";
        s_cp                            = "";

    };

}
