/*
 * Turns two query strings into static fields that act as process-wide state, and rebuilds each
 * string into an extended URI text with defaults filled in. getConfigHelper fills the device and
 * app fields and s_config_uri. getPlayerHelper fills the per-play fields and s_player_uri, and it
 * reads s_mac and s_imei from the earlier config call for its fallbacks, so the config call has to
 * come first. getPlayerHelper runs decode to get s_cid, s_vt and s_ft, and uses takeQueryParameter
 * to strip parameters out of s_player_uri so they can be appended again or left out.
 * closeStreamSDK releases the streaming handle and the M3U8 connection recorded in mHandle and
 * mSerialNum.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.P2PEngineUtilNew;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.PackageUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.net.URLDecoder;
import java.util.UUID;

public class BipHelper {
    /**
     * Built by getPlayerHelper from the player query. Parameters read through takeQueryParameter
     * are removed from it, and computed or default values are appended as "&name=value".
     */
    public static String s_player_uri;
    /**
     * Built by getConfigHelper. Defaults for appplt, platform, version, issupportvirtual, imei,
     * appver and appid are appended when those parameters are absent, and k_ver, osv, deviceType
     * and mac are always appended.
     */
    public static String s_config_uri;
    /**
     * getConfigHelper resets the user fields here to "". The player call then sets s_userToken,
     * s_userName, s_userKind and s_userType only while they are still empty, so the first
     * non-empty value after a config call is kept.
     */
    public static String s_userAgent = "";
    public static String s_userMode = "";
    public static String s_userName = "";
    public static String s_userKind = "";
    public static String s_userType = "";
    /**
     * getConfigHelper does not reset s_dmrCaps, s_friendlyName, s_platform, s_appplt, s_version or
     * s_issupportvirtual. A value from an earlier call therefore stays in effect when a later
     * query omits it.
     */
    public static String s_dmrCaps = "ANDROIDTV,NETWORK,PPVOD,ZALNERA";
    public static String s_friendlyName = "DLNATest";
    public static String s_platform = "android3";
    public static String s_appplt = "aph";
    public static String s_versiontype = "0";
    public static String s_terminalCategory = "19";
    public static String s_version = "6";
    public static String s_gslbversion = "2";
    /**
     * Holds 0 unless a config query set it. When the parameter is absent it is written into
     * s_config_uri with %d.
     */
    public static int s_issupportvirtual;
    public static String s_diskLimit;
    public static String s_diskPath;
    public static String s_uploadType;
    public static String s_p2pSavedataMode;
    public static String s_appver;
    public static String s_appid;
    public static String s_imei = "";
    public static String s_k_ver;
    public static String s_osv;
    public static String s_deviceType;
    public static String s_mac;
    public static int s_sdkType;

    /**
     * getPlayerHelper resets these per-play fields at its start.
     */
    public static String s_playinfo = "";
    public static String s_keywords = "";
    public static String s_cataId = "";
    public static String s_cataName = "";
    public static String s_cdncataIds = "";
    public static String s_limitDuration = "";
    /**
     * The initializer gives "1", but getPlayerHelper assigns the raw query value. An absent
     * parameter therefore leaves null here.
     */
    public static String s_curp2pnetmode = "1";
    public static String s_m3u8Softfts = "3|2|1|0";
    public static String s_isaudio = "0";
    public static String s_ppi = "";
    public static String s_vvid = "";
    public static String s_beginTime = "";
    public static String s_endTime = "";
    public static String s_seekTime = "";
    public static String s_latitude;
    public static String s_longitude;
    public static String s_accuracy;
    public static String s_userid = "";
    public static String s_serial;
    public static String s_apkname;
    public static String s_deviceid;
    public static String s_traceid;
    public static String s_swtype = "0";
    public static String s_controlmode = "1";
    public static String s_playerType = "1";

    /**
     * -1 means no value. getPlayerHelper appends "ft" to s_player_uri only when this differs from
     * -1. The value can come from decode's "f" pair or, with priority, from the player query's
     * "ft".
     */
    public static Integer s_ft = -1;
    public static String s_siteid = "";
    public static String s_virtualid = "";
    public static String s_v_videoType = "";
    public static String s_v_url = "";
    public static String s_cdn_url = "";
    public static boolean s_autoSkip = false;
    public static PlayType s_playType = PlayType.VOD;
    public static String s_cp = "";
    public static String s_userToken = "";
    public static String s_tokenid = "";
    public static String s_pushid = "";
    public static String s_cid;
    public static String s_vt;
    /**
     * The player call sets this to "1" when the parameter is absent.
     */
    public static String s_playMode = "1";

    public static String s_playProtocol;
    /**
     * getPlayerHelper sets this to "1", not "0", when the parameter is absent or empty.
     */
    public static String s_Isstartedp2psdk = "0";
    public static String s_nddp = "1";
    public static String s_romver;
    public static String s_romchannel;

    public static String s_tunnel = "";

    public static String s_sid;
    public static String s_source = "26";
    public static String s_ppType = "";

    /**
     * closeStreamSDK acts only while this is positive, and sets it back to 0 after closing.
     */
    public static long mHandle = 0;
    /**
     * Passed to P2PEngineUtilNew.closeM3U8Connection when the stream is closed.
     */
    public static String mSerialNum = "";
    public static String s_logPath = "";
    public static String s_auth = "YOUR_AUTH_KEY";

    public static void getConfigHelper(Context context, String queryStr) throws Exception {
        s_userAgent = "";
        s_userMode = "";
        s_userName = "";
        s_userKind = "";
        s_userType = "";
        s_userToken = "";
        s_versiontype = "0";
        s_terminalCategory = "19";

        // The fixed prefix makes the text a hierarchical URI, so Uri can parse and decode the
        // query parameters.
        Uri uri = Uri.parse("pptv://config/?"+queryStr);
        s_config_uri = "pptv://config/?"+queryStr;

        String param = uri.getQueryParameter("tunnel");
        // tunnel is required: an absent or empty value throws. Every field assigned before this
        // point has already been reset.
        if (!TextUtils.isEmpty(param)){
            s_tunnel = param;
        } else {
            throw new RuntimeException("tunnel is null");
        }

        param = uri.getQueryParameter("sdktype");
        if (!TextUtils.isEmpty(param)){
            s_sdkType = ParseUtil.parseInt(param);
        }
        param = uri.getQueryParameter("friendlyName");
        if (!TextUtils.isEmpty(param)) {
            s_friendlyName = param;
        }

        param = uri.getQueryParameter("dmrCaps");
        if (!TextUtils.isEmpty(param)) {
            s_dmrCaps = param;
        }

        param = uri.getQueryParameter("appplt");
        if (!TextUtils.isEmpty(param)) {
            s_appplt = param;
        } else {
            // Appends the value in effect, which is the built-in default or one left by an earlier
            // call, so the parameter always appears in s_config_uri.
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"appplt",s_appplt);
        }

        param = uri.getQueryParameter("platform");
        if (!TextUtils.isEmpty(param)) {
            s_platform = param;
        } else {
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"platform",s_platform);
        }

        param = uri.getQueryParameter("terminalCategory");
        if (!TextUtils.isEmpty(param)) {
            s_terminalCategory = param;
        } else {
            // Uses appplt and platform after any override from the query. For example,
            // platform=atv with no terminalCategory gives "21"; otherwise the value stays at the
            // "19" set by the reset.
            if (s_appplt.equalsIgnoreCase("atv") || s_platform.equalsIgnoreCase("atv")) {
                s_terminalCategory = "21";
            }
        }

        param = uri.getQueryParameter("versiontype");
        if (!TextUtils.isEmpty(param)) {
            s_versiontype = param;
        } else {
            s_versiontype = "0";
        }

        // Without a version parameter the default "6" is appended. Example: a query of just
        // "tunnel=7" ends up with
        // "&appplt=aph&platform=android3&version=6&issupportvirtual=0&imei=…&appver=1.0.20180518.0&appid=sdk.7"
        // followed by the device fields.
        if (!TextUtils.isEmpty(uri.getQueryParameter("version"))) {
            s_version = uri.getQueryParameter("version");
        } else {
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"version",s_version);
        }

        param = uri.getQueryParameter("issupportvirtual");
        if (!TextUtils.isEmpty(param)){
            s_issupportvirtual = ParseUtil.parseInt(param);
        } else {
            s_config_uri = String.format("%s&%s=%d",s_config_uri,"issupportvirtual",s_issupportvirtual);
        }

        s_imei = uri.getQueryParameter("imei");
        if (!TextUtils.isEmpty(s_imei)){

        }
        else {
            // Without an imei parameter, the value from UtilMethod.getUUID is used, and it is also
            // written into the URI.
            s_imei = UtilMethod.getUUID(context);
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"imei",s_imei);
        }
        // Assigned directly, so an absent parameter leaves null. The same holds for uploadType and
        // p2pSavedataMode below.
        s_diskLimit = uri.getQueryParameter("diskLimit");

        param = uri.getQueryParameter("diskPath");

        if (!TextUtils.isEmpty(param)) {
            // getQueryParameter has already decoded the value once, so this second decode handles
            // a path that was encoded twice. If diskPath is absent, the previous s_diskPath stays.
            s_diskPath = URLDecoder.decode(param, "UTF-8");
        }

        s_uploadType = uri.getQueryParameter("uploadType");
        s_p2pSavedataMode = uri.getQueryParameter("p2pSavedataMode");
        s_appver = uri.getQueryParameter("appver");
        if (!TextUtils.isEmpty(s_appver)){
        }else {
            s_appver = "1.0.20180518.0";
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"appver",s_appver);
        }
        s_appid = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(s_appid)){
        }else {
            // The default appid comes from the tunnel, so tunnel "7" gives "sdk.7".
            s_appid = "sdk." + s_tunnel;
            s_config_uri = String.format("%s&%s=%s",s_config_uri,"appid",s_appid);
        }

        param = UtilMethod.getPPBoxVersion(context);
        s_k_ver = param;
        s_osv =  Build.VERSION.RELEASE;
        s_deviceType =  Build.MODEL;
        s_mac = NetworkUtils.getMacAddress(context);
        // These four are appended without checks. A null value shows as the text "null" through
        // String.format.
        s_config_uri = String.format("%s&%s=%s&%s=%s&%s=%s&%s=%s",s_config_uri,"k_ver",s_k_ver,"osv",s_osv,"deviceType",s_deviceType,"mac",s_mac);
    }

    /**
     * Reads "encodeurl", passes it to PPStreamingSDK.decode, and takes s_cid, s_vt and s_ft from
     * the decoded dst string. If encodeurl is absent or empty, or dst is null, the fields keep the
     * values the caller set.
     */
    public static void decode(Uri uri){
        String url = uri.getQueryParameter("encodeurl");
        if (url == null || url.isEmpty()){
            return;
        }
        PPStreamingSDK.DecodeInfo info = new PPStreamingSDK.DecodeInfo();
        PPStreamingSDK.decode(url, info);

        String[] qps = null;
        if (info.dst != null) {
            qps = info.dst.split("&");
            Log.e("pptv_sdk", "decode: dst=" + info.dst);
        }

        if (qps != null){
            for (int i = 0; i < qps.length; i++) {
                // Only segments that split into exactly two parts count. "a=" splits into one part
                // and "a=1=2" into three, so both are skipped. Names are matched
                // case-insensitively.
                String[] qm = qps[i].split("=");
                if (qm.length == 2) {
                    String name = qm[0];
                    String value = qm[1];

                    // Example: dst "a=123&vt=3&f=2" gives s_cid "123", s_vt "3" and s_ft 2.
                    if (name.equalsIgnoreCase("a")){
                        s_cid = value;
                        continue;
                    }

                    if (name.equalsIgnoreCase("vt")){
                        s_vt = value;
                        continue;
                    }

                    if (name.equalsIgnoreCase("f")){
                        s_ft = ParseUtil.parseInt(value);
                        continue;
                    }
                }
            }
            return ;
        }
        return ;
    }

    /**
     * Resets the per-play fields, then reads the player query. For many parameters it removes them
     * from s_player_uri and appends a normalized or default value, so the result carries
     * consistent token, user, type, port, ppType and vvid entries. It throws RuntimeException when
     * a cp mode lacks its required parameters.
     */
    public static void getPlayerHelper(Context context, String queryStr) throws Exception {
        s_playProtocol = "";
        s_cid = "";
        s_sid = "";
        s_vt = "";
        s_playinfo = "";
        s_ppType = "";
        s_playMode = "1";
        s_source = "26";
        s_keywords="";
        s_cataId = "";
        s_cataName = "";
        s_cdncataIds = "";
        s_limitDuration = "";
        s_curp2pnetmode = "1";
        s_m3u8Softfts = "3|2|1|0";
        s_isaudio = "0";
        s_ppi = "";
        s_vvid = "";
        s_beginTime = "";
        s_endTime = "";
        s_seekTime = "";

        s_ft = -1;
        s_siteid = "";
        s_virtualid = "";
        s_v_videoType = "";
        s_v_url = "";
        s_cdn_url = "";
        s_autoSkip = false;
        s_playType = PlayType.VOD;
        s_cp = "";
        s_tokenid = "";
        s_pushid= "";
        s_keywords = "";
        s_Isstartedp2psdk = "0";
        s_cataId = "";
        s_cataName = "";
        s_latitude="0.0";
        s_longitude="0.0";
        s_accuracy="0.0";

        mSerialNum = "";
        s_swtype = "0";
        s_controlmode = "1";

        Uri uri = Uri.parse("pptv://player/?"+queryStr);
        s_player_uri = "pptv://player/?"+queryStr;
        // decode runs first for three reasons: its s_cid takes priority over "vid", its s_vt
        // drives the play-type guess, and a later "ft" parameter can override its s_ft.
        decode(uri);

        String param = "";

        s_cdn_url = uri.getQueryParameter("cdnurl");
        if (!TextUtils.isEmpty(s_cdn_url)){
            s_cdn_url = queryStr.substring("cdnurl=".length());
            return;
        }

        param = uri.getQueryParameter("cp");
        if (!TextUtils.isEmpty(param)){
            s_cp = param;
            // cp "2" requires both token and playStr, and cp "3" requires playStr. They are only
            // checked here, not stored.
            if(param.equals("2")){
                param = uri.getQueryParameter("token");
                if(!TextUtils.isEmpty(param)){
                }
                else {
                    throw new RuntimeException("token is null");
                }
                param = uri.getQueryParameter("playStr");
                if(!TextUtils.isEmpty(param)){
                }
                else {
                    throw new RuntimeException("playStr is null");
                }
            }
            else if(param.equals("3")){
                param = uri.getQueryParameter("playStr");
                if(!TextUtils.isEmpty(param)){ }
                else { throw new RuntimeException("playStr is null"); }
            }
        }


        // With cp empty or "1", the token is taken out of the URI and appended again from
        // s_userToken. Because only getConfigHelper clears s_userToken, a token from an earlier
        // player call wins over a new one.
        if ((TextUtils.isEmpty(s_cp))||(s_cp.equals("1"))) {
            param = takeQueryParameter(uri, "token");
            if (param != null && TextUtils.isEmpty(s_userToken)) {
                s_userToken = param;
            }
            if (!TextUtils.isEmpty(s_userToken)) {
                s_player_uri = String.format("%s&%s=%s", s_player_uri, "token", s_userToken);
            }
        }

        param = uri.getQueryParameter("playProtocol");
        if (!TextUtils.isEmpty(param)) {
        } else {
            param = "m3u8|mp4";
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "playProtocol", param);
        }

        // Asks MediaSDK for the rtsp port when the protocol text contains "rtsp", and otherwise
        // for the http port. The port is appended with %d.
        short port = MediaSDK.getPort(param.contains("rtsp")?"rtsp":"http");
        s_player_uri = String.format("%s&%s=%d", s_player_uri, "port", port);

        param = uri.getQueryParameter("playType");
        if (!TextUtils.isEmpty(param)) {
            // A playType number that matches neither VOD nor LIVE leaves the VOD set by the reset.
            if (ParseUtil.parseInt(param) == PlayType.VOD.getValue()) {
                s_playType = PlayType.VOD;
            } else if (ParseUtil.parseInt(param) == PlayType.LIVE.getValue()) {
                s_playType = PlayType.LIVE;
            }
        } else {
            // Without playType, an empty s_vt or one starting with "3" means VOD, and anything
            // else means LIVE. For example, vt "4" gives LIVE.
            s_playType = TextUtils.isEmpty(s_vt) || s_vt.substring(0, 1).equals("3") ? PlayType.VOD : PlayType.LIVE;
        }

        param = uri.getQueryParameter("usermode");

    if (!TextUtils.isEmpty(param)) {
       s_userMode = param;
        } else {
           // usermode defaults to "-1" and is not appended to the URI.
           s_userMode = "-1";
        }
       // username, userkind and userType follow the token pattern: they are removed from the URI
       // and re-appended only when non-empty.
       param = takeQueryParameter(uri, "username");
       if (param != null && TextUtils.isEmpty(s_userName)) {
           s_userName = param;
       }
       if (!TextUtils.isEmpty(s_userName)) {
        s_player_uri = String.format("%s&%s=%s", s_player_uri, "username",  s_userName);
       }

       param = takeQueryParameter(uri, "userkind");
       if (param != null && TextUtils.isEmpty(s_userKind)) {
          s_userKind = param;
     }
      if (!TextUtils.isEmpty(s_userKind)) {
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "userkind",  s_userKind);
        }

        param = takeQueryParameter(uri, "userType");
        if (param != null && TextUtils.isEmpty(s_userType)) {
            s_userType = param;
        }
        if (!TextUtils.isEmpty(s_userType)) {
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "userType", s_userType);
        }

        param = uri.getQueryParameter("isUnicomChannel");
        if (TextUtils.isEmpty(param)) {
            param = "0";
        }
        // Any incoming "type" is removed, so the URI carries only the computed type:
        // "ppliveunicom" when isUnicomChannel is 1, otherwise "ppvod2" for VOD or "zalnera3" for
        // LIVE.
        takeQueryParameter(uri, "type");
        if (ParseUtil.parseInt(param) == 1) {
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "type", "ppliveunicom");
        } else {
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "type", s_playType == PlayType.VOD ? "ppvod2" : "zalnera3");
        }
        s_player_uri = String.format("%s&%s=%s", s_player_uri, "accessType", NetworkUtils.isWifiNetwork(context) ? "wifi" : "3g");

        param = takeQueryParameter(uri, "isstartedp2psdk");
        if (!TextUtils.isEmpty(param)) {
            s_Isstartedp2psdk = param;
        } else {
            s_Isstartedp2psdk = "1";
        }
        s_player_uri = String.format("%s&%s=%s", s_player_uri, "isstartedp2psdk", s_Isstartedp2psdk);

        param = uri.getQueryParameter("playMode");
        if (!TextUtils.isEmpty(param)) {
            s_playMode = param;
        } else {
            s_playMode = "1";
        }

        s_sid = uri.getQueryParameter("sid");

        // vid is used only when decode gave no s_cid.
        if (!TextUtils.isEmpty(s_cid)){

        } else {
            s_cid = uri.getQueryParameter("vid");
        }

        // Builds the ppType suffix chain. For example, cp "2" with userType "1" and no ppType
        // gives "phone.android.cloudplay.vip.sdk", and cp "1" with no userType gives
        // "phone.android.sdk".
        param = takeQueryParameter(uri, "ppType");
        if (!TextUtils.isEmpty(param)) {

        } else {
            if ("2".equalsIgnoreCase(s_cp)  || "3".equalsIgnoreCase(s_cp)) {
                param = "phone.android.cloudplay";

            } else {
                param = "phone.android";
            }
        }


        s_ppType = param;

        if (!TextUtils.isEmpty(s_userType)) {
            if (s_userType.equals("1")) {
                s_ppType += ".vip";
            }
        }
        s_ppType += ".sdk";
        if (!TextUtils.isEmpty(s_ppType)) {
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "ppType", s_ppType);
        }
        param = uri.getQueryParameter("source");
        if (!TextUtils.isEmpty(param)) {
            s_source = param;
        }

        // keywords is read only when source is "4".
        if (s_source.equals("4")) {
            s_keywords = uri.getQueryParameter("keywords");
        }

        s_cdncataIds = uri.getQueryParameter("cdncataIds");

        // A non-empty "ft" overrides the value from decode. Either way, a value other than -1 is
        // appended once.
        String ft = takeQueryParameter(uri, "ft");
        if (!TextUtils.isEmpty(ft)) {
            s_ft = ParseUtil.parseInt(ft);
        }
        if (s_ft != -1) {
            s_player_uri = String.format("%s&%s=%d", s_player_uri, "ft", s_ft);
        }

        s_limitDuration = uri.getQueryParameter("limitDuration");

        s_curp2pnetmode = uri.getQueryParameter("curp2pnetmode");

        // The default is appended only when the parameter is absent. A value that is supplied
        // stays in the URI where it was.
        param = uri.getQueryParameter("m3u8Softfts");
        if (!TextUtils.isEmpty(param)) {
            s_m3u8Softfts = param;
        } else {
            s_m3u8Softfts = "3|2|1|0";
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "m3u8Softfts", s_m3u8Softfts);
        }

        param = uri.getQueryParameter("isaudio");
        if (!TextUtils.isEmpty(param)) {
            s_isaudio = param;
        } else {
            s_isaudio = "0";
        }


        s_ppi = uri.getQueryParameter("ppi");

        // Each call creates a new random vvid and appends it.
        String strUUid = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(strUUid)) {
            s_vvid = strUUid;
            s_player_uri = String.format("%s&%s=%s", s_player_uri, "vvid", s_vvid);
        } else {
            s_vvid = "";
        }

        s_beginTime = uri.getQueryParameter("beginTime");

        s_endTime = uri.getQueryParameter("endTime");

        s_seekTime = uri.getQueryParameter("seekTime");

        s_tokenid=uri.getQueryParameter("tokenid");

        s_pushid=uri.getQueryParameter("pushid");

        s_cataId=uri.getQueryParameter("cataId");

        // cataName is taken out of the URI and not added back.
        s_cataName=takeQueryParameter(uri,"cataName");

        // The coordinates keep the "0.0" from the reset unless the query gives a non-empty value.
        param=uri.getQueryParameter("latitude");
        if (!TextUtils.isEmpty(param)){
            s_latitude = param;
        }

        param=uri.getQueryParameter("longitude");
        if (!TextUtils.isEmpty(param)){
            s_longitude = param;
        }

        param=uri.getQueryParameter("accuracy");
        if (!TextUtils.isEmpty(param)){
            s_accuracy = param;
        }
        // The identity fallbacks rely on state set earlier: userid and serial fall back to s_mac,
        // and deviceid falls back to s_imei, both from getConfigHelper. traceid falls back to
        // s_sid from this call.
        param = takeQueryParameter(uri, "userid");
        if (TextUtils.isEmpty(param)) {
            s_userid=s_mac;
        } else {
            s_userid=param;
        }
         param = takeQueryParameter(uri, "serial");
        if (TextUtils.isEmpty(param)) {
            s_serial=s_mac;
        } else {
            s_serial=param;
        }
        param = takeQueryParameter(uri, "deviceid");
        if (TextUtils.isEmpty(param)) {
            s_deviceid=s_imei;
        } else {
            s_deviceid=param;
        }
        param = takeQueryParameter(uri, "traceid");
        if (TextUtils.isEmpty(param)) {
            s_traceid=s_sid;
        } else {
            s_traceid=param;
        }
        param = takeQueryParameter(uri, "swtype");
        if (!TextUtils.isEmpty(param)) {
            s_swtype = param;
        }
        param = takeQueryParameter(uri, "apkname");
        if (TextUtils.isEmpty(param)) {
            s_apkname=PackageUtils.getPackageName(context);
        } else {
            s_apkname=param;
        }
        param = takeQueryParameter(uri, "controlmode");
        if (!TextUtils.isEmpty(param)) {
            s_controlmode = param;
        }
        // takeQueryParameter gives null when the parameter is absent and "" when it is present
        // without a value.
        s_romver = takeQueryParameter(uri,"romver");
        s_romchannel = takeQueryParameter(uri, "romchannel");


        // s_playerType is not in the reset list, so without this parameter it keeps the value from
        // an earlier call.
        param = takeQueryParameter(uri, "playerType");
        if (!TextUtils.isEmpty(param)) {
            s_playerType = param;
        }
    }

    // Returns the parameter's value ("" if present without value, null if absent) and removes it from s_player_uri.
    private static String takeQueryParameter(Uri uri, String paramName) {
        boolean bContains = false;
        // Presence is checked by name, case-sensitively, so a parameter written as "name" with no
        // "=" still counts and gives "".
        for(String queryParam : uri.getQueryParameterNames()) {
            if (queryParam.equals(paramName)) {
                bContains = true;
                break;
            }
        }

        String param = null;
        if (bContains) {
            param = uri.getQueryParameter(paramName);
            if (param == null) {
                param = "";
            }

            // Only the first matching segment in s_player_uri is removed. A repeated parameter
            // keeps its later copies.
            int index1 = indexOfQueryParameter(s_player_uri, paramName);
            String strHead = s_player_uri.substring(0, index1);
            String strTail = "";
            int index2 = s_player_uri.indexOf("&", index1);
            // When another "&" follows, the segment up to and including that "&" is cut. Example:
            // taking b from "x/?a=1&b=2&c=3" gives "x/?a=1&c=3".
            if (index2 > 0) {
                strTail = s_player_uri.substring(index2+1);
            } else {
                // When the parameter is last, the separator before it is dropped instead. Taking c
                // from "x/?a=1&b=2&c=3" gives "x/?a=1&b=2".
                strHead = strHead.substring(0, strHead.length()-1);
            }
            s_player_uri = String.format("%s%s", strHead, strTail);
        }
        return param;
    }

    // Returns the start of the whole parameter name in the query string, or -1 if not found.
    static int indexOfQueryParameter(String query, String paramName) {
        int from = 0;
        while (true) {
            int i = query.indexOf(paramName, from);
            if (i < 0) {
                return -1;
            }
            int end = i + paramName.length();
            // A match at index 0 is treated as if a "?" came before it.
            char before = i > 0 ? query.charAt(i - 1) : '?';
            // The name must be whole, so searching "ft" skips "m3u8Softfts=…" and "aft=1". For
            // "?aft=1&ft=2", the hit inside "aft" is rejected and the later "ft" after "&" is
            // returned.
            if ((before == '?' || before == '&')
                    && (end == query.length() || query.charAt(end) == '=' || query.charAt(end) == '&')) {
                return i;
            }
            // The search restarts one character after the rejected hit, so overlapping candidates
            // are still found.
            from = i + 1;
        }
    }

    /**
     * Does nothing while mHandle is 0 or negative, so a second call after a close is a no-op.
     */
    public static void closeStreamSDK() {
        if (mHandle > 0) {
            PPStreamingSDK.CloseInfo info = new PPStreamingSDK.CloseInfo();
            info.closeType = 1;
            info.param = "0";
            PPStreamingSDK.closeStreaming(mHandle, info);
            mHandle = 0;
            // The serial number is saved before the field is cleared, so closeM3U8Connection still
            // receives the value of the stream being closed.
            String oldSerialNum = mSerialNum;
            mSerialNum = "";
            P2PEngineUtilNew.closeM3U8Connection(oldSerialNum);
        }
    }

}
