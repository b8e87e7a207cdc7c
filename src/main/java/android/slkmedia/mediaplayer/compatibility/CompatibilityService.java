/*
 * Bound service exposing a Messenger over a ServiceIncomingHandler, which runs the hardware decode
 * compatibility test on request. The handler reports results back here, and they are stored in the
 * "SLKMediaPlayer" preferences under "VideoHardwareDecode". A native crash during the test stores
 * 0 and ends the process, and onDestroy stops any test still running.
 */
package android.slkmedia.mediaplayer.compatibility;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Messenger;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;
import android.util.Log;

public class CompatibilityService  extends Service implements OnVideoHardwareDecodeCompatibilityTestResultListener, OnNativeCrashListener
{
	private static final String TAG = "CompatibilityService";
	public static final String THREAD_NAME_REMOTE = "android.slkmedia.mediaplayer.compatibility.CompatibilityService:remote:MainThread";
	/**
	 * Constructed with this service as its native crash listener; the result listener is attached
	 * separately in onCreate.
	 */
	private ServiceIncomingHandler mServiceIncomingHandler = new ServiceIncomingHandler(this);  
	private Messenger mRequestMessenger = new Messenger(mServiceIncomingHandler);  
	@Override  
    public IBinder onBind(Intent intent)    
    {  
        return mRequestMessenger.getBinder();  
    }  
	
	@Override
    public void onCreate()  
    {  
		super.onCreate();
		
		Thread.currentThread().setName(THREAD_NAME_REMOTE);
		
		mServiceIncomingHandler.setOnVideoHardwareDecodeCompatibilityTestResultListener(this);
		
        Log.i(TAG, "onCreate");
    }  
      
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId)   
    {  
    	Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);  
    } 
	
	@Override
    public void onDestroy()  
    {
		mServiceIncomingHandler.releaseVideoHardwareDecodeCompatibilityTest();
		
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }  

	@Override
	public void onVideoHardwareDecodeCompatibilityTestResult(int result) {
		SharedPreferences sp = getSharedPreferences("SLKMediaPlayer", MODE_MULTI_PROCESS);  
        SharedPreferences.Editor editor = sp.edit();  
        editor.putInt("VideoHardwareDecode", result);
        // commit writes synchronously, so the result is persisted before the method returns.
        editor.commit();
        // Reads back with -1 as the default, so -1 in the log means the key is absent.
        Log.i(TAG, "VideoHardwareDecode : " + String.valueOf(sp.getInt("VideoHardwareDecode", -1)));
	}

	@Override
	public void OnNativeCrash(){
		SharedPreferences sp = getSharedPreferences("SLKMediaPlayer", MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("VideoHardwareDecode", 0);
		editor.commit();
		Log.i(TAG, "VideoHardwareDecode : " + String.valueOf(sp.getInt("VideoHardwareDecode", -1)));
		// Exits with status 1 only after the synchronous commit, so the 0 written above survives
		// the process ending.
		System.exit(1);
	}
}
