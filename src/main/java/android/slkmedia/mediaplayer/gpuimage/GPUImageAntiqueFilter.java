/*
 * Maps each pixel through a sepia colour matrix clamped at 1, then darkens it by its distance from
 * the picture's centre, keeping alpha. At the centre the factor is 1; at a corner, at a distance
 * of about 0.707, it is about 1 - 0.6 * 0.707 = 0.58.
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 3: an old photo, sepia toned and darker at the edges. */
public class GPUImageAntiqueFilter extends GPUImageFilter {
    private static final String ANTIQUE_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sepia = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)), dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "    float vignette = 1.0 - 0.6 * distance(textureCoordinate, vec2(0.5));\n"
            + "    gl_FragColor = vec4(min(sepia, vec3(1.0)) * vignette, c.a);\n"
            + "}";

    public GPUImageAntiqueFilter() {
        super(NO_FILTER_VERTEX_SHADER, ANTIQUE_FRAGMENT_SHADER);
    }
}
