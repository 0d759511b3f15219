package de.obterel.wordrig.state;

import com.badlogic.gdx.utils.Json;

public class GameStateLevel extends GameState {
    /**
     * The current level hash code
     */
    public String levelHash;
    /**
     * The stored level
     */
    public String storedLevel;
    /**
     * The random seed used by the current level
     */
    public long randomSeed;
    /**
     * The current score
     */
    public int score;
    public int currentLevel;
    public int movesMade;
    public int moves;
    public String bestWord;
    public int bestWordScore;
    public float drillHeadAngle;

    /**
     * Rebuilds a state from the JSON that toString produces.
     */
    static public GameStateLevel fromString(String state) {
        Json json = new Json();
        return json.fromJson(GameStateLevel.class, state);
    }

    public boolean isValid() {
        // Valid only if the stored level contains a semicolon; a null storedLevel throws here.
        return storedLevel.contains(";");
    }

    public String toString() {
        Json json = new Json();
        return json.toJson(this);
    }
}
