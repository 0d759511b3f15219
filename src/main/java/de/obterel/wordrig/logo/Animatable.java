/*
 * Logo pieces that report a duration and draw themselves at a given time in a given pass.
 */
package de.obterel.wordrig.logo;

public interface Animatable {
    public float getLength();
	public void render(float time, int pass);
}
