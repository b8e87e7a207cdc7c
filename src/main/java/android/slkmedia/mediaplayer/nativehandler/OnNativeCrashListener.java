package android.slkmedia.mediaplayer.nativehandler;

/** Told when the native player engine crashes. */
public interface OnNativeCrashListener {
    /**
     * Called through NativeCrashHandler.onNativeCrash, from the engine's signal handler.
     */
    void OnNativeCrash();
}
