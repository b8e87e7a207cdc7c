package android.slkmedia.mediaplayer.gpuimage;

import java.io.File;

/** Filter 6: the "Brannan" colour grading, read from the lookup image brannan.png in the filter directory. */
public class GPUImageBrannanFilter extends GPUImageFilter {
    public GPUImageBrannanFilter(String filterDir) {
        // The path is only stored here; the image is read in init, on the GL thread.
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER, new File(filterDir, "brannan.png").getPath());
    }
}
