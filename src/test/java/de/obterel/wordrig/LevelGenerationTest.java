/*
 * Checks, on the GL thread once the menu has loaded, that every generated level from 1 to
 * LevelGenerator.LASTLEVEL can be reproduced from its index and has its own hash. It also checks
 * that no stone group in any level holds more than four stones.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.obterel.wordrig.tiles.StoneTile;

/** Level generation by index. */
public class LevelGenerationTest extends LevelTest {

	@Test
	public void theSameIndexGivesTheSameLevel() throws Exception {
		startToMenu();
		onGl(() -> {
			Set<String> hashes = new HashSet<>();
			for (int i = 1; i <= LevelGenerator.LASTLEVEL; i++) {
				Level a = LevelGenerator.generateLevel(i);
				Level b = LevelGenerator.generateLevel(i);
				assertEquals("level " + i, a.grid.toString(), b.grid.toString());
				assertEquals("level " + i, a.getLevelHash(), b.getLevelHash());
				// The hash must agree whether it is taken from a built level, from the index alone
				// or from a level renderer, because saved states and highscores are looked up by
				// it.
				assertEquals("level " + i, a.getLevelHash(), LevelGenerator.getLevelHash(i));
				assertEquals("level " + i, a.getLevelHash(), LevelGenerator.generateLevelRenderer(i).getLevelHash());
				hashes.add(a.getLevelHash());
			}
			// The set drops duplicates, so LASTLEVEL entries means no two indices share a hash.
			assertEquals(LevelGenerator.LASTLEVEL, hashes.size());
			assertNotEquals(LevelGenerator.getLevelHash(1), LevelGenerator.getLevelHash(2));
		});
	}

	@Test
	public void stonesComeInGroupsOfAtMostFour() throws Exception {
		startToMenu();
		onGl(() -> {
			int groups = 0;
			for (int i = 1; i <= LevelGenerator.LASTLEVEL; i++) {
				Map<Integer, Integer> members = new HashMap<>();
				for (HexField[] row : LevelGenerator.generateLevel(i).grid.fields)
					for (HexField f : row)
						if (f.tile instanceof StoneTile)
							members.merge(((StoneTile) f.tile).getGroup(), 1, Integer::sum);
				for (Map.Entry<Integer, Integer> group : members.entrySet())
					assertTrue("level " + i + ", group " + group.getKey() + " has " + group.getValue() + " stones",
							group.getValue() <= 4);
				// Groups are summed over all levels so that the last assertion fails if no level
				// has any stone, which would let the size check pass without testing anything.
				groups += members.size();
			}
			assertTrue(groups > 0);
		});
	}
}
