// Stand-in for the IP-camera SDK's video renderer (com.ipcamera.demo.utils.MyRender): a GLSurfaceView.Renderer
// (OpenGL ES 1.x) that draws the last RGB565 frame given to update() as a texture filling the view.
package com.ipcamera.demo.utils;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyRender implements GLSurfaceView.Renderer {
	private final GLSurfaceView view;
	private byte[] frame;
	private int frameWidth, frameHeight;
	private boolean dirty;
	private final int[] texture = new int[1];
	private int texWidth, texHeight;
	private final FloatBuffer vertices = floats(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
	private final FloatBuffer texCoords = floats(new float[8]);

	public MyRender(GLSurfaceView view) {
		this.view = view;
	}

	/** Takes a frame of width x height RGB565 pixels (len bytes) and asks the view to draw it. */
	public void update(int width, int height, byte[] rgb, int len) {
		synchronized (this) {
			if (frame == null || frame.length != len) {
				frame = new byte[len];
			}
			System.arraycopy(rgb, 0, frame, 0, len);
			frameWidth = width;
			frameHeight = height;
			dirty = true;
		}
		view.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		texWidth = 0;
		texHeight = 0;
		dirty = frame != null;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		synchronized (this) {
			if (frame == null) {
				return;
			}
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			if (dirty) {
				// ES 1.x textures must be a power of two in size; the frame goes into the corner.
				int w = pow2(frameWidth), h = pow2(frameHeight);
				if (w != texWidth || h != texHeight) {
					texWidth = w;
					texHeight = h;
					gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, w, h, 0, GL10.GL_RGB,
							GL10.GL_UNSIGNED_SHORT_5_6_5, null);
				}
				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, frameWidth, frameHeight, GL10.GL_RGB,
						GL10.GL_UNSIGNED_SHORT_5_6_5, ByteBuffer.wrap(frame));
				float u = (float) frameWidth / texWidth, v = (float) frameHeight / texHeight;
				texCoords.put(new float[] { 0, v, u, v, 0, 0, u, 0 }).position(0);
				dirty = false;
			}
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private static int pow2(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	private static FloatBuffer floats(float[] values) {
		FloatBuffer buf = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buf.put(values).position(0);
		return buf;
	}
}
