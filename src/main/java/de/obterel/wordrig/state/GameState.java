/*
 * Empty abstract base shared by the level and menu states.
 */
package de.obterel.wordrig.state;

public abstract class GameState {
    
}
