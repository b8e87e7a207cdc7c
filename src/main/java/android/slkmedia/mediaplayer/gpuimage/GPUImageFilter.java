/*
 * Compiles its vertex and fragment shader in init, which must run with a GL context current, and
 * keeps the attribute and uniform locations. onDrawFrame draws a four-vertex strip from the given
 * position and texture coordinate buffers. The input texture goes on unit 0 and an optional lookup
 * texture on unit 3; texelSize is set from the size last passed to onOutputSizeChanged. Subclasses
 * hook in through onInit, bindInputTexture and onDrawArraysPre, and destroy frees the program and
 * the lookup texture.
 */
package android.slkmedia.mediaplayer.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A shader pass that draws a 2D texture through its fragment shader. A filter built with a lookup image
 * also binds that image (read from a file) as inputImageTexture2; a uniform vec2 texelSize gets the size of
 * one pixel of the output.
 */
public class GPUImageFilter {
    /**
     * Passes positions through unchanged and hands the first two texture coordinate components to
     * the fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    /**
     * Copies the input texture's colour unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /** Colour grading through a 512x512 lookup image of 8x8 tiles (64 blue levels). */
    public static final String LOOKUP_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float blue = color.b * 63.0;\n"
            + "    highp vec2 q1; q1.y = floor(floor(blue) / 8.0); q1.x = floor(blue) - q1.y * 8.0;\n"
            + "    highp vec2 q2; q2.y = floor(ceil(blue) / 8.0); q2.x = ceil(blue) - q2.y * 8.0;\n"
            + "    highp vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    lowp vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + rg);\n"
            + "    lowp vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + rg);\n"
            + "    gl_FragColor = vec4(mix(c1, c2, fract(blue)).rgb, color.a);\n"
            + "}";

    private final String mVertexShader;
    private final String mFragmentShader;
    private final String mLookupImagePath;
    /**
     * Stays 0 until init builds the program.
     */
    protected int mGLProgId = 0;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    /**
     * Stays NO_TEXTURE for filters built without a lookup image path, which skips the unit 3
     * binding in onDrawFrame.
     */
    private int mLookupTexture = OpenGLUtils.NO_TEXTURE;
    private int mGLUniformLookupTexture;
    private int mGLUniformTexelSize;
    /**
     * Zero until onOutputSizeChanged is called; while either is zero, texelSize is not set.
     */
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized = false;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this(vertexShader, fragmentShader, null);
    }

    /**
     * A null lookupImagePath means the filter has no second texture.
     */
    protected GPUImageFilter(String vertexShader, String fragmentShader, String lookupImagePath) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mLookupImagePath = lookupImagePath;
    }

    public void init() {
        mGLProgId = OpenGLUtils.loadProgram(mVertexShader, mFragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        // glGetUniformLocation returns -1 for a name the shader lacks or never uses, and
        // onDrawFrame checks for that before setting texelSize.
        mGLUniformTexelSize = GLES20.glGetUniformLocation(mGLProgId, "texelSize");
        if (mLookupImagePath != null) {
            mGLUniformLookupTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
            mLookupTexture = OpenGLUtils.loadTexture(mLookupImagePath);
        }
        // onInit runs before the flag is set, while the program is already built.
        onInit();
        mIsInitialized = true;
    }

    /** Looks up the subclass's own uniforms; the program is built. */
    protected void onInit() {
    }

    public void destroy() {
        if (!mIsInitialized) {
            return;
        }
        // Clearing the flag first makes later draws return -1 and a second destroy return at once.
        // The lookup id is reset, and a later init loads the image again.
        mIsInitialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        if (mLookupTexture != OpenGLUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mLookupTexture}, 0);
            mLookupTexture = OpenGLUtils.NO_TEXTURE;
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** Draws textureId over the current viewport; -1 when the filter is not initialised. */
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!mIsInitialized) {
            return -1;
        }
        GLES20.glUseProgram(mGLProgId);

        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound. Each vertex takes two floats, so the four vertices drawn need eight floats in
        // each buffer.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        bindInputTexture(textureId);
        // The lookup shader splits blue into 64 levels in 8x8 tiles. Blue 0.5 gives 31.5, so tiles
        // 31 (row 3, column 7) and 32 (row 4, column 0) are read and mixed half and half.
        if (mLookupTexture != OpenGLUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookupTexture);
            // Unit 3 keeps the lookup texture apart from the input on unit 0.
            GLES20.glUniform1i(mGLUniformLookupTexture, 3);
        }
        // For a 1280x720 output, texelSize is (1/1280, 1/720), about (0.00078, 0.00139): one pixel
        // in texture coordinates.
        if (mGLUniformTexelSize >= 0 && mOutputWidth > 0 && mOutputHeight > 0) {
            GLES20.glUniform2f(mGLUniformTexelSize, 1.0f / mOutputWidth, 1.0f / mOutputHeight);
        }
        onDrawArraysPre();
        // The four vertices form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unbinds the 2D texture of whichever unit is active, which is unit 3 when a lookup
        // texture was bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return 1;
    }

    /**
     * Subclasses override this for other texture targets, as the OES input does.
     */
    protected void bindInputTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
    }

    /** Sets the subclass's uniforms before the quad is drawn. */
    protected void onDrawArraysPre() {
    }
}
