/*
 * Tracks which of four app phases is active and sets input handling on each change; leaving LOGO
 * or LOAD drops that screen's reference, and the constructor enters the start state from null.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

public class StateMachine {

	public State state;

	public enum State {
		MENU, GAME, LOGO, LOAD
	}

	public StateMachine(State startState) {
		changeState(startState);
	}

	public void changeState(State newState) {
		if (state == State.LOGO) {
			WordRig.wr.logo = null;
		}
		if (state == State.LOAD) {
			WordRig.wr.loadScreen = null;
		}
		if (newState == State.LOGO) {
			Gdx.input.setInputProcessor(WordRig.wr.logo);
		} else if (newState == State.MENU) {
			WordRig.wr.menu.activate();
		} else if (newState == State.GAME) {
			Gdx.input.setCatchBackKey(true);
			Gdx.input.setInputProcessor(WordRig.wr.level);
		}
		state = newState;
	}
}
