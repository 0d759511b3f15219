/*
 * Plays levels end to end with touches and keys and checks the game's bookkeeping: words refused
 * and accepted, move counts, the drill head's descent, failure at zero moves, saving on BACK, the
 * continue-or-restart dialog, completion with a highscore and unlocking, and the route the drill
 * takes. Boards come from board() so the words are known in advance. CAT puts c, a and t directly
 * below the drill head at (4, 0).
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.CompletedMenu;
import de.obterel.wordrig.menu.ConfirmDialog;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.DrillTile;

/** Playing a level through the device stand-in. */
public class PlayLevelTest extends LevelTest {

	/** C A T below the drill head; the rest is q. */
	private static final String[] CAT = {
			"qqqq*qqq",
			"qqqcaqqq",
			"qqqqtqqq" };

	@Test
	public void buildWord() throws Exception {
		WordRig wr = startToMenu();
		// Index 1 is passed as the level number, but the board comes from CAT rather than from the
		// generator.
		LevelRenderer level = startLevel(1, board(24, CAT));
		assertEquals(StateMachine.State.GAME, wr.state.state);
		assertEquals(10, level.moves);

		// An invalid word: released, confirmed, refused; no move is spent and the tiles stay.
		dragChain(level, fields(level, 1, 2, 2, 2, 3, 2));
		assertTrue(level.confirmWordState);
		assertEquals(3, level.grid.getChainLength());
		tapField(level, field(level, 2, 2));
		assertFalse(level.confirmWordState);
		assertTrue(level.grid.isChainEmpty());
		assertEquals(10, level.moves);
		assertEquals(0, level.movesMade);
		assertEquals(0, level.play.score);
		// The field still holds its q, so refused tiles stay on the board.
		assertEquals('q', letter(field(level, 2, 2)));

		// A chain of two tiles is cancelled on release.
		dragChain(level, fields(level, 3, 1, 4, 1));
		assertFalse(level.confirmWordState);
		assertTrue(level.grid.isChainEmpty());
		assertEquals(10, level.moves);

		// "cat": scores, costs one move, and the drill head descends.
		settle(level);
		// c (3,1), a (4,1), t (4,2) spell cat.
		dragChain(level, fields(level, 3, 1, 4, 1, 4, 2));
		assertTrue(level.confirmWordState);
		tapField(level, field(level, 4, 1));
		assertTrue(level.grid.isChainEmpty());
		assertEquals(wr.loc.getScore("cat"), level.play.score);
		assertTrue(level.play.score > 0);
		assertEquals("cat", level.play.bestWord);
		assertEquals(9, level.moves);
		assertEquals(1, level.movesMade);
		// The head started at (4, 0) in CAT and is now on row 2, the depth of the cleared t.
		assertEquals(2, level.grid.drillHead.y);
	}

	@Test
	public void failAtZeroMovesRestartsTheLevel() throws Exception {
		WordRig wr = startToMenu();
		// Level 1 resumed with one move left, on a board with "cat" under the drill.
		GameStateLevel saved = new GameStateLevel();
		// One move left after nine made, so the next accepted word spends the last move.
		saved.storedLevel = board(24, CAT);
		saved.levelHash = onGl(() -> LevelGenerator.getLevelHash(1));
		saved.moves = 1;
		saved.movesMade = 9;
		saved.bestWord = "";
		LevelRenderer level = onGl(() -> {
			LevelRenderer l = new LevelRenderer(saved);
			WordRig.wr.newLevel(1, l);
			return l;
		});
		settle(level);
		assertEquals(1, level.moves);

		dragChain(level, fields(level, 3, 1, 4, 1, 4, 2));
		tapField(level, field(level, 4, 1));
		// Zero moves left is the failing case; the test then waits for the game to replace the
		// level object.
		assertEquals(0, level.moves);

		// The screen fades out and level 1 starts again with its own moves.
		assertTrue(device.waitFor(() -> wr.level != level, 20000));
		LevelRenderer restarted = wr.level;
		assertEquals(StateMachine.State.GAME, wr.state.state);
		assertEquals(1, wr.currentLevel);
		assertEquals(saved.levelHash, restarted.getLevelHash());
		// The restarted board is the generated level 1, not the CAT board the saved state carried.
		assertEquals(onGl(() -> LevelGenerator.generateLevel(1).grid.toString()), restarted.grid.toString());
		assertEquals(10, restarted.moves);
		assertEquals(0, restarted.movesMade);
		assertEquals(0, restarted.play.score);
	}

	@Test
	public void backSavesTheLevelAndTheMenuOffersToContinueOrRestart() throws Exception {
		WordRig wr = startToMenu();
		// Play is centred horizontally, 0.525 below the top of the screen.
		tapWorld(0.5f, RG.screenHeight - 0.525f); // Play
		assertTrue(device.waitFor(() -> wr.menu.getCurrentMenuName() == MenuName.LEVEL, 10000));
		tapWorld(0.5f, 0.175f); // Play level 1
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 10000));
		LevelRenderer level = wr.level;
		String hash = level.getLevelHash();
		assertEquals(onGl(() -> LevelGenerator.getLevelHash(1)), hash);
		settle(level);

		// The word is searched for on the generated board, so the test only relies on some
		// playable word existing.
		List<HexField> word = findWord(level);
		assertNotNull("no word to play in level 1", word);
		dragChain(level, word.toArray(new HexField[0]));
		// Tapping a field of the chain confirms the word.
		tapField(level, word.get(0));
		assertEquals(1, level.movesMade);
		settle(level);
		// Captured after settling, as the state that BACK will store.
		String grid = level.grid.toString();
		int score = level.play.score;
		int moves = level.moves;

		// BACK saves the game under <levelHash><playerId>STATE (no player signed in) and shows the
		// level menu again, whose Play button now reads "continue".
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(StateMachine.State.MENU, wr.state.state);
		assertEquals(MenuName.LEVEL, wr.menu.getCurrentMenuName());
		assertNull(wr.loginManager.getPlayerId());
		String playerId = "";
		GameStateLevel stored = GameStateLevel.fromString(wr.prefs.getString(hash + playerId + "STATE"));
		assertEquals(grid, stored.storedLevel);
		assertEquals(score, stored.score);
		assertEquals(moves, stored.moves);
		assertEquals(1, stored.movesMade);
		assertEquals(wr.i18b.get("continue"), playButtonLabel(wr));

		// Play asks continue or restart; continue resumes the saved game.
		tapWorld(0.5f, 0.175f);
		assertTrue(device.waitFor(() -> Gdx.input.getInputProcessor() instanceof ConfirmDialog, 10000));
		// The dialog's buttons sit at x 0.28 (continue) and 0.72 (restart), the same distance on
		// either side of the centre.
		tapWorld(0.28f, 0.405f); // continue
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 10000));
		LevelRenderer resumed = wr.level;
		// Continue builds a new LevelRenderer from the stored state rather than reusing the old
		// one, yet the grid, score and moves all match.
		assertNotSame(level, resumed);
		assertEquals(hash, resumed.getLevelHash());
		assertEquals(grid, resumed.grid.toString());
		assertEquals(score, resumed.play.score);
		assertEquals(moves, resumed.moves);
		assertEquals(1, resumed.movesMade);

		// BACK again, Play, restart: level 1 from its start.
		settle(resumed);
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(StateMachine.State.MENU, wr.state.state);
		assertEquals(wr.i18b.get("continue"), playButtonLabel(wr));
		tapWorld(0.5f, 0.175f);
		assertTrue(device.waitFor(() -> Gdx.input.getInputProcessor() instanceof ConfirmDialog, 10000));
		tapWorld(0.72f, 0.405f); // restart
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.GAME, 10000));
		LevelRenderer restarted = wr.level;
		assertEquals(hash, restarted.getLevelHash());
		assertEquals(onGl(() -> LevelGenerator.generateLevel(1).grid.toString()), restarted.grid.toString());
		assertEquals(0, restarted.movesMade);
		assertEquals(10, restarted.moves);
		assertEquals(0, restarted.play.score);
	}

	/** The label of the level menu's Play button, as drawn. */
	private static String playButtonLabel(WordRig wr) throws Exception {
		// Reads the cached LEVEL menu's private playButton and its private label by reflection;
		// renaming either field makes getDeclaredField throw NoSuchFieldException.
		Object menu = wr.menu.getCachedMenuInstance(MenuName.LEVEL);
		Field button = LevelMenu.class.getDeclaredField("playButton");
		button.setAccessible(true);
		Field label = Button.class.getDeclaredField("label");
		label.setAccessible(true);
		return (String) label.get(button.get(menu));
	}

	@Test
	public void completeLevel() throws Exception {
		WordRig wr = startToMenu();
		// Level 3 starts locked; completing level 2 must unlock it.
		assertTrue(wr.levelAccess.isLocked(3));
		// A level as deep as one row: "cat" takes the drill past it.
		LevelRenderer level = startLevel(2, board(21, CAT));
		String hash = level.getLevelHash();
		// The managed frame-buffer report is taken before play and compared after the next level
		// starts, so a buffer the completed level leaves behind changes the string.
		String frameBuffers = onGl(() -> FrameBuffer.getManagedStatus());
		int wordScore = wr.loc.getScore("cat");

		dragChain(level, fields(level, 3, 1, 4, 1, 4, 2));
		tapField(level, field(level, 4, 1));
		assertTrue(level.grid.isDrillHeadBottom());

		// The completed menu takes a name from the keyboard, then OK.
		assertTrue(device.waitFor(() -> Gdx.input.getInputProcessor() instanceof CompletedMenu, 10000));
		passTime(3000); // the oil rises and the menu fades in
		// The keys B, O, B type the name bob, which the highscore entry and LASTNAME must record.
		device.key(KeyEvent.KEYCODE_B);
		device.key(KeyEvent.KEYCODE_O);
		device.key(KeyEvent.KEYCODE_B);
		tapWorld(0.5f, 0.175f); // OK

		// The next level starts.
		assertTrue(device.waitFor(() -> wr.level != level, 20000));
		assertEquals(StateMachine.State.GAME, wr.state.state);
		assertEquals(3, wr.currentLevel);
		assertEquals(onGl(() -> LevelGenerator.getLevelHash(3)), wr.level.getLevelHash());
		// The completed level's frame buffer is released with it; the fades left the shared black
		// as it was.
		assertEquals(frameBuffers, onGl(() -> FrameBuffer.getManagedStatus()));
		assertEquals(1f, Color.BLACK.a, 0f);

		// The score (the word plus a bonus of score / moves made for each of the 9 moves left) is
		// in the level's local highscores under the name entered.
		int expected = wordScore + wordScore * 9;
		List<Score> scores = onGl(() -> wr.scoreManager.getHighscores(hash).scores);
		assertEquals(1, scores.size());
		assertEquals("bob", scores.get(0).playerName);
		assertEquals(expected, scores.get(0).score);
		assertEquals("cat", scores.get(0).bestWord);
		assertEquals("bob", wr.prefs.getString("LASTNAME"));

		// Completing level 2 unlocks levels 3 and 4.
		assertEquals(2, wr.prefs.getInteger("HIGHESTCOMPLETEDLEVEL"));
		assertFalse(wr.levelAccess.isLocked(3));
		assertFalse(wr.levelAccess.isLocked(4));
		assertTrue(wr.levelAccess.isLocked(5));
	}

	@Test
	public void drillTakesTheDeeperLeftRoute() throws Exception {
		startToMenu();
		// b r e a d: taking it leaves a left route (3,1) (3,2) (2,3), three rows deep, and a right
		// route (4,1) (5,2), two rows deep.
		LevelRenderer level = startLevel(1, board(24,
				"qqqq*qqq",
				"qqqeaqqq",
				"qqqrqdqq",
				"qqbqqqqq"));
		// b (2,3), r (3,2), e (3,1), a (4,1), d (5,2).
		dragChain(level, fields(level, 2, 3, 3, 2, 3, 1, 4, 1, 5, 2));
		tapField(level, field(level, 4, 1));
		assertEquals("bread", level.play.bestWord);
		// The head ends at (2, 3), the end of the left route, and the fields it passed on the way
		// now hold drill tiles.
		assertEquals(2, level.grid.drillHead.x);
		assertEquals(3, level.grid.drillHead.y);
		assertTrue(field(level, 3, 1).tile instanceof DrillTile);
		assertTrue(field(level, 3, 2).tile instanceof DrillTile);
	}
}
