package com.sollevia.zmcaplayer.client;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the camera image (an external texture fed through getSurfaceTexture()) onto every output
 * surface, scaled to each one's size and mirrored for the front camera, on its own GL thread.
 */
public class PreviewRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "PreviewRenderer";
    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;uniform mat4 uTex;"
            + "uniform float uMirror;varying vec2 vTex;void main(){gl_Position=vec4(aPos.x*uMirror,aPos.yzw);"
            + "vTex=(uTex*vec4(aTex,0.0,1.0)).xy;}";
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private static class Output {
        final Surface surface;
        final int width;
        final int height;
        EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

        Output(Surface surface, int width, int height) {
            this.surface = surface;
            this.width = width;
            this.height = height;
        }
    }

    private final List<Output> outputs = new ArrayList<>();
    private final HandlerThread thread = new HandlerThread(TAG);
    private final Handler handler;
    private final float[] texMatrix = new float[16];
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;
    private int program;
    private SurfaceTexture surfaceTexture;
    private volatile boolean mirrored;
    private volatile boolean started;

    private PreviewRenderer(int srcWidth, int srcHeight) {
        thread.start();
        handler = new Handler(thread.getLooper());
        final int[] tex = new int[1];
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                initGl();
                GLES20.glGenTextures(1, tex, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
            }
        });
        surfaceTexture = new SurfaceTexture(tex[0]);
        surfaceTexture.setDefaultBufferSize(srcWidth, srcHeight);
        surfaceTexture.setOnFrameAvailableListener(this, handler);
    }

    public static PreviewRenderer create(Context context, Surface[] surfaces, int[] widths,
            int[] heights, int srcWidth, int srcHeight, boolean async) {
        PreviewRenderer renderer = new PreviewRenderer(srcWidth, srcHeight);
        for (int i = 0; i < surfaces.length; i++) {
            renderer.addOutputSurface(surfaces[i], widths[i], heights[i]);
        }
        return renderer;
    }

    private void runOnGlThread(final Runnable r) {
        final Object lock = new Object();
        final boolean[] done = {false};
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.w(TAG, "GL call failed: " + e);
                }
                synchronized (lock) {
                    done[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            while (!done[0]) {
                try {
                    lock.wait(1000);
                    if (!done[0]) {
                        Log.w(TAG, "GL thread busy");
                        return;
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void initGl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.w(TAG, "no EGL display");
            return;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
        eglConfig = configs[0];
        eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbuffer = EGL14.eglCreatePbufferSurface(display, eglConfig,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, eglContext);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(program);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void start() {
        started = true;
    }

    public void addOutputSurface(final Surface surface, int width, int height) {
        final Output output = new Output(surface, width, height);
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                if (eglConfig != null) {
                    output.eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, surface,
                            new int[]{EGL14.EGL_NONE}, 0);
                }
                outputs.add(output);
            }
        });
    }

    public void removeOutputSurface(final Surface surface) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                for (int i = outputs.size() - 1; i >= 0; i--) {
                    if (outputs.get(i).surface == surface) {
                        destroyOutput(outputs.remove(i));
                    }
                }
            }
        });
    }

    private void destroyOutput(Output output) {
        if (output.eglSurface != null && output.eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, output.eglSurface);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (eglConfig == null) {
            return;
        }
        st.updateTexImage();
        if (!started) {
            return;
        }
        st.getTransformMatrix(texMatrix);
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
        for (Output output : outputs) {
            if (output.eglSurface == null || output.eglSurface == EGL14.EGL_NO_SURFACE) {
                continue;
            }
            EGL14.eglMakeCurrent(display, output.eglSurface, output.eglSurface, eglContext);
            GLES20.glViewport(0, 0, output.width, output.height);
            GLES20.glUseProgram(program);
            int pos = GLES20.glGetAttribLocation(program, "aPos");
            int tex = GLES20.glGetAttribLocation(program, "aTex");
            quad.position(0);
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
            quad.position(2);
            GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(pos);
            GLES20.glEnableVertexAttribArray(tex);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false,
                    texMatrix, 0);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uMirror"), mirrored ? -1f : 1f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            EGL14.eglSwapBuffers(display, output.eglSurface);
        }
    }

    public void release() {
        started = false;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                for (Output output : outputs) {
                    destroyOutput(output);
                }
                outputs.clear();
                eglConfig = null;
                if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                            EGL14.EGL_NO_CONTEXT);
                    EGL14.eglDestroySurface(display, pbuffer);
                    EGL14.eglDestroyContext(display, eglContext);
                    EGL14.eglTerminate(display);
                }
            }
        });
        surfaceTexture.release();
        thread.quitSafely();
    }
}
