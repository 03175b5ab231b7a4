/*
 * Renders one texture onto the whole surface in a single draw call. init links the shader program
 * once. adjustTextureBuffer and setMirror rebuild the texture coordinates, and adjustVertexBuffer
 * rebuilds the quad's positions. onDrawFrame feeds both buffers to the shader and draws. It draws
 * nothing until init has run and again after destroy, and all these calls need the thread that
 * holds the GL context.
 */
package com.vv51.mvbox.camerarender.display;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture (the camera picture or a still picture) on the render surface with one
 * textured quad. The texture coordinates follow the camera's orientation and flips, the vertices
 * crop the picture to fill the view, moved down by the clip ratio.
 */
public class STGLRender {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final FloatBuffer mVertexBuffer = floatBuffer(CUBE);
    /**
     * Holds zeros until adjustTextureBuffer or setMirror runs for the first time.
     */
    private final FloatBuffer mTextureBuffer = floatBuffer(new float[8]);
    private int mProgram;
    private boolean mMirror;
    private int mOrientation;
    private boolean mFlipVertical;
    private boolean mFlipHorizontal;

    private static FloatBuffer floatBuffer(float[] values) {
        // GL reads the data outside the Java heap, so the buffer is direct, in native byte order,
        // with 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Builds the shader program once; the size is the picture's, which the vertices already hold.
     */
    public void init(int width, int height) {
        // A second call is ignored. The width and height are not used.
        if (mProgram != 0) {
            return;
        }
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, vertex);
        GLES20.glAttachShader(mProgram, fragment);
        GLES20.glLinkProgram(mProgram);
        // The linked program keeps the shaders, so they can be flagged for deletion here and are
        // freed with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void adjustTextureBuffer(int orientation, boolean flipVertical, boolean flipHorizontal) {
        mOrientation = orientation;
        mFlipVertical = flipVertical;
        mFlipHorizontal = flipHorizontal;
        updateTextureBuffer();
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
        updateTextureBuffer();
    }

    private void updateTextureBuffer() {
        // The corners of the texture in the order of CUBE, turned by the orientation.
        float[] corners = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            float x = corners[i * 2];
            float y = corners[i * 2 + 1];
            // Each turn maps (x, y) to (1 - y, x). With 90 the corners become (1,0), (1,1), (0,0),
            // (0,1). A negative orientation gives a negative count, so there is no turn, and 100
            // counts as 90.
            for (int turn = 0; turn < (mOrientation / 90) % 4; turn++) {
                float t = x;
                x = 1f - y;
                y = t;
            }
            // The two flags are combined with XOR, so a horizontal flip and mirror together cancel
            // out.
            if (mFlipHorizontal != mMirror) {
                x = 1f - x;
            }
            if (mFlipVertical) {
                y = 1f - y;
            }
            coords[i * 2] = x;
            coords[i * 2 + 1] = y;
        }
        // clear resets the position and limit, so the 8 new floats replace the old ones from index
        // 0.
        mTextureBuffer.clear();
        mTextureBuffer.put(coords).position(0);
    }

    /**
     * Scales the quad so that the picture fills the view without stretching (when crop), and moves
     * it down by the clip ratio of the view's height.
     */
    public void adjustVertexBuffer(int viewWidth, int viewHeight, int imageWidth, int imageHeight,
                                   boolean crop, float clipRatio) {
        float scaleX = 1f;
        float scaleY = 1f;
        // If any size is 0, the scale stays at 1 and no division by zero happens.
        if (viewWidth > 0 && viewHeight > 0 && imageWidth > 0 && imageHeight > 0) {
            float viewRatio = (float) viewWidth / viewHeight;
            float imageRatio = (float) imageWidth / imageHeight;
            // If crop is on and the image is wider, the quad is stretched past ±1 on x. For a
            // 1080x1920 view and a 1280x720 image, scaleX is 1.778 / 0.5625 ≈ 3.16, so only the
            // middle part is seen. If crop is off, the other axis is scaled by less than 1, which
            // fits the picture inside the view.
            if (crop == imageRatio > viewRatio) {
                scaleX = imageRatio / viewRatio;
            } else {
                scaleY = viewRatio / imageRatio;
            }
        }
        float[] vertices = new float[8];
        for (int i = 0; i < 4; i++) {
            vertices[i * 2] = CUBE[i * 2] * scaleX;
            // Clip space is 2 units tall, so clipRatio 0.1 moves the quad down by 0.2, which is a
            // tenth of the view's height.
            vertices[i * 2 + 1] = CUBE[i * 2 + 1] * scaleY - clipRatio * 2f;
        }
        mVertexBuffer.clear();
        mVertexBuffer.put(vertices).position(0);
    }

    public void onDrawFrame(int textureId) {
        if (mProgram == 0) {
            return;
        }
        GLES20.glUseProgram(mProgram);
        // Attribute locations are looked up by name on every frame. The names must match the
        // shader source.
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        // The four strip vertices make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes are disabled and the texture unbound, so the next GL user starts from the
        // default state.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            // Resetting the program to 0 stops onDrawFrame and lets init build the program again.
            mProgram = 0;
        }
    }
}
