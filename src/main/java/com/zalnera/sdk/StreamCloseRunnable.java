/*
 * Closes the streaming session whose id was given to the constructor by calling
 * PPStreamingSDK.closeStreaming with closeType 1 and param "0".
 */
package com.zalnera.sdk;

import com.zalnera.streamingsdk.PPStreamingSDK;

final class StreamCloseRunnable
  implements Runnable
{
  StreamCloseRunnable(DownloadBipHelper paramDownloadBipHelper, long paramLong)
  {  
    this.streamId = paramLong; 	
   
  }
  private final long streamId;
  @Override
  public final void run()
  {
    PPStreamingSDK.CloseInfo localCloseInfo = new PPStreamingSDK.CloseInfo();
    localCloseInfo.closeType = 1;
    localCloseInfo.param = "0";
    PPStreamingSDK.closeStreaming(this.streamId, localCloseInfo);
  }
}
