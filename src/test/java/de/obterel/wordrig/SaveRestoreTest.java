/*
 * Checks that recreating the activity from its instance state brings the player back where they
 * were. The recreated game first shows the load screen, then returns without any input to the
 * level menu on the chosen level. If a level was in play, it resumes that level with the same
 * score, moves and board. Words are played with this class's own drag and field geometry.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.MenuGameTest;
import de.obterel.wordrig.menu.SubMenu;
import de.obterel.wordrig.menu.widgets.Widget;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.tiles.LetterTile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The activity re-created from its saved instance state. */
public class SaveRestoreTest extends MenuGameTest {

	/** Re-creates the activity from its saved instance state: the load screen shows. */
	private WordRig recreateToLoadScreen() throws Exception {
		WordRig before = WordRig.wr;
		WordRig wr = recreate();
		assertNotSame(before, wr);
		// The LOAD state, with a load screen and no logo, tells a restore apart from a cold start,
		// where the logo shows first.
		assertEquals(StateMachine.State.LOAD, wr.state.state);
		assertNotNull(wr.loadScreen);
		assertNull(wr.logo);
		return wr;
	}

	@Test
	public void levelMenuReturnsOnTheSameLevel() throws Exception {
		startToMenu();
		tap(waitForMenu(MenuName.MAIN), "Play");
		LevelMenu levels = (LevelMenu) waitForMenu(MenuName.LEVEL);
		// rightButton moves the level menu from level 1 to level 2.
		tap((Widget) get(levels, "rightButton"));
		assertEquals(2, levels.getCurrentLevel());

		WordRig wr = recreateToLoadScreen();
		// No touch: the restored game goes on by itself, to the level menu on level 2.
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.MENU, 20000));
		SubMenu shown = waitForMenu(MenuName.LEVEL);
		assertEquals(2, ((LevelMenu) shown).getCurrentLevel());
		assertEquals(2, wr.currentLevel);
	}

	@Test
	public void levelResumesWithItsScoreAndMoves() throws Exception {
		WordRig first = startToMenu();
		tap(waitForMenu(MenuName.MAIN), "Play");
		tap(waitForMenu(MenuName.LEVEL), "Play");
		assertTrue(device.waitFor(() -> first.state.state == StateMachine.State.GAME, 5000));
		LevelRenderer level = first.level;
		int startMoves = level.moves;
		playOneWord(level);
		assertEquals(1, level.movesMade);
		assertEquals(startMoves - 1, level.moves);
		assertTrue(level.play.score > 0);
		String grid = level.grid.toString();

		WordRig wr = recreateToLoadScreen();
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 20000));
		assertEquals(1, wr.currentLevel);
		assertEquals(level.getLevelHash(), wr.level.getLevelHash());
		assertEquals(level.play.score, wr.level.play.score);
		assertEquals(level.play.bestWord, wr.level.play.bestWord);
		assertEquals(level.moves, wr.level.moves);
		assertEquals(1, wr.level.movesMade);
		assertEquals(grid, wr.level.grid.toString());
	}

	/** Drags over three neighbouring letters that make a word, then taps to confirm it. */
	private void playOneWord(LevelRenderer level) {
		// Waits for the level's private prevAnimationCompleted flag so that the fields' positions
		// are read on a board that has stopped.
		assertTrue(device.waitFor(() -> (Boolean) get(level, "prevAnimationCompleted"), 5000));
		List<HexField> word = findWord(level);
		assertNotNull("a three-letter word on the screen", word);
		float[] xy = new float[2 * word.size() + 2];
		for (int i = 0; i <= word.size(); i++) {
			// i = 0 and i = 1 both take word.get(0): for a three-letter word, xy holds four
			// points, the start twice and then the other two fields.
			HexField f = word.get(Math.max(0, i - 1)); // the first point twice: a move starts the chain
			xy[2 * i] = px(fieldX(f));
			xy[2 * i + 1] = py(fieldY(level, f));
		}
		device.drag(xy);
		assertTrue(level.confirmWordState);
		HexField last = word.get(word.size() - 1);
		tapWorld(fieldX(last), fieldY(level, last));
		assertTrue(device.waitFor(() -> level.movesMade == 1, 5000));
	}

	private static float fieldX(HexField f) {
		// Odd rows are treated as the offset ones: with tileSize 0.1 and marginLeft 0, field (2,
		// 1) is centred at x 0.3.
		return (f.x + 0.5f + (f.y % 2 != 0 ? 0.5f : 0)) * RG.tileSize + RG.marginLeft;
	}

	private static float fieldY(LevelRenderer level, HexField f) {
		return RG.screenHeight - ((f.y * 0.75f + 0.5f) * RG.tileSize + level.cameraTop + RG.HEADERSIZE);
	}

	private List<HexField> findWord(LevelRenderer level) {
		HexGrid grid = level.grid;
		for (int y = 0; y < grid.height; y++)
			for (int x = 0; x < grid.width; x++) {
				List<HexField> chain = new ArrayList<HexField>();
				if (extend(level, grid.getField(x, y), chain))
					return chain;
			}
		return null;
	}

	private boolean extend(LevelRenderer level, HexField f, List<HexField> chain) {
		// Exact class match, so subclasses of LetterTile are skipped, unlike the instanceof check
		// in LevelTest.
		if (f == null || chain.contains(f) || f.tile == null || f.tile.getClass() != LetterTile.class
				|| !f.tile.isSelectable() || ((LetterTile) f.tile).letter == '.')
			return false;
		float y = fieldY(level, f);
		// Skips fields centred within 0.1 of the bottom edge or of the header, so the drag only
		// touches points inside the play area.
		if (y < 0.1f || y > RG.screenHeight - RG.HEADERSIZE - 0.1f)
			return false;
		chain.add(f);
		// Only three-letter words are sought.
		if (chain.size() == 3) {
			StringBuilder w = new StringBuilder();
			for (HexField c : chain)
				w.append(((LetterTile) c.tile).letter);
			if (WordRig.wr.loc.isValidWord(w.toString()))
				return true;
		} else {
			for (HexField n : new ArrayList<HexField>(level.grid.getNeighbors(f, new ArrayList<HexField>())))
				if (extend(level, n, chain))
					return true;
		}
		chain.remove(chain.size() - 1);
		return false;
	}
}
