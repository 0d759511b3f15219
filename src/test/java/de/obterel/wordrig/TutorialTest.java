/*
 * Plays the tutorial from the main menu's Tutorial button through its whole script, once in
 * English and once in German, and checks that saving during it restores the main menu.
 * playTutorial holds the script both languages share and names fields by grid coordinates; only
 * the expected words differ. After each word it checks the chain, the move count and the score,
 * which adds up each word's loc.getScore.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.Deutsch;
import de.obterel.wordrig.languages.DeutschLevelTutorial;
import de.obterel.wordrig.languages.English;
import de.obterel.wordrig.languages.EnglishLevelTutorial;
import de.obterel.wordrig.menu.CompletedMenu;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.state.GameState;
import de.obterel.wordrig.state.GameStateMenu;

/** The tutorial, from the main menu's Tutorial button through its steps to its end. */
public class TutorialTest extends LevelTest {

	@Test
	public void englishTutorial() throws Exception {
		WordRig wr = startToMenu();
		assertTrue(wr.loc instanceof English);
		LevelRenderer tutorial = startTutorial(wr);
		assertTrue(tutorial instanceof EnglishLevelTutorial);
		playTutorial(wr, tutorial, "blue", "door.", "monk");
	}

	@Test
	public void germanTutorial() throws Exception {
		// Written to the app's shared preferences with a synchronous commit before the game
		// starts, so the game comes up in German.
		RuntimeEnvironment.getApplication().getSharedPreferences("wordrig-preferences", Context.MODE_PRIVATE).edit()
				.putString("locale", "de").commit();
		WordRig wr = startToMenu();
		assertTrue(wr.loc instanceof Deutsch);
		LevelRenderer tutorial = startTutorial(wr);
		assertTrue(tutorial instanceof DeutschLevelTutorial);
		playTutorial(wr, tutorial, "blau", "dach.", "haus");
	}

	/**
	 * A tutorial is not resumable: saving the game while it runs saves the main menu it was
	 * started from, and the game comes back there, not as a plain level.
	 */
	@Test
	public void savingDuringTheTutorialRestoresTheMenu() throws Exception {
		WordRig wr = startToMenu();
		startTutorial(wr);
		// saveState runs on the GL thread through onGl.
		GameState saved = onGl(() -> wr.saveState());
		assertTrue(saved instanceof GameStateMenu);
		assertEquals(MenuName.MAIN, ((GameStateMenu) saved).getMenu());

		WordRig restored = recreate();
		// savedState, read back, is a menu state too, not only the value saveState returned.
		assertTrue(StateMarshalling.readState(savedState) instanceof GameStateMenu);
		assertTrue(device.waitFor(() -> restored.isLoadDone(), 20000));
		// Two more frames let the restored state take effect before it is checked.
		device.frames(2);
		assertEquals(StateMachine.State.MENU, restored.state.state);
		assertEquals(MenuName.MAIN, restored.menu.getCurrentMenuName());
		assertNull(restored.level);
	}

	private LevelRenderer startTutorial(WordRig wr) {
		tapWorld(0.5f, RG.screenHeight - 0.725f); // Tutorial
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 10000));
		// The tutorial runs as level 0.
		assertEquals(0, wr.currentLevel);
		return wr.level;
	}

	/**
	 * The script both tutorials share: four messages, a word under the drill and its
	 * confirmation, five messages, a word with the emerald that is cancelled, two messages, the
	 * longer word with the blank and its confirmation, two messages, and the word that reaches
	 * the oil. The words are given as chained, with '.' for the blank.
	 */
	private void playTutorial(WordRig wr, LevelRenderer tutorial, String first, String longer, String last) {
		for (int i = 0; i < 4; i++)
			readMessage();

		// Pairs of grid coordinates: fields (3,1), (4,1), (4,2) and (3,2).
		HexField[] word = fields(tutorial, 3, 1, 4, 1, 4, 2, 3, 2);
		// From the word's first field onto one beside it that is not in the word: the chain keeps
		// just the first field.
		HexField beside = field(tutorial, 2, 1);
		// A DOWN and a MOVE on the same field start the chain there.
		device.touch(MotionEvent.ACTION_DOWN, px(fieldX(word[0])), py(fieldY(tutorial, word[0])));
		device.touch(MotionEvent.ACTION_MOVE, px(fieldX(word[0])), py(fieldY(tutorial, word[0])));
		device.touch(MotionEvent.ACTION_MOVE, px(fieldX(beside)), py(fieldY(tutorial, beside)));
		assertEquals(1, tutorial.grid.getChainLength());
		// Lifting on a field outside the word drops even that first field.
		device.touch(MotionEvent.ACTION_UP, px(fieldX(beside)), py(fieldY(tutorial, beside)));
		assertTrue(tutorial.grid.isChainEmpty());

		dragChain(tutorial, word);
		assertTrue(tutorial.confirmWordState);
		// In the confirm state, a tap on the chain's last field confirms the word.
		tapField(tutorial, word[3]);
		assertEquals(first, tutorial.play.bestWord);
		int score = wr.loc.getScore(first);
		assertEquals(score, tutorial.play.score);
		// The move count through the script: 9 here, still 9 after the cancelled word, 10 after
		// the word with the emerald and 9 after the last word.
		assertEquals(9, tutorial.moves);
		settle(tutorial);

		for (int i = 0; i < 5; i++)
			readMessage();

		// The four-letter word with the emerald, then cancelled by a tap beside it.
		HexField[] shorter = fields(tutorial, 3, 3, 3, 4, 4, 4, 5, 4, 4, 3);
		dragChain(tutorial, shorter);
		assertEquals(5, tutorial.grid.getChainLength());
		passTime(1000);
		tapWorld(0.5f, 0.3f);
		assertTrue(tutorial.grid.isChainEmpty());
		assertEquals(score, tutorial.play.score);
		assertEquals(9, tutorial.moves);

		readMessage();
		readMessage();

		// The same path and the blank: five letters and the emerald give a move back.
		HexField[] withBlank = fields(tutorial, 3, 3, 3, 4, 4, 4, 5, 4, 4, 3, 5, 3);
		dragChain(tutorial, withBlank);
		tapField(tutorial, withBlank[5]);
		// The score accumulates: the first word's points plus the longer word's.
		score += wr.loc.getScore(longer);
		assertEquals(score, tutorial.play.score);
		assertEquals(10, tutorial.moves);
		settle(tutorial);

		readMessage();
		readMessage();

		HexField[] toTheOil = fields(tutorial, 3, 5, 3, 6, 4, 6, 4, 5);
		dragChain(tutorial, toTheOil);
		tapField(tutorial, toTheOil[3]);
		assertEquals(score + wr.loc.getScore(last), tutorial.play.score);
		assertEquals(9, tutorial.moves);
		// The drill head at the bottom ends the level, which brings up the completed menu waited
		// for below.
		assertTrue(tutorial.grid.isDrillHeadBottom());

		// The end: the completed menu's OK leads back to the main menu.
		assertTrue(device.waitFor(() -> Gdx.input.getInputProcessor() instanceof CompletedMenu, 10000));
		passTime(3000);
		tapWorld(0.5f, 0.175f); // OK
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.MENU, 10000));
		assertEquals(MenuName.MAIN, wr.menu.getCurrentMenuName());
	}

	/** Waits until the message has slid in, then taps to go on. */
	private void readMessage() {
		passTime(1200);
		tapWorld(0.5f, 0.3f);
	}
}
