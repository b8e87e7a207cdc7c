package android.slkmedia.mediaplayer.gpuimage;

import java.io.File;

/** Filter 8: the "Brooklyn" colour grading, read from the lookup image brooklyn.png in the filter directory. */
public class GPUImageBrooklynFilter extends GPUImageFilter {
    public GPUImageBrooklynFilter(String filterDir) {
        // The path is only stored here; the image is read in init, on the GL thread.
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER, new File(filterDir, "brooklyn.png").getPath());
    }
}
