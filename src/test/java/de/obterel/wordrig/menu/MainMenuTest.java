/*
 * Checks the main menu. Each button opens its menu or the tutorial, and BACK from a submenu
 * returns to the same main menu instance. The MENU key renders the menu's background level again.
 * The Language button exists only while more than one language is defined. The last test changes
 * the language list in place and puts German back in a finally block.
 */
package de.obterel.wordrig.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.languages.Deutsch;
import de.obterel.wordrig.languages.EnglishLevelTutorial;
import de.obterel.wordrig.languages.LanguageDefinition;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.menu.Menu.MenuName;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main menu's buttons, BACK from a submenu and the MENU key. */
public class MainMenuTest extends MenuGameTest {

	@Test
	public void buttonsOpenTheirMenusAndBackReturns() throws Exception {
		WordRig wr = startToMenu();
		SubMenu main = waitForMenu(MenuName.MAIN);
		// AllLanguages brings Deutsch next to English, so the Language button is there.
		assertEquals(2, LocalizedLanguage.getAllLanguages().size());
		assertEquals(Arrays.asList("Tutorial", "Play", "Sign in", "Language"), labels(main));

		tap(main, "Play");
		SubMenu level = waitForMenu(MenuName.LEVEL);
		assertEquals(1, ((LevelMenu) level).getCurrentLevel());
		// BACK returns to the very same main menu object, not a rebuilt one.
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(waitForMenu(MenuName.MAIN) == main);

		tap(main, "Language");
		waitForMenu(MenuName.LANGUAGE);
		device.key(KeyEvent.KEYCODE_BACK);
		assertTrue(waitForMenu(MenuName.MAIN) == main);
		assertEquals(StateMachine.State.MENU, wr.state.state);
		assertNull(wr.level);

		tap(main, "Tutorial");
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 5000));
		// The tutorial level of the current language, English here.
		assertTrue(wr.level instanceof EnglishLevelTutorial);
	}

	@Test
	public void menuKeyRefreshesTheMainMenu() throws Exception {
		startToMenu();
		MainMenu main = (MainMenu) waitForMenu(MenuName.MAIN);
		// The refresh renders the menu's background level again into the same preview.
		LevelPreview background = MainMenu.background;
		Object before = background.level;
		device.key(KeyEvent.KEYCODE_MENU);
		// A new level object of the same class shows that the preview was rendered again.
		assertTrue(device.waitFor(() -> background.level != before, 5000));
		assertEquals(before.getClass(), background.level.getClass());
		assertTrue(shown() == main);
	}

	@Test
	public void languageButtonOnlyWithMoreThanOneLanguage() throws Exception {
		WordRig wr = startToMenu();
		assertTrue(labels(waitForMenu(MenuName.MAIN)).contains("Language"));
		List<LanguageDefinition> all = LocalizedLanguage.getAllLanguages();
		List<LanguageDefinition> englishOnly = new ArrayList<LanguageDefinition>(all.subList(0, 1));
		// The test relies on getAllLanguages returning the live list: the menu reload below sees
		// only English because this retainAll changes that list in place.
		all.retainAll(englishOnly);
		try {
			Gdx.app.postRunnable(() -> {
				wr.menu.reloadMenus();
				wr.menu.switchMenu(MenuName.MAIN);
			});
			assertTrue(device.waitFor(() -> shown() instanceof MainMenu && labels(shown()).size() == 3, 5000));
			assertEquals(Arrays.asList("Tutorial", "Play", "Sign in"), labels(shown()));
		} finally {
			// Appending restores the order English, Deutsch, since Deutsch was the only other
			// entry.
			all.add(Deutsch.definition);
		}
	}
}
