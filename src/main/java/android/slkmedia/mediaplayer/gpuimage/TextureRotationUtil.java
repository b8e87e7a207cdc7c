package android.slkmedia.mediaplayer.gpuimage;

/** Vertex and texture coordinates of the full-screen quad the filters draw. */
public class TextureRotationUtil {
    // bottom-left, bottom-right, top-left, top-right
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates for the CUBE corners that show the part [left, right] x [top, bottom] of the frame
     * (fractions, top-left origin) turned by rotationMode; written into out[8].
     */
    public static void calculateCropTextureCoordinates(GPUImageRotationMode rotationMode, float left, float top, float right, float bottom, float[] out) {
        // Texture v counts upward from the bottom, but the crop edges count from the top, so they
        // are flipped: a top of 0.2 gives v = 0.8.
        float[] bl = {left, 1.0f - bottom};
        float[] br = {right, 1.0f - bottom};
        float[] tl = {left, 1.0f - top};
        float[] tr = {right, 1.0f - top};
        float[][] corners;
        switch (rotationMode) {
            case kGPUImageRotateRight:
                corners = new float[][]{br, tr, bl, tl};
                break;
            case kGPUImageRotateLeft:
                corners = new float[][]{tl, bl, tr, br};
                break;
            case kGPUImageRotate180:
                corners = new float[][]{tr, tl, br, bl};
                break;
            case kGPUImageRotateRightFlipVertical:
                corners = new float[][]{bl, tl, br, tr};
                break;
            case kGPUImageRotateRightFlipHorizontal:
                corners = new float[][]{tr, br, tl, bl};
                break;
            // kGPUImageNoRotation and any mode not listed use the corners unchanged.
            default:
                corners = new float[][]{bl, br, tl, tr};
                break;
        }
        // Pairs are written in CUBE's vertex order, so out[0..1] is sampled by the bottom-left
        // vertex, out[2..3] by the bottom-right, and so on.
        for (int i = 0; i < 4; i++) {
            out[i * 2] = corners[i][0];
            out[i * 2 + 1] = corners[i][1];
        }
    }
}
