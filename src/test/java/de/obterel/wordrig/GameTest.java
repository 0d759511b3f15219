/*
 * Base for tests that drive the real game activity: startToMenu boots it and touches past the
 * logo, recreate repeats Android's save-and-restart cycle, and px/py map world coordinates to
 * touch pixels. device is null until a start method runs, so subclasses call one before touching.
 * stopDevice then tears the game down after each test.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.obterel.wordrig.device.Device;
import de.obterel.wordrig.globals.RG;

/**
 * Runs the real MainActivity through the device stand-in; world coordinates (x 0..1, y
 * 0..RG.screenHeight) are turned into the screen pixels a finger touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected Device device;
	/** The instance state the last recreate() saved. */
	protected Bundle savedState;

	@After
	public void stopDevice() {
		if (device != null)
			device.stop();
		// WordRig.wr is static and outlives the test: the next start must not find this game, nor
		// its score manager's threads.
		if (WordRig.wr != null && WordRig.wr.scoreManager != null)
			WordRig.wr.scoreManager.workers.shutdownNow();
		WordRig.wr = null;
	}

	/** Starts the game, skips the logo with a touch and waits for the menu. */
	protected WordRig startToMenu() throws Exception {
		device = Device.start(null);
		assertTrue(device.waitFor(() -> WordRig.wr != null && WordRig.wr.state != null, 10000));
		// Any touch skips the logo; pixel (1, 1) is near the top-left corner.
		device.tap(1, 1);
		assertTrue(device.waitFor(() -> WordRig.wr.state.state == StateMachine.State.MENU, 20000));
		return WordRig.wr;
	}

	/** Saves the instance state, stops, and starts a new activity from it, as Android re-creates one. */
	protected WordRig recreate() throws Exception {
		savedState = device.saveAndStop();
		// stopDevice also sets WordRig.wr to null, so the wait below passes only once the new
		// activity has built its own game.
		stopDevice();
		device = Device.start(savedState);
		assertTrue(device.waitFor(() -> WordRig.wr != null && WordRig.wr.state != null, 10000));
		return WordRig.wr;
	}

	protected static float px(float worldX) {
		return worldX * RG.w;
	}

	protected static float py(float worldY) {
		// Flips the axis, because world y counts up from the bottom and pixels count down from the
		// top: world y 0 maps to RG.h and RG.screenHeight maps to 0.
		return (1 - worldY / RG.screenHeight) * RG.h;
	}

	/** Taps the centre of a world rectangle, such as a widget's. */
	protected void tapWorld(float x, float y) {
		device.tap(px(x), py(y));
	}
}
