/*
 * Smooths the picture while keeping edges, then brightens the result by 5 percent, clamped at 1. A
 * 5x5 grid of samples two texels apart spans 9x9 pixels.
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 5: skin smoothing, a blur of the neighbours that keeps edges, and a little brightening. */
public class GPUImageBeautyFilter extends GPUImageFilter {
    /**
     * A sample's weight falls by 4 for each unit of colour distance from the centre pixel, so a
     * sample 0.1 away weighs 0.6 and one 0.25 or more away weighs 0. That keeps edges sharp. The
     * centre counts twice: once in the start values and once at x = y = 0.
     */
    private static final String BEAUTY_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = c.rgb; float weight = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * 2.0 * texelSize).rgb;\n"
            + "            float w = 1.0 - min(distance(s, c.rgb) * 4.0, 1.0);\n"
            + "            sum += s * w; weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(min(sum / weight * 1.05, vec3(1.0)), c.a);\n"
            + "}";

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }
}
