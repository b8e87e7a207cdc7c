package android.slkmedia.mediaplayer.nativehandler;

/**
 * Hands a crash of the native player engine (libSLKMediaPlayer.so, not part of this build) to the listener:
 * registerForNativeCrash() installs the engine's signal handler, which calls back onNativeCrash().
 */
public class NativeCrashHandler {
    private static NativeCrashHandler instance = null;
    private OnNativeCrashListener mOnNativeCrashListener = null;

    /**
     * One lazily made instance per process. The method is synchronized so two first callers can't
     * each create one.
     */
    public static synchronized NativeCrashHandler getInstance() {
        if (instance == null) {
            instance = new NativeCrashHandler();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener. With null, crashes are not reported.
     */
    public void setOnNativeCrashListener(OnNativeCrashListener listener) {
        mOnNativeCrashListener = listener;
    }

    public void registerForNativeCrash() {
        native_registerForNativeCrash();
    }

    public void unregisterForNativeCrash() {
        native_unregisterForNativeCrash();
    }

    // called by the engine's signal handler
    private void onNativeCrash() {
        // A crash that happens before any listener is set is dropped here.
        if (mOnNativeCrashListener != null) {
            mOnNativeCrashListener.OnNativeCrash();
        }
    }

    private native void native_registerForNativeCrash();
    private native void native_unregisterForNativeCrash();
}
