package android.slkmedia.mediaplayer.compatibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Runs the hardware-decode compatibility test in {@link CompatibilityService} (its own :remote process, so a
 * crash of the test can't take the app down): binds it, sends it the library directory, gets the result back
 * through a {@link ClientIncomingHandler} and unbinds. The service saves the result under
 * SharedPreferences "SLKMediaPlayer" / "VideoHardwareDecode".
 */
public class CompatibilityClient implements ServiceConnection, OnVideoHardwareDecodeCompatibilityTestResultListener {
    private static final String TAG = "CompatibilityClient";
    /**
     * Set only when binding succeeded, so a failed bind lets a later testOnce try again.
     */
    private static boolean isTestStarted = false;

    private final Context mContext;
    private final String mLibraryDir;
    private final OnVideoHardwareDecodeCompatibilityTestResultListener mListener;
    private final ClientIncomingHandler mClientIncomingHandler = new ClientIncomingHandler();
    private boolean isBound = false;

    public CompatibilityClient(Context context, String libraryDir, OnVideoHardwareDecodeCompatibilityTestResultListener listener) {
        // The application context keeps the binding from holding on to an Activity that may be
        // finished before the result comes.
        mContext = context.getApplicationContext();
        mLibraryDir = libraryDir;
        mListener = listener;
        mClientIncomingHandler.setOnVideoHardwareDecodeCompatibilityTestResultListener(this);
    }

    /** The saved result: 1 hardware decoding works, 0 it does not, -1 not tested yet. */
    public static int getSavedResult(Context context) {
        return context.getSharedPreferences("SLKMediaPlayer", Context.MODE_MULTI_PROCESS).getInt("VideoHardwareDecode", -1);
    }

    /** Starts the test once per process, when no result is saved yet. */
    public static synchronized void testOnce(Context context, String libraryDir) {
        if (isTestStarted || getSavedResult(context) != -1) {
            return;
        }
        isTestStarted = new CompatibilityClient(context, libraryDir, null).start();
    }

    public boolean start() {
        isBound = mContext.bindService(new Intent(mContext, CompatibilityService.class), this, Context.BIND_AUTO_CREATE);
        return isBound;
    }

    /**
     * isBound guards the unbind, because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    public void stop() {
        if (isBound) {
            isBound = false;
            mContext.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service == null) {
            return;
        }
        // What 0 asks the service to start the test; replyTo is the only way its answer can reach
        // this process.
        Message msg = Message.obtain(null, 0); // MSG_VIDEO_HARDWARE_DECODE_TEST_START
        Bundle data = new Bundle();
        data.putString("libraryDir", mLibraryDir);
        msg.setData(data);
        msg.replyTo = new Messenger(mClientIncomingHandler);
        try {
            new Messenger(service).send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "can't reach CompatibilityService", e);
            // Nothing will answer, so the binding is dropped at once rather than held.
            stop();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // the service's process ended (a native crash saves result 0 and exits)
        Log.i(TAG, "CompatibilityService disconnected");
    }

    @Override
    public void onVideoHardwareDecodeCompatibilityTestResult(int result) {
        // Unbinds before forwarding, so a listener that starts another client finds this binding
        // already gone.
        stop();
        if (mListener != null) {
            mListener.onVideoHardwareDecodeCompatibilityTestResult(result);
        }
    }
}
