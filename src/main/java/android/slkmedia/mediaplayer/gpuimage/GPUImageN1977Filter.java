package android.slkmedia.mediaplayer.gpuimage;

import java.io.File;

/** Filter 7: the "N1977" colour grading, read from the lookup image n1977.png in the filter directory. */
public class GPUImageN1977Filter extends GPUImageFilter {
    public GPUImageN1977Filter(String filterDir) {
        // The path is only stored here; the image is read in init, on the GL thread.
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER, new File(filterDir, "n1977.png").getPath());
    }
}
