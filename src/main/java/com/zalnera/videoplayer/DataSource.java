/*
 * Collects shared constants for the player: Chinese display labels for content categories, numeric
 * category type ids, codes for where a playback was launched, network states, screen modes and
 * string keys for passing data between components. The only behaviour is isLongVideo, which
 * classifies a category id by comparing it against a fixed subset of the TYPE_ constants. The
 * class is abstract and every member is static, so it cannot be instantiated directly.
 */
package com.zalnera.videoplayer;

public abstract class DataSource {
	public final static String CHANNEL_INFO= "channel_info_player";
	public final static String VIDEO = "video";
	public final static String USER = "user";
	public final static String USER_NAME = "username";
	public final static String DETAIL = "detail";
	public final static String LAUNCHER = "com.tv.ChannelSelectTVactivity";
	public final static String SELECT = "channelInfo";
	/**
	 * Chinese display labels for content sections, such as the ranking list, hot topics, variety
	 * shows, TV series, anime, films, sport and news.
	 */
	public static final String RANK = "排行榜";
	public static final String HOT = "热点";
	public static final String INFO = "资讯";
	public static final String PLAY = "综艺";
	public static final String TV = "电视剧";
	public static final String COMIC = "动漫";
	public static final String FILM = "电影";
	public static final String SPORT = "体育";
	public static final String NEWS = "新闻";
	public static final String UPDATE = "最近更新";
	public static final String VIP = "VIP";
	public static final String SEARCH = "搜索";
	public final static String ONLINE = "在线影视";
	public final static String GAME = "游戏";
	public final static String MUSIC = "音乐";
	public final static String DOCUMENTARY = "纪录片";
	public final static String FUNNY = "搞笑";
	public final static String FINANCE = "财经";
	public final static String ENTERTAINMENT="娱乐";
	public final static String OTHER = "其他";
	
	/**
	 * Numeric category type ids; of these, only film, TV, comic, play and VIP count as long video
	 * in isLongVideo.
	 */
	public final static int TYPE_FILM = 1;
	public final static int TYPE_TV = 2;
	public final static int TYPE_COMIC = 3;
	public final static int TYPE_PLAY = 4;
	public final static int TYPE_SPORT = 5; 
	public final static int TYPE_NEWS = 6;
	public final static int TYPE_GAME = 7;
	/**
	 * TYPE_HOT has the same value as TYPE_NEWS, so a comparison against either id matches both.
	 */
	public final static int TYPE_HOT = 6;
	public final static int TYPE_MUSIC = 75199;
	public final static int TYPE_VIP= 75099;
	public final static int TYPE_DOCUMENTARY= 210548;
	public final static int TYPE_FINANCE = 210602;
	public final static int TYPE_FUNNY = 75340;
	public final static int TYPE_ENTERTAINMENT= 75374;
	/**
	 * Named ints whose value equals their suffix; VIEW_FROM_DOWNLOAD_LOCAL below is built from two
	 * of them.
	 */
	public final static int MAGIC_NUM0 = 0;
	public final static int MAGIC_NUM1 = 1;
	public final static int MAGIC_NUM2 = 2;
	public final static int MAGIC_NUM3 = 3;
	public final static int MAGIC_NUM4 = 4;
	public final static int MAGIC_NUM5 = 5;
	public final static int MAGIC_NUM6 = 6;
	public final static int MAGIC_NUM7 = 7;
	public final static int MAGIC_NUM8 = 8;
	public final static int MAGIC_NUM9 = 9;
	public final static int MAGIC_NUM10 = 10;
	public final static int MAGIC_NUM22 = 22;
	public final static int MAGIC_NUM24 = 24; 
	public final static int MAGIC_NUM100 = 100;
	public final static int MAGIC_NUM1000 = 1000;
	public final static int MAGIC_NUM5000 = 5000;

	/**
	 * Network state codes: 0 when the network is usable, otherwise a code for the connection that
	 * is absent.
	 */
	public static final int NETWORKOK = 0;
	public static final int NO_SIMCARD = 1;
	public static final int NO_WIFI = 2;

	/**
	 * VIEW_FROM_UNKNOWN and VIEW_FROM_LOCAL share -1, so code reading a launch-origin value cannot
	 * tell the two apart.
	 */
	public static final int VIEW_FROM_UNKNOWN = -1;
	public static final int VIEW_FROM_LOCAL = -1;

	/**
	 * Launch-origin codes for a playback, one int per entry point.
	 */
	public static final int VIEW_FROM_COVER = 0;
	public static final int VIEW_FROM_RECOMMEND = 1;
	public static final int VIEW_FROM_CATEGORY = 2;
	public static final int VIEW_FROM_RANK = 3;
	public static final int VIEW_FROM_SEARCH = 4;
	public static final int VIEW_FROM_HISTORY = 5;
	public static final int VIEW_FROM_FAVORITE = 6;
	public static final int VIEW_FROM_SUBSCRIBE = 7;
	public static final int VIEW_FROM_WIDGET = 8;
	public static final int VIEW_FROM_DOWNLOAD = 9;
	public static final int VIEW_FROM_PUSH = 10;
	public static final int VIEW_FROM_START_AD = 12;
	/**
	 * Evaluates to 2 - 4 = -2, which keeps it distinct from the -1 shared by the unknown and local
	 * origins.
	 */
	public static final int VIEW_FROM_DOWNLOAD_LOCAL=MAGIC_NUM2-MAGIC_NUM4;

	public static final int VIEW_FROM_THIRD_SRCOUCE=26;//第三方发起的播放
	public static final int VIEW_FROM_DETAIL_RECOMMEND=28;//推荐
	public static final int VIEW_FROM_DETAIL_FEATURLIST=29;
	public static final int VIEW_FROM_DMP = 31;
	public static final int VIEW_FROM_LIVE = 32;
	public static final int VIEW_FROM_ENTERTAINMENT = 33;
	public static final int VIEW_FROM_BARCODE_SCANNER = 34;
	public static final int VIEW_FROM_QUDIAN = 35;
	public static final int VIEW_FROM_CLOUD = 36;
	public static final int VIEW_FROM_TRANSFER = 37;
	
	/**
	 * String keys for a start position, a forced seek target and the launch origin.
	 */
	public static final String PLAY_POSITION ="play_position";
	public static final String SDK_EXTRA_FORCE_SEEK_TO="sdk_extra_force_seek_to";
	public static final String VIEW_FROM = "view_from";
	
	public static final int COMMON_DETAIL = 2;
	public static final String RECOMMON_TYPE = "recommon_type";
	public static final String RECOMMON_APP = "recommon_app";
	public static final String RECOMMON_APP_MUST = "recommon_app_must";
	public static final String RECOMMON_GAME = "recommon_game";

	/**
	 * Screen modes: 0 for full-screen play, 1 for half-screen play.
	 */
	public static final int FULL_SCREEN_PLAY =0;
	public static final int HALF_SCREEN_PLAY=1; 

	public static final String ENTERTAIMMENT_MAIN="entertainment_public_channel";
	public final static String ENTERTAINMENT_FOLLOW="entertainment_follow";
	/**
	 * Short numeric codes held as strings, so they must be compared with equals rather than as
	 * ints.
	 */
	public final static String DETAIL_RECOMMEND = "2";
	public final static String INDEX_RECOMMEND = "1";
	public final static String VIEW_VISIABLE = "entertainment_view_visiable";
	public final static String APP_MUST = "3";
	public final static String EXIT = "4";
	public final static String APP_MUST_HEADER = "5";
	public final static String APP_MUST_NAV = "6";
	public final static String LOCAL_VIDEO_ID = "local_video_id";
	public final static String EXTRA_CLITEM="cl_item";
	public final static String EXTRA_PUSH_ID="push_id";
	public final static String EXTRA_CHANNEL_P="channel_p";
	public final static String EXTRA_CHANNEL="channle";
	public final static String IS_DETAIL_SHOW_PLAYER = "show_player";
	public static final String ENTERTAINMENT_CHANNEL_FROM="entertainment_channel_from";
	public static String PP_LIVE_SPORT = "1";
	public static String PP_LIVE_SATELLITE = "2";
	public static String PP_LIVE_STATION = "3";
	public static String PP_LIVE_GAME = "4";
	public static String LIVE_PLAY_SOURCE = "pptvtop1";
	
	public static String BAIDU_SDK_SOURCE = "baidusdk";
	public static final String EXTRA_THIRD_SOURCE = "ks";
	public static final String EXTRA_FROM_DLNA = "from_dlna";
	
	public final static String BUY_ORDER = "pptv_order";
	public final static String BAIDU_VIDEODATA = "baidu_data";
	
	public final static String VIDEOPLAYER = "videoPlayer_ChannelInfo";
	public static final String VIDEOPLAYER_SUBVIDEO = "videoPlayer_Video";
	public static final String VIDEOPLAYER_LIVEVIDEO = "videoPlayer_LiveVideo";
	public static final String VIDEOPLAYER_FILE = "videoPlayer_DownloadInfo";
	
	/**
	 * Returns true when ctype is film (1), TV (2), comic (3), play (4) or VIP (75099), and false
	 * for any other id. For example, sport (5) or music (75199) gives false. Because TYPE_HOT
	 * equals TYPE_NEWS, neither of them counts as long video.
	 */
	public static boolean isLongVideo (int ctype) {
		if (ctype == DataSource.TYPE_FILM || ctype == DataSource.TYPE_TV ||
				ctype == DataSource.TYPE_COMIC || ctype == DataSource.TYPE_PLAY || ctype == DataSource.TYPE_VIP) {
			return true;
		}
		return false;
	}
}
