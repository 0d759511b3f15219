/*
 * Declares three callbacks: one returns a float from a delta time, one takes a key code and
 * returns a boolean, one renders.
 */
package de.obterel.wordrig;

public interface IScreenRecorder {

    public float processDeltaTime(float delta);

    public boolean handleKey(int keycode);

    public void render();
}
