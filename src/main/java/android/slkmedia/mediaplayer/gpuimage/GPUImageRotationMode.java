package android.slkmedia.mediaplayer.gpuimage;

/** How a frame is turned on its way to the screen; the numbers are the views' rotation modes. */
public enum GPUImageRotationMode {
    kGPUImageNoRotation(0),
    kGPUImageRotateRight(1),
    kGPUImageRotateLeft(2),
    kGPUImageRotate180(3),
    kGPUImageRotateRightFlipVertical(4),
    kGPUImageRotateRightFlipHorizontal(5);

    private final int value;

    GPUImageRotationMode(int value) {
        this.value = value;
    }

    /**
     * A number outside 0 to 5 gives no rotation; 7, for example, gives kGPUImageNoRotation.
     */
    public static GPUImageRotationMode getEnum(int value) {
        for (GPUImageRotationMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return kGPUImageNoRotation;
    }
}
