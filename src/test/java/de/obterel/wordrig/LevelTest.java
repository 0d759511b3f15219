/*
 * Gives level tests a way to run code on the GL thread, build and start boards from compact
 * strings, advance game time frame by frame, wait for the board to rest, and turn hex fields into
 * touch positions. A typical test calls startToMenu and then startLevel, which settles. It then
 * drags a chain with dragChain and confirms it with tapField, settling again before reading
 * positions that depend on the camera. findWord searches the live board for a playable word.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.LetterTile;

/**
 * Helpers for playing a level through the device stand-in: hex fields are touched at their
 * centres, chains are dragged tile by tile, and test levels are built from level strings.
 */
public abstract class LevelTest extends GameTest {

	/** Runs code on the GL thread, where the game runs, and returns its result. */
	protected <T> T onGl(Callable<T> code) {
		// Holds either the result boxed in a one-element array or a Throwable; the box makes a
		// null return non-null, so it still ends the wait, and a returned Throwable is not taken
		// for a failure.
		AtomicReference<Object> result = new AtomicReference<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.set(new Object[] { code.call() });
			} catch (Throwable t) {
				result.set(t);
			}
		});
		assertTrue("GL thread did not run the code", device.waitFor(() -> result.get() != null, 20000));
		// A failure caught on the GL thread is rethrown on the test thread, with the original as
		// its cause.
		if (result.get() instanceof Throwable)
			throw new AssertionError("failed on the GL thread", (Throwable) result.get());
		@SuppressWarnings("unchecked")
		T value = (T) ((Object[]) result.get())[0];
		return value;
	}

	protected void onGl(Runnable code) {
		onGl(() -> {
			code.run();
			return null;
		});
	}

	/**
	 * A level string: each row lists 8 fields, a letter (a tile "L" + letter), '*' the drill
	 * head, '@' a stone, '+' a jewel, '.' a blank; rows past the given ones up to the total are
	 * filled with the letter q.
	 */
	protected static String board(int rows, String... given) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < rows; y++) {
			String row = y < given.length ? given[y] : "qqqqqqqq";
			// Each given row must have exactly 8 characters; any other length fails the test
			// before a level is built.
			assertEquals(8, row.length());
			for (char c : row.toCharArray()) {
				// Example: the row "qqqq*qqq" becomes "Lq;Lq;Lq;Lq;*;Lq;Lq;Lq;".
				if (c == '*' || c == '@' || c == '+')
					s.append(c);
				else
					s.append('L').append(c);
				s.append(';');
			}
			// Rows are joined by newlines, with none after the last row.
			if (y < rows - 1)
				s.append('\n');
		}
		return s.toString();
	}

	/** Builds a level from a level string and starts it as level index, as the menu would. */
	protected LevelRenderer startLevel(int index, String levelString) {
		LevelRenderer level = onGl(() -> {
			LevelRenderer l = new LevelRenderer(levelString, false);
			WordRig.wr.newLevel(index, l);
			return l;
		});
		// Settling first means the caller's first touch lands on tiles that no longer move, under
		// a camera at rest.
		settle(level);
		return level;
	}

	/**
	 * Lets ms milliseconds of game time pass, a frame at least every 10 ms. The game measures time
	 * with System.nanoTime, which Robolectric answers from its own clock in the classes it
	 * instruments (the engine's AndroidGraphics), so that clock is moved on here as on a device.
	 */
	protected void passTime(long ms) {
		for (long t = 0; t < ms; t += 10) {
			// Each step moves Robolectric's main-looper clock 10 ms and then draws one frame, so
			// passTime(50) gives five frames. A length that is not a multiple of 10 rounds up: 15
			// ms makes two steps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			device.frames(1);
		}
	}

	/** Lets time pass until no tile moves any more and the camera rests, as a player would. */
	protected void settle(LevelRenderer level) {
		// At most 200 rounds of 50 ms, which is 10 s of game time; after that the error lists the
		// camera, the drill head and every tile still moving.
		for (int i = 0; i < 200 && !isSettled(level); i++)
			passTime(50);
		if (!isSettled(level)) {
			StringBuilder why = new StringBuilder("camera " + level.cameraTop + " head " + level.grid.drillHead.x + "," + level.grid.drillHead.y);
			for (HexField[] row : level.grid.fields)
				for (HexField f : row)
					if (f.tile != null && f.tile.renderer != null && f.tile.renderer.isMoving())
						why.append(" moving " + f.x + "," + f.y + " " + f.tile);
			throw new AssertionError("level did not settle: " + why);
		}
		passTime(50);
	}

	private boolean isSettled(LevelRenderer level) {
		// The camera rests at minus the drill head's position plus half the screen height, capped
		// at 0: a head at 0.3 on a screen 1.6 high gives min(0.5, 0) = 0, so the camera stays at
		// the top until the head is deeper than half a screen.
		float target = Math.min(-level.grid.getDrillHeadPos() + RG.screenHeight / 2, 0);
		if (level.cameraTop != target)
			return false;
		for (HexField[] row : level.grid.fields)
			for (HexField f : row)
				if (f.tile != null && f.tile.renderer != null && f.tile.renderer.isMoving())
					return false;
		return true;
	}

	/** World x of a field's centre. */
	protected static float fieldX(HexField f) {
		// Offset rows shift half a tile right: with tileSize 0.1 and marginLeft 0, field (2, y) is
		// centred at 0.25 on a plain row and at 0.3 on an offset one.
		return (f.x + 0.5f + (f.isOffset() ? 0.5f : 0)) * RG.tileSize + RG.marginLeft;
	}

	/** World y of a field's centre (y counts up from the bottom of the screen). */
	protected static float fieldY(LevelRenderer level, HexField f) {
		// Rows are 0.75 tile apart. The distance from the top, plus cameraTop and the header, is
		// taken off screenHeight: for y 2, tileSize 0.1, cameraTop 0, header 0.2 and height 1.6
		// the result is 1.6 - (0.2 + 0.2) = 1.2.
		return RG.screenHeight - ((f.y * 0.75f + 0.5f) * RG.tileSize + level.cameraTop + RG.HEADERSIZE);
	}

	protected HexField field(LevelRenderer level, int x, int y) {
		return level.grid.getField(x, y);
	}

	/** Taps a field's centre. */
	protected void tapField(LevelRenderer level, HexField f) {
		device.tap(px(fieldX(f)), py(fieldY(level, f)));
	}

	/** Puts a finger on the first field, drags it over each field in turn and lifts it. */
	protected void dragChain(LevelRenderer level, HexField... fields) {
		// The loop below also sends a move to the first field right after this down, so the chain
		// begins on it before it goes on to the next field.
		device.touch(MotionEvent.ACTION_DOWN, px(fieldX(fields[0])), py(fieldY(level, fields[0])));
		for (HexField f : fields)
			device.touch(MotionEvent.ACTION_MOVE, px(fieldX(f)), py(fieldY(level, f)));
		HexField last = fields[fields.length - 1];
		device.touch(MotionEvent.ACTION_UP, px(fieldX(last)), py(fieldY(level, last)));
	}

	/** Fields given as x, y pairs. */
	protected HexField[] fields(LevelRenderer level, int... xy) {
		// An odd count drops the last number: fields(level, 1, 2, 3) gives only (1, 2).
		HexField[] result = new HexField[xy.length / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = level.grid.getField(xy[2 * i], xy[2 * i + 1]);
		return result;
	}

	protected static char letter(HexField f) {
		// Fields without a letter tile give char 0.
		return f.tile instanceof LetterTile ? ((LetterTile) f.tile).letter : 0;
	}

	/**
	 * Finds a dictionary word of three or four letter tiles that the player can chain now (tiles
	 * in the drill's range, neighbour after neighbour), as a player looking at the board would.
	 */
	protected List<HexField> findWord(LevelRenderer level) {
		return onGl(() -> {
			// Four-letter chains are tried before three-letter ones, and null means neither length
			// can be chained; the search runs on the GL thread because it reads the live grid.
			for (int length = 4; length >= 3; length--)
				for (HexField[] row : level.grid.fields)
					for (HexField f : row) {
						List<HexField> path = new ArrayList<>();
						if (search(level, f, length, path))
							return path;
					}
			return null;
		});
	}

	private boolean search(LevelRenderer level, HexField f, int length, List<HexField> path) {
		HexTile t = f.tile;
		// Rejects non-letter tiles, letters that are not selectable, blank '.' letters and fields
		// already in the path, so no tile is used twice.
		if (!(t instanceof LetterTile) || !t.isSelectable() || ((LetterTile) t).letter == '.' || path.contains(f))
			return false;
		path.add(f);
		if (path.size() == length) {
			StringBuilder word = new StringBuilder();
			for (HexField p : path)
				word.append(letter(p));
			// Only full-length paths are checked against the dictionary; prefixes are not pruned,
			// so every chain up to the length is tried.
			if (WordRig.wr.loc.isValidWord(word.toString()))
				return true;
		} else {
			for (HexField n : level.grid.getNeighbors(f, new LinkedList<HexField>()))
				if (search(level, n, length, path))
					return true;
		}
		// Backtracks by taking the field off again, so the next neighbour is tried from the same
		// prefix.
		path.remove(path.size() - 1);
		return false;
	}

	protected static String word(List<HexField> path) {
		StringBuilder word = new StringBuilder();
		for (HexField p : path)
			word.append(letter(p));
		return word.toString();
	}
}
