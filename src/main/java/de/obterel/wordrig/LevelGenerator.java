/*
 * Turns a level id into a Level with fixed parameters and a fixed seed, so an id and locale always
 * give the same grid and hash. Id 0 returns the localized tutorial, -1 reuses level 0's
 * parameters, and ids 1 to 10, 11 to 25 and 26 to 30 form tiers. getLevelHash caches hashes per id
 * and locale, and updateScores requests scores for an inclusive range of them.
 */
package de.obterel.wordrig;

import de.obterel.wordrig.rendering.LevelRenderer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class LevelGenerator {
	public static HashMap<String, String> hashCache = new HashMap<String, String>();
	
	private static final long[] levelSeeds = new long[] { 20079, 52053, 62248, 46056, 36690 };
	/**
	 * Equals 30.
	 */
	public static final int LASTLEVEL = 3 + 20 + 3 + 4; // as 0 is tutorial
	
	public static Level generateLevel(int lvl){
		return generateLevel(lvl, false);
	}
	
	public static LevelRenderer generateLevelRenderer(int lvl){
		return (LevelRenderer) generateLevel(lvl, true);
	}
	
	private static Level generateLevel(int lvl, boolean rendered){
		if(lvl == 0){
			return WordRig.wr.loc.getTutorial(); // tutorial level
		}
		
		if(lvl == -1){ // -1 uses the parameters of level 0
			lvl = 0;
		}

		int drillDepth = 20;
		
		LevelParameters p = new LevelParameters();
		p.blankDensity = 0.05f;
		p.stoneGap = 6;
		p.seed = lvl + 1337;
		
		// Falls as the id rises: level 10 gives 0.01 + 0.9 * 0.04 = 0.046.
		p.gemDensity=0.01f + (1-lvl / 100f)*0.04f;
		
		if(lvl == 0){
			drillDepth = 6;
			p.startMoves=10;
			p.stoneDensity = 0.1f;
		}else if (lvl <= 10) {
			drillDepth = 10 + lvl;
			// Integer division: level 7 starts with 10 - 2 = 8 moves.
			p.startMoves = 10-lvl/3;
			p.bombDensity=0f;
			p.stoneDensity = 0.1f*lvl / 10f;
		} else if (lvl <= 25) {
			// Level 20 gives max(3, 6 - 2) = 4.
			p.stoneGap = Math.max(3, 6-lvl/10);
			drillDepth = 20 + lvl % 5;
			p.stoneDensity = Math.min(0.1f + 0.05f * (lvl-10) / 10f, 0.4f);
			p.bombDensity = (0.005f + (0.03f*(1-lvl/100f)));
			p.startMoves = Math.max(3, 7 - (lvl-10) / 5);
		} else { // 26 to 30
			drillDepth = 20;
			p.stoneGap = 3;
			p.stoneDensity = 0.18f;
			p.gemDensity = 0.02f;
			p.bombDensity = 0.025f;
			p.blankDensity = 0.04f;
			p.rainbowDensity = 0.05f;
			
			if (lvl <= 27)
				p.startMoves = 4;
			else
				p.startMoves = 3;
			// Ids 26 to 30 map to the five entries of levelSeeds.
			p.seed = levelSeeds[lvl - 26];
		}
		
		// Levels up to 25 hash with toStringLegacy, and these hashes are what updateScores passes
		// to requestScores.
		boolean useLegacyHash = (lvl <= 25);
		
		return rendered ? new LevelRenderer(p, drillDepth, useLegacyHash) : new Level(p, drillDepth, useLegacyHash);
	}

	public static void updateScores(int min, int max) {
		List<String> hashes = new LinkedList<String>();
		
		if(min<0) min = 0;
		if(max > LASTLEVEL) max = LASTLEVEL;
		
		for (int k = min; k <= max; k++) {
			String hash = getLevelHash(k);
			
			hashes.add(hash);
		}
		
		WordRig.wr.scoreManager.requestScores(hashes);
	}

	public static String getLevelHash(int id){
		// The locale is part of the key because the tutorial and the letters come from loc.
		String key = Integer.toString(id) + WordRig.wr.loc.getLocale();
		
		String ret = hashCache.get(key);
		if (ret == null) {
			ret = generateLevel(id, false).getLevelHash();

			hashCache.put(key, ret);
		}

		return ret;
	}

}
