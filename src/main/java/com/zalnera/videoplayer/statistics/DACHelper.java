/*
 * Collects timing and counter statistics for one video playback and sends them as a single
 * DacPlayBackInfo report through DACService. The player drives it by passing status codes to
 * onPrepare (new start, prepare start and finish, play start, pause, finish, buffer start and
 * end), which start, pause or stop a set of DACWatch timers and update seek and block counters;
 * addSeekNum and onSeekComplete bracket seeks so buffering can be classed as seek buffering. The
 * finish status and onError both go through finishDac, which stops the timers, builds and sends
 * the report, adds the watched time, then clears the per-playback state. init must supply a
 * Context first: without it no report object is created and sendPlaybackReport returns early.
 * Callers fill the public metadata fields, which are copied into each report.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.BaseMediaPlayer;
import com.zalnera.videoplayer.utils.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.UnicomConfig;
import com.zalnera.videoplayer.utils.UtilMethod;

public class DACHelper
{
	/**
	 * Threshold in milliseconds, compared against elapsedRealtime differences. A buffer start
	 * within 500 ms after a seek completes counts as seek buffering, and a non-seek buffer lasting
	 * over 500 ms counts as a block.
	 */
	public final static int                   BUFFER_BLOCK_TIME              = 500;
	public final static int                   PHASE_INIT                         = 10;
	public final static int                   PHASE_DETAIL                       = 20;
	public final static int                   PHASE_BOXPLAY                      = 30;
	public final static int                   PHASE_M3U8SDK                      = 40;
	public final static int                   PHASE_AD_FINISH                    = 50;
	public final static int                   PHASE_PLAY                         = 60;

	/**
	 * Passed as the err argument of finishDac and sendPlaybackReport; only ERRORCODEFINISH makes
	 * finishDac stop the prepare, download, buffer and view watches with a true flag.
	 */
	public final static int                   ERRORCODEFINISH                    = 0;
	public final static int                   ERRORCODEMANUE                     = 1;
	public final static int                   ERRORCODEERROR                     = 2;

	/**
	 * These strings are copied unchanged into the report by sendPlaybackReport; finishDac resets
	 * only pt, pp and ac, so the others carry over to the next playback unless the caller changes
	 * them.
	 */
	public String 							  lh;
	public String							  uh;
	public String							  ph;
	public String                             videoId;
	public String                             channelId;
	public String                             pp;
	public String                             ft;
	public String                             bitrate;
	public String                             ac;
	public String                             pt;
	public String                             pw;
	public String                             latitude;
	public String                             longitude;
	public String                             accuracy;
	public String                             f1;
	public String                             f2;
	public String                             g1;
	public String                             channelName;
	public String                             videoType;
	public String                             videoSecond;
	public String 							  cataId;
	public String 							  cataName;
	public String 							  source;
	public String 							  keywords;
	public String 							  ks;
	
	/**
	 * Chooses pk "1" or "0" in the report and whether pd gets the box version; cleared by
	 * finishDac.
	 */
	public boolean                            sdkruning;
	public long                               uiInitDuration;                    //客户端UI初始化时间
	/**
	 * Unlike the other durations here, finishDac does not clear this one, so it stays in later
	 * reports until the caller sets it again.
	 */
	public long                               requestDetailDuration;             //客户端请求详情时间
	public long                               requestAdInfoDuration;             //客户端请求广告信息时间
	public long                               downloadAdMaterialDuration;        //客户端下载广告素材时间
	public long                               displayAdDuration;                 //客户端广告播放时间
	/**
	 * Held in seconds, taken from playerPrepareDacWatch at prepare finish or in finishDac if that
	 * watch is still running.
	 */
	public long                               timeBetweenStartAndPrepared;       //播放启动，取流，播放解码，到摄入数据就绪的时间
	/**
	 * Used in the report only when playStartDacWatch has already been stopped and dropped at play
	 * start.
	 */
	public long                               timeBetweenPlayAndStart;           //从开始播放到 M3U8SDK 被调用的时间
	public int                                playStopPhase;					// 播放停止阶段
	/**
	 * At the finish status this value is passed to finishDac as err, so setting it to 0
	 * (ERRORCODEFINISH) stops the watches with a true flag.
	 */
	public int                                playStopReason = 1;				// 播放停止阶段原因 默认为手动停止
	
	/**
	 * Report stopTime is computed from this only when it is above zero, giving whole seconds since
	 * play start.
	 */
	public long                               playLaunchTime;                    // 主动启动播放的时间 
	
	/**
	 * Created only at a new start with a non-null context; while null, sendPlaybackReport does
	 * nothing. Cleared after every finish and by uninit.
	 */
	public  DacPlayBackInfo                   dacPlaybackInfo;
	private Context                          context;
	/**
	 * Created once with this helper at construction and handed out unchanged by
	 * getBufferingUpdateListener.
	 */
	private BaseMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener      = new BufferingForwarder(this);
	public  DACWatch                          uiInitDacWatch;
	public  DACWatch                          playerPrepareDacWatch;
	/**
	 * Not created in this class; when set from outside, status 7 or the next report stops reading
	 * it and drops the reference.
	 */
	public  DACWatch                          playStartDacWatch;
	private DACWatch                          bufferDacWatch;
	private DACWatch                          seekBufferDacWatch;
	private DACWatch                          viewVideoDacWatch;
	/**
	 * Supplied through setDacJumpUrl; the report reads its duration and success flag.
	 */
	private DACWatch                          jumpUrlDacWatch;
	public DACParam							  dacParam;
	BitrateWatch                              downloadMonitor;
	
	private int seekNum;
	private int blockNum;
	private boolean playSucceed;
	/**
	 * Non-zero only between addSeekNum and onSeekComplete, which marks a seek as pending.
	 */
	private long seekStartTime;
	private long seekCompleteTime;
	/**
	 * Set at buffer start and cleared at buffer end, so zero means no buffering is in progress.
	 */
	private long bufferStartTime;
	private boolean seekBuffering;
	/**
	 * Only ever set to 1 in this class, so resetAllDac reports with ERRORCODEMANUE.
	 */
	private int resetPhase = 1;			// resetAllDac 上报时使用的停止原因
	private String playErrorCode = "0";
	
	public DACHelper()
	{

	}
	
    /**
     * 初始化DAC
     * @param context
     */
	public void init(Context context) {
		// Reports need this context for network checks, base info and sending; resets the success
		// flag and reset phase.
		this.context = context;
		playSucceed = false;
		resetPhase = 1;
	}
	
    /**
     * 重置该次播放所有的DAC数据
     */
	public void resetAllDac() {
		// Used when a new start arrives while a report object from the previous playback still
		// exists.
		finishDac(resetPhase);
	}
	
	/**
	 * Stops all running watches, sends the report, adds watched time, then clears every
	 * per-playback field. The report is sent before the reset, so the order of these steps must be
	 * kept.
	 */
	private void finishDac(int err) {
		LogUtils.debug("errorCode:" + err);
		if (playerPrepareDacWatch != null) {
			playerPrepareDacWatch.stop(err == ERRORCODEFINISH);
			// Converted to seconds before the watch reference is dropped, so the report carries a
			// duration even if prepare never finished.
			timeBetweenStartAndPrepared = Math.round(playerPrepareDacWatch.getDuration() / 1000L);
			playerPrepareDacWatch = null;
		}
		if (downloadMonitor != null) {
			downloadMonitor.stop(err == ERRORCODEFINISH);
		}
		if (bufferDacWatch != null) {
			bufferDacWatch.stop(err == ERRORCODEFINISH);
		}
		if (seekBufferDacWatch != null) {
			// The seek buffer watch is always stopped with a true flag, whatever err is.
			seekBufferDacWatch.stop(true);
			LogUtils.error("dacSeekBuffer.stop(true)");
		}
		if (viewVideoDacWatch != null) {
			viewVideoDacWatch.stop(err == ERRORCODEFINISH);
		}
		if (context == null) {
			LogUtils.debug("统计DAC，但是PPTVVideoView为空！");
		}
		try {
			pp = "2";
			sendPlaybackReport(err);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}

		// dacPlaybackInfo is still set here because it is cleared only below, so watched time is
		// added only for a playback that had a report object and reached prepare finish.
		if (viewVideoDacWatch != null && dacPlaybackInfo != null) {
			LogUtils.debug("dacViewVideo不为空");
			UtilMethod.addPlayTime(context, viewVideoDacWatch.getDuration());
		} else {
			LogUtils.debug("dacViewVideo为空");
		}

		dacPlaybackInfo = null;
		// Player type "0" maps to "0"; any other value maps to "1".
		pt = BipHelper.s_playerType.equals("0") ? "0" : "1";
		pp = "2";
		ac = "";
		seekNum = 0;
		blockNum = 0;
		seekStartTime = 0L;
		seekCompleteTime = 0L;
		playSucceed = false;
		bufferDacWatch = null;
		seekBufferDacWatch = null;
		downloadMonitor = null;
		viewVideoDacWatch = null;
		jumpUrlDacWatch = null;
		playerPrepareDacWatch = null;
		playStartDacWatch = null;
		uiInitDacWatch = null;
		uiInitDuration = 0L;
		requestAdInfoDuration = 0L;
		downloadAdMaterialDuration = 0L;
		displayAdDuration = 0L;
		timeBetweenStartAndPrepared = 0L;
		timeBetweenPlayAndStart = 0L;
		playLaunchTime = 0;
		playErrorCode = "0";
		playStopPhase = 0;
		resetPhase = 1;
		playStopReason = 1;
		sdkruning = false;
	}
	
    /**
     * Fills the report object from the watches, counters and metadata fields and sends it. Returns
     * early when there is no report object or no context. It does not clear the report, so a pause
     * report can be followed by a finish report for the same playback.
     */
    private void sendPlaybackReport(int err)
    {
        if(dacPlaybackInfo == null)
        {
			LogUtils.error("dacPlaybackInfo == null");
            return;
        }
        
        if(viewVideoDacWatch==null)
        	LogUtils.debug("dacViewVideo == null，还未播放起来");
        
        // Local copy shadows the field for the filling below; sending still uses the field.
        DacPlayBackInfo dacPlaybackInfo = this.dacPlaybackInfo;
        if (context == null) {
            LogUtils.debug("统计DAC，但是channelVideoView为空！");
            return;
        }
        // Watched time in seconds, or 0 when playback never reached prepare finish.
        dacPlaybackInfo.setVideoviewTime(this.viewVideoDacWatch != null ? (int) (this.viewVideoDacWatch.getDuration() / 1000L) : 0);
        LogUtils.debug("观看时长："+dacPlaybackInfo.getVideoviewTime()+"s");
        dacPlaybackInfo.setSeekNum(seekNum);
        dacPlaybackInfo.setStartuptimeVideoplay(this.timeBetweenStartAndPrepared);
        LogUtils.debug("播放启动时长："+timeBetweenStartAndPrepared+"s");
        dacPlaybackInfo.setSucceedVideoPlay(playSucceed);
        LogUtils.debug("播放是否成功："+playSucceed);
        if (jumpUrlDacWatch != null) {
        	dacPlaybackInfo.setTimeJumpVideoUrl((int)jumpUrlDacWatch.getDuration());
        	LogUtils.debug("跳转中心时长："+(int)jumpUrlDacWatch.getDuration()+"ms");
        	dacPlaybackInfo.setSucceedJumpVideoUrl(jumpUrlDacWatch.isSucceed() ? "1" : "0");
        	LogUtils.debug("跳转中心是否成功："+jumpUrlDacWatch.isSucceed());
        }
        dacPlaybackInfo.playStopReason = playStopReason;
        if(playLaunchTime > 0)
        	dacPlaybackInfo.stopTime = (SystemClock.elapsedRealtime() - playLaunchTime) / 1000;
        dacPlaybackInfo.errorcode = playErrorCode;
        LogUtils.error("播放停止原因: err=" + err + ", playErrorCode=" + playErrorCode + "");
        if(bufferDacWatch!=null){
        	dacPlaybackInfo.setBufferTime((int)bufferDacWatch.getDuration()/1000);
        	dacPlaybackInfo.bufferNum = bufferDacWatch.num;
        }
        // The block counter goes into the report's q field.
        dacPlaybackInfo.q = blockNum;
        if(seekBufferDacWatch!=null){
        	dacPlaybackInfo.seekBufferTime = (int)(seekBufferDacWatch.getDuration()/1000);
        }
        if(downloadMonitor!=null)
            dacPlaybackInfo.averageDownloadSpeed = downloadMonitor.calcBitrate();
        // "0" for Wi-Fi, "1" for mobile; on any other network the data type is left as it was.
        if(NetworkUtils.isWifiNetwork(context))
            dacPlaybackInfo.setDataType("0");
        else if(NetworkUtils.isMobileNetwork(context))
            dacPlaybackInfo.setDataType("1");
        dacPlaybackInfo.setVvid(BipHelper.s_vvid);
        dacPlaybackInfo.pt = pt;
        dacPlaybackInfo.pp = pp;
        dacPlaybackInfo.ac = ac;
        dacPlaybackInfo.lh = lh;
        dacPlaybackInfo.f1 = f1;
        dacPlaybackInfo.f2 = f2;
        dacPlaybackInfo.g1 = g1;
        dacPlaybackInfo.channelId = channelId;
        dacPlaybackInfo.videoId = videoId;
        dacPlaybackInfo.videoType = videoType;
        dacPlaybackInfo.ft = ft;
        dacPlaybackInfo.bitrate = bitrate;
        dacPlaybackInfo.videoSecond = videoSecond;
        dacPlaybackInfo.channelName = channelName;
        dacPlaybackInfo.cataId  = cataId;
        dacPlaybackInfo.cataName = cataName;
        dacPlaybackInfo.source = source;
        dacPlaybackInfo.keywords = keywords;
        dacPlaybackInfo.latitude = latitude;
        dacPlaybackInfo.longitude = longitude;
        dacPlaybackInfo.accuracy = accuracy;
        dacPlaybackInfo.pw = pw;
        dacPlaybackInfo.pk = sdkruning ? "1" : "0";
        dacPlaybackInfo.pd = sdkruning?UtilMethod.getPPBoxVersion(context):null;
        dacPlaybackInfo.uiInitDuration = uiInitDuration;
        dacPlaybackInfo.requestDetailDuration = requestDetailDuration;
        dacPlaybackInfo.requestAdInfoDuration = requestAdInfoDuration;
        dacPlaybackInfo.downloadAdMaterialDuration = downloadAdMaterialDuration;
        dacPlaybackInfo.displayAdDuration = displayAdDuration;
        // A play start watch that is still running supplies its current duration and is dropped;
        // otherwise the value stored at status 7 is used.
        if (playStartDacWatch != null) {
        	dacPlaybackInfo.timeBetweenPlayAndStart = playStartDacWatch.getDuration();
        	playStartDacWatch = null;
        }else {
        	dacPlaybackInfo.timeBetweenPlayAndStart = timeBetweenPlayAndStart;
        }
	
		LogUtils.debug(new StringBuilder().append("DAC UI Init Duration: ").append(dacPlaybackInfo.uiInitDuration).append("(ms)").toString());
		LogUtils.debug(new StringBuilder().append("DAC Detail Request Duration: ").append(dacPlaybackInfo.requestDetailDuration).append("(ms)").toString());
		LogUtils.debug(new StringBuilder().append("DAC Play Request Duration: ").append(jumpUrlDacWatch != null ? jumpUrlDacWatch.getDuration() : 0L).append("(ms)").toString());
		LogUtils.debug(new StringBuilder().append("DAC AD Info Request Duration: ").append(dacPlaybackInfo.requestAdInfoDuration).append("(ms)").toString());
		LogUtils.debug(new StringBuilder().append("DAC AD Material Download Duration: ").append(dacPlaybackInfo.downloadAdMaterialDuration).append("(ms)").toString());
		LogUtils.debug(new StringBuilder().append("DAC AD Display Duration: ").append(dacPlaybackInfo.displayAdDuration).append("(s)").toString());
		LogUtils.debug(new StringBuilder().append("DAC timeBetweenPlayAndPrepared Duration: ").append(timeBetweenStartAndPrepared).append("(s)").toString());
		LogUtils.debug(new StringBuilder().append("DAC timeBetweenPlayAndStart Duration: ").append(dacPlaybackInfo.timeBetweenPlayAndStart).append("(ms)").toString());
        
        // On mobile networks, r1 is "0" when no number is stored; otherwise r1 holds the number's
        // channel and r2 the number itself.
        if(NetworkUtils.isMobileNetwork(context)){
			String unicomNum = UnicomConfig.getUnicomNumber(context);
			if(TextUtils.isEmpty(unicomNum)){
				dacPlaybackInfo.r1 = "0";
			}else {
				dacPlaybackInfo.r1 = UnicomConfig.getUnicomNumberChannel(context);
				dacPlaybackInfo.r2 = unicomNum;
			}
			dacPlaybackInfo.r3 = "0"; 
			dacPlaybackInfo.r4 = "0";
        }
 		dacPlaybackInfo.serverAddrass = ph;
		dacPlaybackInfo.userAddrass = uh;
		DACService.get(context).sendRequest(this.dacPlaybackInfo);
    }
    
    /**
     * Marks a pending seek and clears the last completion time, so the next buffer start is judged
     * by seekStartTime alone.
     */
    public void addSeekNum() {
    	seekStartTime = SystemClock.elapsedRealtime();
    	seekCompleteTime = 0L;
		seekNum++;
		LogUtils.debug("seekNum:" + seekNum);
    }

    public BaseMediaPlayer.OnBufferingUpdateListener getBufferingUpdateListener() {
    	return this.bufferingUpdateListener;
    }
    
	public DACWatch getDacViewVideo() {
		return this.viewVideoDacWatch;
	}
	
	/**
	 * seek缓冲时间
	 */
    public long getSeekBufferTime() {
    	if (seekBufferDacWatch != null) {
    		LogUtils.error("dacSeekBuffer.getDurationNoStop() = " + seekBufferDacWatch.getDurationNoStop());
    	}
    	// Reads the seek buffer watch without stopping it; 0 when no watch exists.
    	return seekBufferDacWatch == null ? 0L : seekBufferDacWatch.getDurationNoStop();
    }
    
    /**
     * 获取seek次数
     */
    public int getSeekCount() {
    	return seekNum;
    }
    
    /**
     * 销毁dacHelper
     */
    public void uninit() {
    	context = null;
    	dacPlaybackInfo = null;
    }
    
    public boolean isSeekBuffer() {
    	return seekBuffering;
    }
    
    /**
     * 根据播放状态记录DAC数据
     * @param state
     */
	public void onPrepare(int state) {
		LogUtils.error("dacHelper.onPrepare: status=" + state + ", seekNum=" + seekNum + ", blockNum=" + blockNum);
        switch (state)
        {
            case 0: // STATUS_NEW_START
                LogUtils.debug("STATUS_NEW_START");
                // A report object left from a previous playback is sent and cleared before new
                // state is set up.
                if (dacPlaybackInfo != null) {
                	resetAllDac();
                }
                
                // Buffer watches are created here but started only at buffer start.
                downloadMonitor = new BitrateWatch();
                downloadMonitor.start();
                bufferDacWatch = new DACWatch();
                seekBufferDacWatch = new DACWatch();
                playerPrepareDacWatch = new DACWatch();
                playerPrepareDacWatch.start();
                this.playSucceed = false;
                if (context != null) {
                	this.dacPlaybackInfo = new DacPlayBackInfo(UtilMethod.getDacBaseInfo(context));
                } else {
    				LogUtils.debug("新节目播放，但 VideoView 为空");
                }
                this.seekNum = 0;
                this.blockNum = 0;
                this.viewVideoDacWatch = null;
            	break;
            // Restarts the prepare and download timing while keeping the report object, seek and
            // block counts and the view watch.
            case 3: // STATUS_PREPARE_START
            	LogUtils.debug("STATUS_PREPARE_START");
            	downloadMonitor = new BitrateWatch();
	            downloadMonitor.start();
	            bufferDacWatch = new DACWatch();
	            seekBufferDacWatch = new DACWatch();
	            playerPrepareDacWatch = new DACWatch();
	            playerPrepareDacWatch.start();
	            break;
                
            case 4: // STATUS_PREPARE_FINISH
            	LogUtils.debug("STATUS_PREPARE_FINISH");
            	playSucceed = true;
                if (playerPrepareDacWatch != null) {
                    playerPrepareDacWatch.stop(true);
                    // Float division rounds to the nearest second, e.g. 1800 ms gives 2.
                    timeBetweenStartAndPrepared = Math.round(playerPrepareDacWatch.getDuration() / 1000f);
                    playerPrepareDacWatch = null;
                }
                // Created only when absent, so a second prepare in the same playback keeps the
                // existing view watch.
                if (viewVideoDacWatch == null) {
                	viewVideoDacWatch = new DACWatch();
                }
            	resetPhase = 1;
                break;
            // Ends the playback with playStopReason as err, then clears all state.
            case 5: // STATUS_PLAY_FINISH
            	LogUtils.error("STATUS_PLAY_FINISH");
            	finishDac(playStopReason);
            	break;
            case 8: // STATUS_PLAY_PAUSE
            	LogUtils.error("STATUS_PLAY_PAUSE");
            	// Sends a report without clearing state; a later finish sends again with the same
            	// report object.
            	try {
            		pp = "2";
            		sendPlaybackReport(ERRORCODEMANUE);
            	} catch (Exception ex) {
            		LogUtils.error(ex.toString(), ex);
            	}
            	break;
            case 7: // play start
            	if (playStartDacWatch != null) {
            		playStartDacWatch.stop(true);
            		timeBetweenPlayAndStart = playStartDacWatch.getDuration();
            		playStartDacWatch = null;
            	}
            	playLaunchTime = SystemClock.elapsedRealtime();
				break;
            case 701: // STATUS_BUFFER_START
            	LogUtils.error("STATUS_BUFFER_START");
            	// Example: a seek completes at 10000 ms and buffering starts at 10300 ms; 10300 is
            	// below 10500, so this counts as seek buffering. A pending seek also counts,
            	// whatever the times.
            	bufferStartTime = SystemClock.elapsedRealtime();
                if (bufferDacWatch != null) {
                    bufferDacWatch.start();
                }
                seekBuffering = false;
            	LogUtils.error("STATUS_BUFFER_START dacSeekBuffer =" + seekBufferDacWatch + " ,seekStartTime =" + seekStartTime + " ,bufferStartTime =" + bufferStartTime + " ,seekCompleteTime + 3000 =" + seekCompleteTime + "3000");
                if (seekStartTime > 0 || bufferStartTime < seekCompleteTime + BUFFER_BLOCK_TIME) {
                	seekBuffering = true;
                	if (seekBufferDacWatch != null) {
                		seekBufferDacWatch.start();
                		LogUtils.error("dacSeekBuffer.start()");
                	}
                }
                break;
            case 702: // STATUS_BUFFER_END
            	LogUtils.error("STATUS_BUFFER_END");
                // Both watches are paused rather than stopped, so they add up across buffering
                // spells.
                if (bufferDacWatch != null) {
                    bufferDacWatch.pause();
                }
            	LogUtils.error("STATUS_BUFFER_END dacSeekBuffer =" + seekBufferDacWatch);
                if (seekBufferDacWatch != null) {
                    seekBufferDacWatch.pause();
                    LogUtils.error("dacSeekBuffer.pause()");
                }
                // Only non-seek buffering counts as a block. Example: started at 10000 ms, ended
                // at 10700 ms; 700 is over 500, so blockNum goes up by one.
                if (bufferStartTime > 0 && !seekBuffering) {
                	if (SystemClock.elapsedRealtime() - bufferStartTime > BUFFER_BLOCK_TIME) {
                		++ blockNum;
                		if (seekBufferDacWatch != null) {
                			seekBufferDacWatch.getDurationNoStop();
                		}
                	}
                }
                // Clearing this keeps a repeated buffer end from being counted as a block.
                bufferStartTime = 0L;
                break;
        }
	}

	/**
	 * The position is not used; each progress change only marks the download monitor.
	 */
	public void onProgressChange(int newPosition) {
        if (downloadMonitor != null) {
            downloadMonitor.markStart();
        }
	}

	/**
	 * The code is stored before finishing so the report carries it; finishDac then sets it back to
	 * "0".
	 */
	public void onError(String erorrCode) {
		playErrorCode = erorrCode;
		finishDac(ERRORCODEERROR);
	}

	public void setDacJumpUrl(DACWatch dacWatch) {
		this.jumpUrlDacWatch = dacWatch;
	}

	/**
	 * Ends the pending seek and starts the 500 ms window in which a buffer start still counts as
	 * seek buffering.
	 */
	public void onSeekComplete() {
		seekCompleteTime = SystemClock.elapsedRealtime();
		seekStartTime = 0L;
	}

}
