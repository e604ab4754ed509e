/*
 * Holds one GLES 2 program that draws a texture on a full-viewport quad, shrunk on one axis so the
 * input keeps its aspect ratio. onInputSizeChanged and onDisplayChanged only store sizes, which
 * drawFrame reads on every call. drawFrame and release must run where the GL context is current;
 * after release the next draw builds the program again.
 */
package com.valdelix.baselibrary.egl.filter.color;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture (row 0 at the top, as GLUtils uploads a Bitmap) centred in the viewport of the
 * current GL surface, as large as the input's aspect allows within the display's. The program is
 * built on the first draw, on the GL thread.
 */
public class DisplayFilter {
    private static final String VERTEX = "attribute vec2 aPos;attribute vec2 aTex;uniform vec2 uScale;varying vec2 vTex;"
            + "void main(){gl_Position=vec4(aPos*uScale,0.0,1.0);vTex=aTex;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;uniform sampler2D uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vTex);}";
    /**
     * Four vertices of x, y, u, v in strip order bottom-left, bottom-right, top-left, top-right;
     * the bottom has v 1 and the top v 0, so texture row 0 shows at the top.
     */
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};

    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    /**
     * 0 means not built yet.
     */
    private int program;
    private int inputWidth;
    private int inputHeight;
    private int displayWidth;
    private int displayHeight;

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDisplayChanged(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void drawFrame(int textureId) {
        if (program == 0) program = buildProgram();
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        // Input aspect over display aspect, iw·dh / (ih·dw); e.g. 1280×720 into 1080×1920 gives
        // 2457600 / 777600 ≈ 3.16, so uScale is (1, 0.32), bars above and below; any zero size
        // gives 1, the full viewport.
        float ratio = inputHeight * displayWidth == 0 ? 1 : (float) inputWidth * displayHeight / (inputHeight * displayWidth);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), Math.min(1, ratio), Math.min(1, 1 / ratio));
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        quad.position(0);
        // Stride 16 bytes is four floats per vertex; position 2 starts the texture coordinates at
        // each vertex's third float.
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
    }

    private static int buildProgram() {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(p, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
        GLES20.glLinkProgram(p);
        return p;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }

    public void release() {
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
    }
}
