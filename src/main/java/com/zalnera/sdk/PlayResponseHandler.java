/*
 * Turns streaming responses posted to this Android Handler into player starts. Messages 1000 and
 * 2000 each carry a PPStreamingSDK.ResponseInfo whose playUrl becomes the player item's mRefer,
 * with BipHelper.s_cid as mVid. After starting sdk.playerCore (true for 1000, false for 2000) it
 * reports BipHelper.mHandle and the original URL and play info to streamingListener if one is set;
 * other message codes are ignored.
 */
package com.zalnera.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.PPTVPlayerItem;

import java.net.URLEncoder;

final class PlayResponseHandler extends Handler
{
  final PPTVSdk sdk;

  PlayResponseHandler(PPTVSdk paramPPTVSdk)
  {
    this.sdk = paramPPTVSdk;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1000:
    
      PPStreamingSDK.ResponseInfo localResponseInfo2 = (PPStreamingSDK.ResponseInfo)paramMessage.obj;
      PPTVPlayerItem localPPTVPlayerItem2 = new PPTVPlayerItem();
      localPPTVPlayerItem2.mRefer = localResponseInfo2.playUrl;
      localPPTVPlayerItem2.mVid = BipHelper.s_cid;

      if (this.sdk.playerCore != null)

        this.sdk.playerCore.startPPTVPlayer(localPPTVPlayerItem2, true);

      if (this.sdk.streamingListener != null){
          this.sdk.streamingListener.onSuccessed(BipHelper.mHandle, localResponseInfo2.playUrl, localResponseInfo2.playInfo);
      }
      return;
    case 2000:

         PPStreamingSDK.ResponseInfo localResponseInfo = (PPStreamingSDK.ResponseInfo)paramMessage.obj;
         PPTVPlayerItem localPPTVPlayerItem = new PPTVPlayerItem();
 	 String url=localResponseInfo.playUrl;
	 String str =null;
	 if (BipHelper.s_playType == PlayType.LIVE) {
	  	Uri localUri;
	  	// Integer division turns milliseconds into whole seconds; for example 1234567 becomes
	  	// 1234.
	  	long date = this.sdk.getSvrTime() / 1000L;
	  	localUri = Uri.parse(url);
	  	str = localUri.getQueryParameter("playlink");
	  	url  = PPTVSdk.url(url, localUri, "playlink");

	  	str = "pptv://playlink/"+str;

	  	localUri=  Uri.parse(str);
	  	str = PPTVSdk.url(str, localUri, "svrtime");
	  	str = String.format("%s&%s=%s", str,"svrtime",String.valueOf(date));
	  	localUri = Uri.parse(str);

	  	// substring(1) drops the leading slash of the path, so the value put back is the playlink
	  	// path plus its query, URL-encoded as UTF-8.
	  	str = localUri.getPath().substring(1) + "?" + localUri.getQuery();
	  	try{
				// If encoding throws, url keeps the form set before the try and gets no playlink
				// parameter.
				str = URLEncoder.encode(str, "UTF-8");
				url = String.format("%s&%s=%s",url,"playlink",str);
	     } 
	    catch(Exception e)
		{
			e.printStackTrace();
	    }

	 }

	 localPPTVPlayerItem.mRefer = url;
      
	 localPPTVPlayerItem.mVid = BipHelper.s_cid;
      
	 this.sdk.playerCore.startPPTVPlayer(localPPTVPlayerItem, false);

         if (this.sdk.streamingListener != null){
	      this.sdk.streamingListener.onSuccessed(BipHelper.mHandle, 
	    		localResponseInfo.playUrl, localResponseInfo.playInfo);
	 }
    }	  	  
   }
  
}
