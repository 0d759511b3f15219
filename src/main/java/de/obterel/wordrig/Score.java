/*
 * Holds one leaderboard entry (points, display name, player and level identifiers, best word) and
 * sorts entries highest score first, reading the global login state only when two scores are
 * equal.
 */
package de.obterel.wordrig;

public class Score implements Comparable<Score> {
	public Score() {
		score = 0;
		playerId = null;
		levelHash = null;
		scoreStr = "";
		bestWord = "";
		playerName = "";
		levelIndex = 0;
	}

	public Score(int score, String playerName, String playerId, String bestWord, String levelHash, int levelIndex) {
		this.score = score;
		this.scoreStr = Integer.toString(score);
		setName(playerName);
		this.playerId = playerId;
		this.bestWord = bestWord;
		this.levelHash = levelHash;
		this.levelIndex = levelIndex;
	}

	/**
	 * Names longer than 10 characters keep their first 10 and gain an ellipsis, so "abcdefghijkl"
	 * becomes "abcdefghij..."; null becomes an empty string.
	 */
	private void setName(String name) {
		if (name == null) {
			playerName = "";
		} else if (name.length() > 10) {
			name = name.substring(0, 10);
			playerName = name + "...";
		} else {
			playerName = name;
		}
	}

	public int compareTo(Score another) {
		// Ties put the logged-in player's score ahead of an equal one; other ties compare equal.
		if (another.score == score) {
			String player = WordRig.wr.loginManager.isLoggedIn() ? WordRig.wr.loginManager.getPlayerId() : null;
			boolean anotherIsPlayer = another.playerId != null && another.playerId.equals(player);
			boolean isPlayer = playerId != null && playerId.equals(player);
			// Boolean.compare returns a negative value when only this entry belongs to the player,
			// so it sorts first.
			return Boolean.compare(anotherIsPlayer, isPlayer);
		}
		// Subtracting this score from the other's gives descending order: this=50 and another=80
		// yields 30, placing 80 first.
		return another.score - score;
	}

	public int score;
	public String playerId;
	public String levelHash;
	public String scoreStr;
	public String bestWord;
	public String playerName;
	public int levelIndex;
}
