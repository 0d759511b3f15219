/*
 * Switches the language to German through the main menu's Language button and then back to
 * English. After each switch it checks the stored locale, the strings bundle, the language object,
 * which words its dictionary accepts and the labels of the rebuilt menus.
 */
package de.obterel.wordrig.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.languages.Deutsch;
import de.obterel.wordrig.languages.English;
import de.obterel.wordrig.menu.Menu.MenuName;

import org.junit.Test;

import java.util.Arrays;

/** Choosing a language switches locale, bundle, dictionary and menus. */
public class LanguageMenuTest extends MenuGameTest {

	@Test
	public void deutschThenEnglish() throws Exception {
		WordRig wr = startToMenu();
		SubMenu main = waitForMenu(MenuName.MAIN);
		tap(main, "Language");
		SubMenu languages = waitForMenu(MenuName.LANGUAGE);
		assertEquals(Arrays.asList("English", "Deutsch", "OK"), labels(languages));
		// The current language's button starts checked.
		assertEquals(true, get(button(languages, "English"), "isChecked"));

		tap(languages, "Deutsch");
		tap(languages, "OK");
		SubMenu hauptmenu = waitForMenu(MenuName.MAIN);
		// The chosen locale is stored in the preferences under "locale".
		assertEquals("de", wr.prefs.getString("locale"));
		assertEquals("Spielen", wr.i18b.get("play"));
		assertTrue(wr.loc instanceof Deutsch);
		assertTrue(wr.loc.isValidWord("wasser"));
		assertFalse(wr.loc.isValidWord("water"));
		// The menus are built anew, with the German labels.
		assertNotSame(main, hauptmenu);
		assertEquals(Arrays.asList("Tutorial", "Spielen", "Anmelden", "Sprache"), labels(hauptmenu));

		tap(hauptmenu, "Sprache");
		SubMenu sprachen = waitForMenu(MenuName.LANGUAGE);
		assertNotSame(languages, sprachen);
		// The language menu's private title, read by reflection, is in German.
		assertEquals("W\u00e4hle eine Sprache", get(sprachen, "strChoose"));
		assertEquals(true, get(button(sprachen, "Deutsch"), "isChecked"));
		tap(sprachen, "English");
		tap(sprachen, "OK");
		SubMenu again = waitForMenu(MenuName.MAIN);
		// The switch back stores "en" and swaps the bundle, dictionary and labels the same way.
		assertEquals("en", wr.prefs.getString("locale"));
		assertEquals("Play", wr.i18b.get("play"));
		assertTrue(wr.loc instanceof English);
		assertTrue(wr.loc.isValidWord("water"));
		assertFalse(wr.loc.isValidWord("wasser"));
		assertEquals(Arrays.asList("Tutorial", "Play", "Sign in", "Language"), labels(again));
	}
}
