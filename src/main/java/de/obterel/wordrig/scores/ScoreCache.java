/*
 * Caches the scores and quantiles fetched for a player, together with that player's id and the
 * time they were stored. update(lists) replaces the scores reference but copies the quantiles into
 * the existing list, then stamps the current login's player id and the clock. needsUpdate()
 * reports a stale cache when the login has changed or the delay has passed.
 */
package de.obterel.wordrig.scores;

import de.obterel.wordrig.Score;
import de.obterel.wordrig.ScoreManager;
import de.obterel.wordrig.WordRig;

import java.util.LinkedList;
import java.util.List;

public class ScoreCache {
    public String playerId;
    public long lastUpdate = 0;
    public List<Score> scores;
    public List<Quantile> quantiles;

    public ScoreCache() {
        this.scores = new LinkedList<Score>();
        this.quantiles = new LinkedList<Quantile>();
    }

    public ScoreCache(final List<Score> scores, final List<Quantile> quantiles) {
        this.scores = scores;
        this.quantiles = quantiles;
    }

    public void update(final List<Score> scores, final List<Quantile> quantiles) {
        this.scores = scores;
        this.quantiles.clear();
        this.quantiles.addAll(quantiles);
        update();
    }

    public void update() {
        this.playerId = WordRig.wr.loginManager.getPlayerId();
        this.lastUpdate = System.currentTimeMillis();
    }

    public boolean needsUpdate() {
        boolean playerEqual = false;
        final String currentPlayerId = WordRig.wr.loginManager.getPlayerId();
        // The identity check covers both ids being null, and equals covers distinct string objects
        // with equal text.
        if (this.playerId == currentPlayerId || (currentPlayerId != null && currentPlayerId.equals(this.playerId))) {
            playerEqual = true;
        }
        // Stale UPDATEDELAY ms (ten minutes) after the last update.
        return (!playerEqual || System.currentTimeMillis() - this.lastUpdate > ScoreManager.UPDATEDELAY);
    }
}
