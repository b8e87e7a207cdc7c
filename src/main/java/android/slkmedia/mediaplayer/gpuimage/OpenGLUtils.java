/*
 * Creates the GL objects that the filters draw with: an external texture for a SurfaceTexture to
 * fill, a 2D texture decoded from an image file, and a linked shader program. Both texture
 * builders bind the new texture, give it linear filtering and edge clamping through
 * setTextureParameters, and leave it bound. Failures are logged and returned as NO_TEXTURE for
 * image loads and as 0 for shaders and programs.
 */
package android.slkmedia.mediaplayer.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/** Texture and shader helpers for the filters; call them on a thread with a current GL context. */
public class OpenGLUtils {
    private static final String TAG = "OpenGLUtils";
    public static final int NO_TEXTURE = -1;

    /** A new texture for a SurfaceTexture to stream video frames into. */
    public static int getExternalOESTextureID() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // Binding must come first, because glTexParameter acts on whatever texture is bound to the
        // target.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return texture[0];
    }

    /** A 2D texture holding the image file at path, or NO_TEXTURE when it can't be read. */
    public static int loadTexture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.e(TAG, "can't read texture image " + path);
            return NO_TEXTURE;
        }
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        // texImage2D copies the pixels into GL memory, so the bitmap can be recycled as soon as it
        // returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        return texture[0];
    }

    /**
     * Linear min and mag filters without mipmaps keep the texture complete with only level 0
     * uploaded. External OES textures also accept only nearest or linear filtering.
     */
    static void setTextureParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Compiles and links the two shaders; 0 on failure. */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A 0 from either shader stops the build before any program object is made.
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Deleting attached shaders only flags them, and the linked program keeps its code, so
        // this is done whether or not the link succeeded.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns 0 after logging the info log when compilation fails. 0 is never a valid shader name.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
