/*
 * Turns the pixel's luminance (weights 0.299, 0.587, 0.114) into grey through smoothstep. Below
 * 0.2 it becomes black, above 0.8 white, and in between it follows an S curve, so l = 0.5 gives
 * 0.5.
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 4: black and white with hard contrast. */
public class GPUImageBlackCatFilter extends GPUImageFilter {
    private static final String BLACK_CAT_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    gl_FragColor = vec4(vec3(smoothstep(0.2, 0.8, l)), c.a);\n"
            + "}";

    public GPUImageBlackCatFilter() {
        super(NO_FILTER_VERTEX_SHADER, BLACK_CAT_FRAGMENT_SHADER);
    }
}
