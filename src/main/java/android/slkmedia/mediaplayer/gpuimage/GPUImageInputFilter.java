/*
 * Draws a SurfaceTexture's external OES texture into a framebuffer-backed RGBA 2D texture and
 * returns that texture, so the 2D filters can take the frame as input. Coordinates pass through
 * the texture transform matrix given by setTextureTransformMatrix. The framebuffer is made on the
 * first draw and made again whenever the size changes. destroy frees the program and the
 * framebuffer.
 */
package android.slkmedia.mediaplayer.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Copies a video frame from a SurfaceTexture's OES texture into a 2D texture (a frame buffer) for the filters. */
public class GPUImageInputFilter extends GPUImageFilter {
    /**
     * Multiplies each texture coordinate by textureTransform before passing it on.
     */
    private static final String OES_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "}";
    /**
     * Sampling an external OES texture needs this extension and the samplerExternalOES type.
     */
    private static final String OES_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Two floats for each of the four vertices, in the order onDrawFrame draws the strip.
     */
    private static final float TEXTURE_COORDINATES[] = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Sent as textureTransform on each draw.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;
    private int[] mFrameBuffers = null;
    private int[] mFrameBufferTextures = null;
    private int mFrameWidth = -1;
    private int mFrameHeight = -1;

    public GPUImageInputFilter() {
        super(OES_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // Direct buffers in native byte order, four bytes per float, so GL can read them.
        mCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDINATES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(TEXTURE_COORDINATES).position(0);
    }

    @Override
    protected void onInit() {
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(mGLProgId, "textureTransform");
    }

    public void setTextureTransformMatrix(float[] matrix) {
        // Stores the caller's array itself, so later writes into that array show up in the next
        // draw.
        mTextureTransformMatrix = matrix;
    }

    @Override
    protected void bindInputTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Binds to the external target because the shader samples samplerExternalOES.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
    }

    @Override
    protected void onDrawArraysPre() {
        // One 4x4 matrix, sent without transposing.
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);
    }

    /** Draws the OES texture into the frame buffer texture of width x height and returns it, or -1. */
    public int onDrawToTexture(int textureId, int width, int height) {
        if (!mIsInitialized) {
            return -1;
        }
        // A first call at 1280x720 creates the framebuffer, a second call at 1280x720 reuses it,
        // and a call at 720x1280 deletes it and creates a new one.
        if (mFrameBuffers == null || mFrameWidth != width || mFrameHeight != height) {
            destroyFrameBuffer();
            initFrameBuffer(width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        // The viewport matches the texture, so the quad fills it. The caller's viewport is left at
        // width x height.
        GLES20.glViewport(0, 0, width, height);
        onDrawFrame(textureId, mCubeBuffer, mTextureBuffer);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The id stays valid until the size changes or destroy runs.
        return mFrameBufferTextures[0];
    }

    private void initFrameBuffer(int width, int height) {
        mFrameBuffers = new int[1];
        mFrameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        GLES20.glGenTextures(1, mFrameBufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
        // Allocates the texture storage without data, for the framebuffer to render into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        OpenGLUtils.setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        // Makes the texture the framebuffer's colour target.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        mFrameWidth = width;
        mFrameHeight = height;
    }

    private void destroyFrameBuffer() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
        // -1 makes the next onDrawToTexture build a new framebuffer.
        mFrameWidth = -1;
        mFrameHeight = -1;
    }

    @Override
    public void destroy() {
        // The superclass frees the program only when initialised; the framebuffer is freed either
        // way.
        super.destroy();
        destroyFrameBuffer();
    }
}
