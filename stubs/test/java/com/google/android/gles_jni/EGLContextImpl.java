// Stand-in for the device's EGL context (a native class on Android), for Robolectric.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl() {
    }

    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        // Null in this stub; the device class returns the context's GL interface.
        return null;
    }
}
