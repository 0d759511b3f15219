package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.obterel.wordrig.device.Device;
import de.obterel.wordrig.menu.Menu.MenuName;

public class StartTest extends GameTest {

	@Test
	public void logoThenLoadedAssetsThenMainMenu() throws Exception {
		device = Device.start(null);
		assertTrue(device.waitFor(() -> WordRig.wr != null && WordRig.wr.state != null, 10000));
		assertEquals(StateMachine.State.LOGO, WordRig.wr.state.state);
		device.tap(100, 100); // any touch skips the logo
		assertTrue(device.waitFor(() -> WordRig.wr.state.state == StateMachine.State.MENU, 20000));
		assertTrue(WordRig.wr.isLoadDone());
		assertEquals(MenuName.MAIN, WordRig.wr.menu.getCurrentMenuName());
		assertNotNull(WordRig.wr.atlas.findRegion("hexagon-df"));
	}
}
