package de.obterel.wordrig;

import java.util.Random;

/**
 * Java version compatible implementation of java.util.Random
 */
public class SeedableRandom extends Random {

	private static final long serialVersionUID = -1143011766477458325L;

	private static final long mult = 0x5DEECE66DL;
	
	private static final long add = 0xbL;

	private static final long mask = (1L << 48) - 1;
	
	private long seed;

	@Override
	protected synchronized int next(int numBits) {
		// The same 48-bit linear congruential step as java.util.Random, so a seed yields the same
		// sequence on every Java version.
		seed = seed * mult + add & mask;
		return (int) (seed >>> (48 - numBits));
	}

	public SeedableRandom(long newSeed) {
		// to be compatible with java.util.Random
		seed = (newSeed ^ mult) & mask;
	}
	
	/**
	 * Sets the internal state directly, without scrambling.
	 */
	@Override
	public void setSeed(long newSeed) {
		// Restoring a value from getSeed resumes the sequence exactly.
		this.seed = newSeed;
	}
	
	public long getSeed() {
		return seed;
	}
}
