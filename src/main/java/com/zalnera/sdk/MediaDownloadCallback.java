/*
 * Logs each download callback value and sets the shared MediaSDK.a flag to true.
 */
package com.zalnera.sdk;

final class MediaDownloadCallback
  implements MediaSDK.Download_Callback
{
  @Override
  public final void invoke(long paramLong)
  {
    System.out.println("Download_Callback: " + paramLong);
    MediaSDK.a = true;
  }
}
