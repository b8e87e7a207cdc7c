/*
 * Runs on a background thread and reports each step through the manager's listeners. It first
 * prepares every ad info, then downloads the materials one index at a time. skip() may come from
 * another thread: the volatile isSkip is checked after the request and before each download, and
 * AdUtils.StopDownLoad signals downloads already running. An exception ends the run with
 * onAdInfosLoadFailed, while an empty result calls manager.onAdLoadFailed instead.
 */
package com.zalnera.videoplayer.Vast;

import com.zalnera.videoplayer.utils.LogUtils;

import java.util.ArrayList;

// Requests the ad infos, then downloads each ad's material, falling back to its backup ad.
final class VastAdLoadThread extends Thread{
	
	/**
	 * Read once, when the ad infos are requested, so a value set after that point has no effect on
	 * this run.
	 */
	public volatile BaseBipLog baseBipLog = null;
	private volatile boolean isSkip = false;
	final VastAdInfoManager manager;
	
	VastAdLoadThread(final VastAdInfoManager manager)
	{
		super();
		this.manager = manager;
	}	
	
	public final void skip(){
		isSkip = true;
		AdUtils.StopDownLoad = true;
	}
	
	@Override
	public final void run() {
			
		// This is reset at the start so that a stop left by an earlier skip does not abort this
		// run's downloads. isSkip is not reset, so a skip() before run() still ends the run right
		// after the request.
		AdUtils.StopDownLoad = false;
		String adId = manager.adParam.getAdId();
		try {
			AdUtils.removeAdTmpFile();

			if(manager.adMonitorListener!=null)
				manager.adMonitorListener.onReqeustAdInfoBegin();
			if(manager.playStatusListener!=null)
				manager.playStatusListener.onAdInfosLoading();
			
			manager.adInfoList.clear();
			manager.adInfoList = AdService.get(manager.context,baseBipLog).getVastAdInfos(adId, manager.adParam);
			
			if(isSkip){
				LogUtils.error("skipLoad");
				return;
			}

			if(manager.adInfoList != null && !manager.adInfoList.isEmpty()){

				if(manager.adMonitorListener!=null)
					manager.adMonitorListener.onRequestAdInfoEnd();
				// Every non-null entry is prepared before any download starts, so
				// onAdInfosLoadSucceed receives the fully prepared list.
				for (int i = 0; i < manager.adInfoList.size(); ++i) {
					VastAdInfo adInfo = (VastAdInfo)manager.adInfoList.get(i);
					if (adInfo != null){
						manager.prepareAdInfo(adInfo);
					}
				}

				if(manager.playStatusListener!=null)
					manager.playStatusListener.onAdInfosLoadSucceed(manager.adInfoList);
				
				LogUtils.error("LoadVastAdThread: mAdInfos.size="+ manager.adInfoList.size());
				for (int i = 0; i < manager.adInfoList.size(); ++i) {
					if(isSkip){
						LogUtils.error("skipLoad");
						return;
					}
					VastAdInfo ai = (VastAdInfo)manager.adInfoList.get(i);
					if(ai != null)
					{
						boolean success = manager.downloadAdMaterial(ai);
						boolean backup = false;
						// A true return and isFileDownSuc are separate: if the call succeeds but
						// isFileDownSuc is false, a failure is reported for this index without
						// trying the backup.
						if(success){
							if(manager.playStatusListener!=null){
								if(ai.isFileDownSuc)
									manager.playStatusListener.onAdMaterialLoadSucceed(i,backup,ai);
								else
									manager.playStatusListener.onAdMaterialLoadFail(i,backup,ai);
							}
						}
						else{
							LogUtils.error("request ad file failed: index=" + i);
							if(isSkip){
								LogUtils.error("skipLoad");
								return;
							}
							// When the primary download fails, the backup ad is downloaded and
							// reported with backup=true; if the backup also fails, the failure is
							// reported against the primary ad info.
							success = manager.downloadAdMaterial(ai.getBackupAd());
							backup = true;
							if(success){
								VastAdInfo backupAd = ai.getBackupAd();
								if(manager.playStatusListener!=null){
									if(backupAd.isFileDownSuc)
										manager.playStatusListener.onAdMaterialLoadSucceed(i,backup,backupAd);
									else
										manager.playStatusListener.onAdMaterialLoadFail(i,backup,backupAd);
								}
							}
							else
							{
								LogUtils.error("request backup ad file failed: index=" + i);
								if(manager.playStatusListener!=null)
									manager.playStatusListener.onAdMaterialLoadFail(i,backup,ai);
							}
						}
					}else{
						LogUtils.error("i=" + i + ", adInfo == null");
						if(manager.playStatusListener!=null)
							manager.playStatusListener.onAdMaterialLoadFail(i,false,ai);
					}
				}		
			}	else{
				// A null result is replaced with an empty list, so adInfoList is non-null after
				// this branch.
				manager.adInfoList = new ArrayList<VastAdInfo>();
				LogUtils.error("mAdInfos is empty");
				manager.onAdLoadFailed();
			}
		} catch (Exception e) {
			LogUtils.error("LoadVastAdThread.run: "+e.toString());
			if(manager.playStatusListener!=null)
				manager.playStatusListener.onAdInfosLoadFailed();
		}
		
	}

}
