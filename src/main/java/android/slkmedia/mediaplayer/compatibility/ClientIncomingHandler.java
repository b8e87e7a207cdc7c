/*
 * Receives result messages on the client side and hands the test outcome in arg1 to a registered
 * listener; other message codes fall through to the default Handler handling.
 */
package android.slkmedia.mediaplayer.compatibility;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ClientIncomingHandler extends Handler {
	private static final String TAG = "ClientIncomingHandler";
	private OnVideoHardwareDecodeCompatibilityTestResultListener mOnVideoHardwareDecodeCompatibilityTestResultListener = null;

	public void setOnVideoHardwareDecodeCompatibilityTestResultListener(
			OnVideoHardwareDecodeCompatibilityTestResultListener listener) {
		mOnVideoHardwareDecodeCompatibilityTestResultListener = listener;
	}

	public void handleMessage(Message msg)  
    {  
        switch(msg.what)  
        {  
            case 1: // MSG_VIDEO_HARDWARE_DECODE_TEST_RESULT
               Log.d(TAG, "receive message[id:MSG_VIDEO_HARDWARE_DECODE_TEST_RESULT] from service:");
               
               // Without a listener the result is only logged and then discarded, so the listener
               // should be registered before the test is started.
               if(mOnVideoHardwareDecodeCompatibilityTestResultListener != null)
            	   mOnVideoHardwareDecodeCompatibilityTestResultListener.onVideoHardwareDecodeCompatibilityTestResult(msg.arg1);
               
               break;  
            default:  
                super.handleMessage(msg);  
        }  
    } 
}
