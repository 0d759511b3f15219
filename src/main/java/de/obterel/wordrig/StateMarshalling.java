/*
 * Saves a game state into an Android Bundle and rebuilds it: a menu state as its menu name and
 * current level, a level state as its own string form, both tagged with the StateMachine state
 * name under STATE; readState reverses this through enum valueOf and GameStateLevel.fromString.
 */
package de.obterel.wordrig;

import android.os.Bundle;

import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.state.GameState;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.state.GameStateMenu;

public class StateMarshalling {

	private static final String STOREDSTATE = "STOREDSTATE";
	private static final String STATE = "STATE";
	private static final String MENU = "MENU";
	private static final String CURRENTLEVEL = "CURRENTLEVEL";

	public static void persistState(GameState state, Bundle out) {
		// A null state or another GameState subtype writes nothing.
		if (state != null) {
			if (state instanceof GameStateMenu) {
				GameStateMenu ms = (GameStateMenu) state;
				out.putString(STATE, StateMachine.State.MENU.toString());
				out.putString(MENU, ms.getMenu().toString());
				out.putInt(CURRENTLEVEL, ms.getCurrentLevel());
			} else if (state instanceof GameStateLevel) {
				out.putString(STATE, StateMachine.State.GAME.toString());
				out.putString(STOREDSTATE, ((GameStateLevel) state).toString());
			}
		}
	}

	/**
	 * Returns null for a null bundle, one without STATE, or a state other than MENU or GAME; an
	 * unknown enum name makes valueOf throw.
	 */
	public static GameState readState(Bundle in) {
		GameState state = null;
		if (in != null && in.containsKey(STATE)) {
			StateMachine.State stateType = StateMachine.State.valueOf(in.getString(STATE));
			if (stateType == StateMachine.State.MENU) {
				Menu.MenuName menu = Menu.MenuName.valueOf(in.getString(MENU));
				int currentLevel = in.getInt(CURRENTLEVEL);

				state = new GameStateMenu(menu, currentLevel);
			} else if (stateType == StateMachine.State.GAME) {
				state = GameStateLevel.fromString(in.getString(STOREDSTATE));
			}
		}
		return state;
	}
}
