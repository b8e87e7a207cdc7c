/*
 * Runs a 3x3 Sobel operator on luminance and writes one minus the gradient length as grey, with
 * alpha set to 1.
 */
package android.slkmedia.mediaplayer.gpuimage;

/** Filter 1: a pencil sketch, dark lines where the brightness changes (Sobel edges). */
public class GPUImageSketchFilter extends GPUImageFilter {
    /**
     * Flat areas give h = v = 0 and stay white. Where the left column is black and the right
     * column white, v = 1 + 2 + 1 = 4, so 1 - 4 is negative and the pixel shows black. texelSize
     * sets the neighbour spacing.
     */
    private static final String SKETCH_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texelSize;\n"
            + "float lum(vec2 d) { return dot(texture2D(inputImageTexture, textureCoordinate + d * texelSize).rgb, vec3(0.299, 0.587, 0.114)); }\n"
            + "void main() {\n"
            + "    float tl = lum(vec2(-1.0, 1.0)); float t = lum(vec2(0.0, 1.0)); float tr = lum(vec2(1.0, 1.0));\n"
            + "    float l = lum(vec2(-1.0, 0.0)); float r = lum(vec2(1.0, 0.0));\n"
            + "    float bl = lum(vec2(-1.0, -1.0)); float b = lum(vec2(0.0, -1.0)); float br = lum(vec2(1.0, -1.0));\n"
            + "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
            + "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n"
            + "    gl_FragColor = vec4(vec3(1.0 - length(vec2(h, v))), 1.0);\n"
            + "}";

    public GPUImageSketchFilter() {
        super(NO_FILTER_VERTEX_SHADER, SKETCH_FRAGMENT_SHADER);
    }
}
