package android.slkmedia.mediaplayer.compatibility;

/** Gets the result of the hardware-decode compatibility test: 1 hardware decoding works, 0 it does not. */
public interface OnVideoHardwareDecodeCompatibilityTestResultListener {
    /**
     * Called on the client's handler once per test, after the service has been unbound.
     */
    void onVideoHardwareDecodeCompatibilityTestResult(int result);
}
