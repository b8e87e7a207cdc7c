/*
 * Blends a posterised colour toward dark grey by edge strength.
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 10: a crayon drawing, few flat colours with dark strokes at the edges. */
public class GPUImageCrayonFilter extends GPUImageFilter {
    /**
     * Edge strength is the summed length of the central colour differences along x and y, one
     * texel either way, clamped to 1. Each channel is rounded to six levels, 0, 0.2 and so on up
     * to 1, so 0.47 gives floor(2.35 + 0.5) / 5 = 0.4.
     */
    private static final String CRAYON_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 dx = texture2D(inputImageTexture, textureCoordinate + vec2(texelSize.x, 0.0)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(texelSize.x, 0.0)).rgb;\n"
            + "    vec3 dy = texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelSize.y)).rgb - texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelSize.y)).rgb;\n"
            + "    float edge = clamp(length(dx) + length(dy), 0.0, 1.0);\n"
            + "    vec3 levels = floor(c.rgb * 5.0 + 0.5) / 5.0;\n"
            + "    gl_FragColor = vec4(mix(levels, vec3(0.1), edge), c.a);\n"
            + "}";

    public GPUImageCrayonFilter() {
        super(NO_FILTER_VERTEX_SHADER, CRAYON_FRAGMENT_SHADER);
    }
}
