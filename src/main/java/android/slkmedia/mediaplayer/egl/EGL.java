/*
 * Owns one EGL display, config, context and surface for the calling thread, all kept in the four
 * fields. Initialize or EGLCreate must come first; SetOutputSurface then swaps between a window
 * surface and a 1x1 pbuffer, SwapBuffers shows frames, and EGLDestroy tears everything down. When
 * eglInitialize or eglChooseConfig fails, mContext stays EGL_NO_CONTEXT, so SetOutputSurface and
 * EGLMakeCurrent do nothing, and SwapBuffers does nothing while no surface exists.
 */
package android.slkmedia.mediaplayer.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.slkmedia.mediaplayer.EGLConfigAttrs;
import android.util.Log;

/** An EGL context on the calling (render) thread and the surface it draws to. */
public class EGL {
    private static final String TAG = "EGL";

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig mConfig = null;

    /** A GLES 2 context drawing off-screen until SetOutputSurface gives it a window. */
    public void Initialize() {
        EGLCreate(new EGLConfigAttrs(), null);
    }

    /** A context of the given config drawing to surfaceTexture (off-screen when it is null), made current. */
    public void EGLCreate(EGLConfigAttrs attrs, SurfaceTexture surfaceTexture) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed: " + EGL14.eglGetError());
            return;
        }
        // The list is key/value pairs ended by EGL_NONE; asking for both window and pbuffer
        // surface types lets one config serve both kinds of surface that SetOutputSurface creates.
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, attrs.redSize,
                EGL14.EGL_GREEN_SIZE, attrs.greenSize,
                EGL14.EGL_BLUE_SIZE, attrs.blueSize,
                EGL14.EGL_ALPHA_SIZE, attrs.alphaSize,
                EGL14.EGL_DEPTH_SIZE, attrs.depthSize,
                EGL14.EGL_STENCIL_SIZE, attrs.stencilSize,
                EGL14.EGL_RENDERABLE_TYPE, attrs.inGLES2 != 0 ? EGL14.EGL_OPENGL_ES2_BIT : EGL14.EGL_OPENGL_ES_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // At most one config is asked for; a zero count means no config matched, even though the
        // call itself succeeded.
        if (!EGL14.eglChooseConfig(mDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            Log.e(TAG, "no EGL config: " + EGL14.eglGetError());
            return;
        }
        mConfig = configs[0];
        // The client version must match the renderable bit chosen above: 2 with ES2, 1 otherwise.
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, attrs.inGLES2 != 0 ? 2 : 1, EGL14.EGL_NONE};
        mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        SetOutputSurface(surfaceTexture);
    }

    /** Draws from now on to surfaceTexture (a TextureView's), or off-screen when it is null. */
    public void SetOutputSurface(SurfaceTexture surfaceTexture) {
        if (mContext == EGL14.EGL_NO_CONTEXT) {
            return;
        }
        // The old surface is released from the thread before it is destroyed, so it is never
        // destroyed while current.
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mDisplay, mSurface);
        }
        if (surfaceTexture != null) {
            mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        } else {
            // A 1x1 pbuffer lets the context be current and take GL calls while there is no window
            // to draw to.
            mSurface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig, new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        }
        EGLMakeCurrent();
    }

    public void EGLMakeCurrent() {
        if (mContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
        }
    }

    /** Shows the frame drawn since the last swap. */
    public void SwapBuffers() {
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            // On a pbuffer surface the swap has no visible effect.
            EGL14.eglSwapBuffers(mDisplay, mSurface);
        }
    }

    /**
     * Does exactly what SwapBuffers does.
     */
    public void EGLFlush() {
        SwapBuffers();
    }

    /** Waits until the GPU has done the commands given so far. */
    public void FinishOpenGLESFromUI() {
        GLES20.glFinish();
    }

    public void Finish() {
        EGLDestroy();
    }

    public void EGLDestroy() {
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinding comes first, so the surface and context are not current when destroyed;
        // resetting the fields afterwards makes a second call return at the first check.
        EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mDisplay, mSurface);
        }
        if (mContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(mDisplay, mContext);
        }
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(mDisplay);
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
