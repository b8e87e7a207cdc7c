/*
 * Scales red by 0.85 and blue by 1.15, adds small lifts to green and blue, and clamps to 0..1. A
 * mid grey of 0.5 becomes (0.425, 0.52, 0.635).
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 9: cool colours, blue raised and red lowered. */
public class GPUImageCoolFilter extends GPUImageFilter {
    private static final String COOL_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(clamp(c.rgb * vec3(0.85, 1.0, 1.15) + vec3(0.0, 0.02, 0.06), 0.0, 1.0), c.a);\n"
            + "}";

    public GPUImageCoolFilter() {
        super(NO_FILTER_VERTEX_SHADER, COOL_FRAGMENT_SHADER);
    }
}
