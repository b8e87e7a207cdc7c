package android.slkmedia.mediaplayer;

/** The frame buffer config an {@link android.slkmedia.mediaplayer.egl.EGL} context is created with. */
public class EGLConfigAttrs {
    /**
     * By default there is no depth or stencil buffer and 8 bits per colour channel.
     */
    public int inGLES2 = 1;
    public int depthSize = 0;
    public int stencilSize = 0;
    public int redSize = 8;
    public int greenSize = 8;
    public int blueSize = 8;
    public int alphaSize = 8;
}
