// Stand-in for the device's GL thread and GPU (not a renderer): a Robolectric shadow of
// GLSurfaceView whose setRenderer calls the renderer on its own thread as the GL thread does,
// onSurfaceCreated, onSurfaceChanged, then onDrawFrame about every 16 ms while the view stays in
// its window, with a GL10/GL11 that hands out fresh texture and buffer ids and draws nothing.
package stubs;

import android.opengl.GLSurfaceView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	@RealObject GLSurfaceView view;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		final GL10 gl = gl();
		Thread glThread = new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = 0; i < 300 && !view.isAttachedToWindow(); i++) Thread.sleep(16);
					if (!view.isAttachedToWindow()) return;
					renderer.onSurfaceCreated(gl, null);
					renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
					while (view.isAttachedToWindow()) {
						renderer.onDrawFrame(gl);
						Thread.sleep(16);
					}
				} catch (InterruptedException e) {
				}
			}
		}, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
	}

	public static GL10 gl() {
		final AtomicInteger ids = new AtomicInteger();
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
				new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String name = m.getName();
				if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
					int[] out = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) out[(Integer) args[2] + i] = ids.incrementAndGet();
				}
				Class<?> type = m.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				if (type == float.class) return 0f;
				return null;
			}
		});
	}
}
