/*
 * Starts the game fresh, skips the logo with a touch and checks that loading ends in the main menu
 * with the atlas read. Then, on the GL thread, it creates and disposes a second WordRig that has
 * no sprite batch.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import de.obterel.wordrig.device.Device;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.Menu.MenuName;

public class StartTest extends GameTest {

	@Test
	public void logoThenLoadedAssetsThenMainMenu() throws Exception {
		// The device is started directly, so the first state seen is the logo.
		device = Device.start(null);
		assertTrue(device.waitFor(() -> WordRig.wr != null && WordRig.wr.state != null, 10000));
		assertEquals(StateMachine.State.LOGO, WordRig.wr.state.state);
		device.tap(100, 100); // any touch skips the logo
		assertTrue(device.waitFor(() -> WordRig.wr.state.state == StateMachine.State.MENU, 20000));
		assertTrue(WordRig.wr.isLoadDone());
		assertEquals(MenuName.MAIN, WordRig.wr.menu.getCurrentMenuName());
		assertNotNull(WordRig.wr.atlas.findRegion("hexagon-df"));

		// A headless game, as in a process that draws nothing, has no sprite batch and still
		// shuts down.
		WordRig game = WordRig.wr;
		AtomicBoolean shutDown = new AtomicBoolean();
		Gdx.app.postRunnable(() -> {
			RG g = RG.g;
			SpriteBatch batch = RG.batch;
			RG.batch = null;
			WordRig headless = new WordRig(game.loginManager, game.languagePack, true, null);
			headless.create();
			headless.dispose();
			// The running game's RG.g, RG.batch and WordRig.wr are put back, so the GL thread
			// keeps drawing that game after the headless one is gone.
			RG.g = g;
			RG.batch = batch;
			WordRig.wr = game;
			shutDown.set(true);
		});
		assertTrue(device.waitFor(shutDown::get, 5000));
	}
}
