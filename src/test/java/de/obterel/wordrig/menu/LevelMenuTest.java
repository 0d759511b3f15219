/*
 * Opens the level menu from the main menu and checks browsing. A slow drag must not change the
 * level, and the arrows stop at level 1 and at the first locked level. The lock icon is drawn over
 * a locked level, and Play does nothing there. Each of the four quantile stars shows its hint only
 * while touched.
 */
package de.obterel.wordrig.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.widgets.Label;
import de.obterel.wordrig.menu.widgets.TouchSensor;
import de.obterel.wordrig.menu.widgets.Widget;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Browsing with the arrows, a locked level, the quantile hints. */
public class LevelMenuTest extends MenuGameTest {

	@Test
	public void arrowsLockAndQuantileHints() throws Exception {
		WordRig wr = startToMenu();
		tap(waitForMenu(MenuName.MAIN), "Play");
		LevelMenu menu = (LevelMenu) waitForMenu(MenuName.LEVEL);
		Widget right = (Widget) get(menu, "rightButton"), left = (Widget) get(menu, "leftButton");
		Sprite lock = (Sprite) get(menu, "lockIcon");
		// A fresh player has levels 1 and 2 open.
		assertFalse(wr.levelAccess.isLocked(2));
		assertTrue(wr.levelAccess.isLocked(3));
		assertEquals(1, menu.getCurrentLevel());
		// The previews darken themselves with their own colour, not the library's shared black.
		assertEquals(1f, Color.BLACK.a, 0f);

		// A slow drag over a fifth of the screen is no flick: released, the level stays.
		float y = RG.screenHeight / 2;
		device.touch(MotionEvent.ACTION_DOWN, px(0.6f), py(y));
		// Ten moves of 0.02 each, from 0.6 to 0.4, spaced 100 ms apart: waitFor's condition never
		// holds, so each call just runs the looper for its 100 ms.
		for (int i = 1; i <= 10; i++) {
			device.touch(MotionEvent.ACTION_MOVE, px(0.6f - 0.02f * i), py(y));
			device.waitFor(() -> false, 100);
		}
		device.touch(MotionEvent.ACTION_UP, px(0.4f), py(y));
		assertEquals(1, menu.getCurrentLevel());

		tap(right);
		assertEquals(2, menu.getCurrentLevel());
		tap(left);
		assertEquals(1, menu.getCurrentLevel());
		tap(left); // there is no level 0
		assertEquals(1, menu.getCurrentLevel());
		// While the level is open, the lock sprite hasn't been sized to 0.8.
		assertFalse("no lock drawn for open levels", lock.getWidth() == 0.8f);

		tap(right);
		tap(right);
		assertEquals(3, menu.getCurrentLevel());
		assertTrue(menu.background.isLocked());
		tap(right); // browsing stops at the first locked level
		assertEquals(3, menu.getCurrentLevel());
		// Once the slide has settled the lock lies over the level's preview.
		assertTrue(device.waitFor(() -> (Float) get(menu, "renderOffset") == 0f, 5000));
		device.frames(2);
		assertEquals(0.8f, lock.getWidth(), 1e-6);
		assertEquals(0.1f, lock.getX(), 1e-6);
		// 0.8 wide at x 0.1, with its y half of that width, 0.4, below the screen's middle.
		assertEquals(RG.screenHeight / 2 - 0.4f, lock.getY(), 1e-6);

		tap(menu, "Play");
		// Play on a locked level starts nothing: the state stays MENU, this menu keeps the input
		// and no level is made.
		device.frames(5);
		assertEquals(StateMachine.State.MENU, wr.state.state);
		assertTrue(shown() == menu);
		assertNull(wr.level);

		// Each quantile star has a sensor: touching it shows its hint, lifting hides it.
		Label hint = (Label) get(menu, "quantileHint");
		List<TouchSensor> sensors = new ArrayList<TouchSensor>();
		for (Widget w : widgets(menu))
			if (w instanceof TouchSensor)
				sensors.add((TouchSensor) w);
		// The sensors are found by walking the layout, and their order there matches the order of
		// the hints below.
		assertEquals(4, sensors.size());
		assertEquals(false, get(hint, "isShown"));
		String[] hints = { "Top 50%", "Top 30%", "Top 10%", "Top 1%" };
		for (int i = 0; i < 4; i++) {
			TouchSensor s = sensors.get(i);
			// Touched at the sensor's centre, converted from world units to pixels.
			device.touch(MotionEvent.ACTION_DOWN, px(s.posX + s.width / 2), py(s.posY + s.height / 2));
			assertEquals(hints[i], get(hint, "label"));
			assertEquals(true, get(hint, "isShown"));
			device.touch(MotionEvent.ACTION_UP, px(s.posX + s.width / 2), py(s.posY + s.height / 2));
			assertEquals(false, get(hint, "isShown"));
		}
	}
}
