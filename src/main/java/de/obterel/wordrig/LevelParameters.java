package de.obterel.wordrig;

/**
 * Densities are fractions of the fields still free; for example, 0.05 of 320 gives 16.
 */
public class LevelParameters {
	public int stoneGap; // 1 means stones can be everywhere, higher means stones more apart
	public float stoneDensity = 0;
	public float gemDensity = 0;
	public float bombDensity = 0;
	public float blankDensity = 0;
	public float rainbowDensity = 0;
	
	public int startMoves;

	public int oreReturn;
	public long seed;
}
