package de.obterel.wordrig.device;

import android.view.KeyEvent;

import de.obterel.wordrig.WordRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the game as a device would (README: the start command): MainActivity under Robolectric
 * through the device stand-in, with the score server stand-in running. It plays the script named
 * by -Dscript (lines "tap x y", "drag x1 y1 x2 y2 ...", "key BACK", "wait ms", in screen pixels),
 * prints the game's log and at the end its state machine state and menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		ScoreServer server = ScoreServer.start();
		server.useAsProxy();
		Device device = Device.start(null);
		device.frames(1);
		String script = System.getProperty("script");
		for (String line : script == null ? new String[0] : Files.readAllLines(Paths.get(script)).toArray(new String[0])) {
			String[] w = line.trim().split("\\s+");
			float[] xy = new float[w.length - 1];
			for (int i = 1; i < w.length && !w[0].equals("key"); i++)
				xy[i - 1] = Float.parseFloat(w[i]);
			System.out.println("> " + line);
			if (w[0].equals("tap"))
				device.tap(xy[0], xy[1]);
			else if (w[0].equals("drag"))
				device.drag(xy);
			else if (w[0].equals("key"))
				device.key(KeyEvent.keyCodeFromString("KEYCODE_" + w[1]));
			else if (w[0].equals("wait"))
				device.waitFor(() -> false, (long) xy[0]);
		}
		device.frames(2);
		WordRig wr = WordRig.wr;
		System.out.println("screen: " + device.view().getWidth() + "x" + device.view().getHeight() + ", state: " + (wr.state == null ? null : wr.state.state)
				+ (wr.menu == null ? "" : ", menu: " + wr.menu.getCurrentMenuName()) + ", level: " + wr.currentLevel);
		device.stop();
		server.stop();
	}
}
