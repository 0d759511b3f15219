package de.obterel.wordrig.device;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import de.obterel.wordrig.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (test scope): starts the real MainActivity under Robolectric, gives its
 * AndroidGraphics the stand-in GPU and runs a GL thread that calls onSurfaceChanged once and then
 * onDrawFrame, as GLSurfaceView does on a device, with Robolectric's clock moving along with the
 * wall clock so that frame times pass. Touches and keys reach the game's GL view as
 * MotionEvents and KeyEvents.
 */
public class Device {

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final AndroidGraphics graphics;
	private final Thread glThread;
	private volatile boolean running = true;
	private volatile Throwable failure;
	private long downTime;

	private Device(Bundle savedInstanceState) throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class);
		if (savedInstanceState == null)
			controller.setup();
		else
			controller.setup(savedInstanceState);
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		final GL20 gl = DeviceGL.create();
		Field gl20 = AndroidGraphics.class.getDeclaredField("gl20");
		gl20.setAccessible(true);
		gl20.set(graphics, gl);
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		final int width = metrics.widthPixels, height = metrics.heightPixels;
		glThread = new Thread("GLThread") {
			@Override
			public void run() {
				try {
					// Only onSurfaceChanged and onDrawFrame are called here. GLSurfaceView on a
					// device calls the renderer's onSurfaceCreated before its first
					// onSurfaceChanged, which this thread never does.
					graphics.onSurfaceChanged((GL10) gl, width, height);
					long last = System.nanoTime();
					while (running) {
						// The engine takes its frame times from Robolectric's clock, which stands
						// still unless moved: it follows the wall clock here, as a device's does.
						long now = System.nanoTime();
						ShadowSystemClock.advanceBy(Duration.ofNanos(now - last));
						last = now;
						graphics.onDrawFrame((GL10) gl);
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
				} catch (Throwable t) {
					failure = t;
					t.printStackTrace();
				}
			}
		};
		glThread.setDaemon(true);
		glThread.start();
	}

	/** Starts MainActivity, restored from the given state or fresh with null. */
	public static Device start(Bundle savedInstanceState) throws Exception {
		return new Device(savedInstanceState);
	}

	public View view() {
		return graphics.getView();
	}

	/** Sends one touch to the GL view at screen pixels (x, y). */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frames(2);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Presses down at the first point, moves through the others and lifts at the last. */
	public void drag(float... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	public void key(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(2);
	}

	/** Waits until the GL thread has drawn n more frames, running the main looper meanwhile. */
	public void frames(int n) {
		final long target = graphics.getFrameId() + n;
		waitFor(() -> graphics.getFrameId() >= target, 10000);
	}

	/**
	 * Waits up to ms milliseconds for the condition, running the main looper meanwhile; true once
	 * it holds. A failure on the GL thread is thrown here.
	 */
	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			if (failure != null)
				throw new AssertionError("GL thread failed", failure);
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Saves the activity's instance state as Android does before re-creation, and stops. */
	public Bundle saveAndStop() {
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state);
		stop();
		return state;
	}

	public void stop() {
		running = false;
		try {
			glThread.join(5000);
		} catch (InterruptedException e) {
		}
	}
}
