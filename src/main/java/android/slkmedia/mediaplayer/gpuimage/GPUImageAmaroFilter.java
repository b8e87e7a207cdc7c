package android.slkmedia.mediaplayer.gpuimage;

import java.io.File;

/** Filter 2: the "Amaro" colour grading, read from the lookup image amaro.png in the filter directory. */
public class GPUImageAmaroFilter extends GPUImageFilter {
    public GPUImageAmaroFilter(String filterDir) {
        // The path is only stored here; the image is read in init, on the GL thread.
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER, new File(filterDir, "amaro.png").getPath());
    }
}
