package android.slkmedia.mediaplayer.gpuimage;

/** Filter 0: the frame in its own colours. */
public class GPUImageRGBFilter extends GPUImageFilter {
    /**
     * Uses the plain pass-through shaders, with no lookup image.
     */
    public GPUImageRGBFilter() {
        super();
    }
}
