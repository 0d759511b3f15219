/*
 * Records which menu was open and the level number current at that moment; both are fixed at
 * construction.
 */
package de.obterel.wordrig.state;

import de.obterel.wordrig.menu.Menu;

public class GameStateMenu extends GameState {
    Menu.MenuName menu;
    int currentLevel;

    public GameStateMenu(final Menu.MenuName menu, final int currentLevel) {
        this.menu = menu;
        this.currentLevel = currentLevel;
    }

    public Menu.MenuName getMenu() {
        return this.menu;
    }

    public int getCurrentLevel() { return this.currentLevel; }
}
