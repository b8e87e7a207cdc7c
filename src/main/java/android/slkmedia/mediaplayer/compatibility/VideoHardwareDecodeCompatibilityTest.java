package android.slkmedia.mediaplayer.compatibility;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.slkmedia.mediaplayer.nativehandler.OnNativeCrashListener;

/**
 * Stands in for the native hardware-decode test of libSLKMediaPlayer (not part of this build): it looks for a
 * hardware H.264 decoder among the device's codecs and reports 1 when there is one, 0 when there is none.
 */
public class VideoHardwareDecodeCompatibilityTest {
    private OnVideoHardwareDecodeCompatibilityTestResultListener mListener = null;

    public void setOnVideoHardwareDecodeCompatibilityTestResultListener(OnVideoHardwareDecodeCompatibilityTestResultListener listener) {
        mListener = listener;
    }

    /**
     * Runs synchronously on the calling thread and reports at most once: 1 if any hardware decoder
     * lists video/avc, 0 otherwise, also on a device with no codecs at all.
     */
    public void startVideoHardwareDecodeTest(String libraryDir, OnNativeCrashListener listener) {
        int result = 0;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // Encoders and software decoders say nothing about hardware decoding, so they are
            // skipped.
            if (info.isEncoder() || !isHardware(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    result = 1;
                }
            }
        }
        if (mListener != null) {
            mListener.onVideoHardwareDecodeCompatibilityTestResult(result);
        }
    }

    private static boolean isHardware(MediaCodecInfo info) {
        // isHardwareAccelerated exists only from API 29; earlier, the platform's software codecs
        // are recognised by their name prefixes.
        if (Build.VERSION.SDK_INT >= 29) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName();
        return !name.startsWith("OMX.google.") && !name.startsWith("c2.android.");
    }

    /**
     * A test that has not yet reached its report then reports nothing.
     */
    public void stopVideoHardwareDecodeTest() {
        mListener = null;
    }
}
