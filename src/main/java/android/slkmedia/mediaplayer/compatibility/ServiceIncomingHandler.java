/*
 * Drives the compatibility test on this handler's thread. A what 0 message saves the client's
 * reply Messenger, reads "libraryDir" from its bundle and starts a
 * VideoHardwareDecodeCompatibilityTest that reports back through this class. The result is
 * reposted as what 1, given to the registered listener, sent to the client with the same code and
 * arg1, and the test is then stopped and dropped. A start must precede a result, since the reply
 * uses the Messenger saved at start.
 */
package android.slkmedia.mediaplayer.compatibility;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.Log;

public class ServiceIncomingHandler extends Handler implements OnVideoHardwareDecodeCompatibilityTestResultListener {
	private static final String TAG = "ServiceIncomingHandler";
	private OnNativeCrashListener mNativeCrashListener = null;
	private VideoHardwareDecodeCompatibilityTest mVideoHardwareDecodeCompatibilityTest = null;
	private Messenger mReplyMessenger = null;
	private OnVideoHardwareDecodeCompatibilityTestResultListener mOnVideoHardwareDecodeCompatibilityTestResultListener = null;

	public ServiceIncomingHandler(OnNativeCrashListener listener) {
		super();
		this.mNativeCrashListener = listener;
	}
	
	public void handleMessage(Message msg) {  
        Message replyMsg= null;  
        Bundle data = null;  
        switch(msg.what)  
        {  
            case 0: // MSG_VIDEO_HARDWARE_DECODE_TEST_START
                Log.i(TAG, "Service had receive message[id:MSG_VIDEO_HARDWARE_DECODE_TEST_START] from client!");  
                
                // Overwritten on each start, so with overlapping requests only the latest client
                // receives the reply.
                mReplyMessenger = msg.replyTo;
                
                data = msg.getData();
                mVideoHardwareDecodeCompatibilityTest = new VideoHardwareDecodeCompatibilityTest();
                mVideoHardwareDecodeCompatibilityTest.setOnVideoHardwareDecodeCompatibilityTestResultListener(this);
                mVideoHardwareDecodeCompatibilityTest.startVideoHardwareDecodeTest(data.getString("libraryDir"), mNativeCrashListener);
                
                break;  
            case 1: // MSG_VIDEO_HARDWARE_DECODE_TEST_RESULT
            	Log.d(TAG, "Service had receive message[" + "MSG_VIDEO_HARDWARE_DECODE_TEST_RESULT" + "] from Service Thread!");
            	
            	if(mOnVideoHardwareDecodeCompatibilityTestResultListener != null)
            		mOnVideoHardwareDecodeCompatibilityTestResultListener.onVideoHardwareDecodeCompatibilityTestResult(msg.arg1);
            	
            	// Reuses code 1 for the client reply, which ClientIncomingHandler treats as the
            	// result, carrying the outcome in arg1 and 0 in arg2.
            	replyMsg = Message.obtain(null, 1, msg.arg1, 0);  
                try {  
                    mReplyMessenger.send(replyMsg);  
                }   
                catch (RemoteException e)   
                {  
                    e.printStackTrace();  
                }  
                
                // The null check covers a test already stopped by
                // releaseVideoHardwareDecodeCompatibilityTest before this posted result was
                // handled.
                if(mVideoHardwareDecodeCompatibilityTest != null){
                	mVideoHardwareDecodeCompatibilityTest.stopVideoHardwareDecodeTest();
                	mVideoHardwareDecodeCompatibilityTest = null;
                }
                
            	break;
            default:  
                super.handleMessage(msg);  
        }  
    }

	/**
	 * Because of the repost, the listener call and client reply happen inside handleMessage rather
	 * than on the thread the test reports from.
	 */
	@Override
	public void onVideoHardwareDecodeCompatibilityTestResult(int result) {
		// post the result to this handler's thread
		obtainMessage(1, result, 0, null).sendToTarget();
	}

	/**
	 * Called from the service's onDestroy; a second call finds the field null and does nothing.
	 */
	public void releaseVideoHardwareDecodeCompatibilityTest(){
		Log.i(TAG, "releaseVideoHardwareDecodeCompatibilityTest");
		if(mVideoHardwareDecodeCompatibilityTest != null){
        	mVideoHardwareDecodeCompatibilityTest.stopVideoHardwareDecodeTest();
        	mVideoHardwareDecodeCompatibilityTest = null;
        }
	}
	
	public void setOnVideoHardwareDecodeCompatibilityTestResultListener(
			OnVideoHardwareDecodeCompatibilityTestResultListener listener) {
		mOnVideoHardwareDecodeCompatibilityTestResultListener = listener;
	}
}
