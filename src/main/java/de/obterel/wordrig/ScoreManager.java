/*
 * Keeps per-level high-score caches in memory and in persistent storage, queues score submissions
 * and score refresh requests, and talks to a score server over HTTP from a two-thread scheduled
 * pool. reportScore merges a new score into the level's local list and, for non-anonymous players,
 * appends it to a submission queue persisted in preferences, which submitJob drains one score at a
 * time. requestScores queues stale level hashes, and requestJob fetches them in batches, merges
 * server scores with unsent queued ones and writes the result back. A separate task pulls the
 * player's level progress. A network failure stamps a time that holds off neighbour-level
 * refreshes for five minutes.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import de.obterel.wordrig.cache.Cache;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.scores.Quantile;
import de.obterel.wordrig.scores.ScoreCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScoreManager {

	/**
	 * Ten minutes in milliseconds (600 000).
	 */
	public static final int UPDATEDELAY = 10 * 60 * 1000;

	/**
	 * Scores waiting to be sent, oldest first; also the lock for every access to the list and its
	 * persisted "QUE" copy.
	 */
	private List<Score> submissionQueue;

	/**
	 * Level hash to cache, filled lazily by getLocalScores; also the lock guarding the map and the
	 * cache lists.
	 */
	private HashMap<String, ScoreCache> localScores = new HashMap<String, ScoreCache>();

	/**
	 * A set, so a hash requested several times before a fetch is queued once; also its own lock.
	 */
	private HashSet<String> requestQueue = new HashSet<String>();

	/**
	 * Time of the last non-null progress response; starting at 0 makes the first check fetch.
	 */
	private long lastProgressUpdate = 0;

	/**
	 * Time of the last null network response; 0 keeps hasFailed false until a failure happens.
	 */
	private long lastFailure = 0;

	/**
	 * The flag makes an extra execution return at once while a run is active instead of waiting;
	 * that run keeps looping until the queue is empty.
	 */
	Runnable requestJob = new Runnable() {

		private boolean isRunning = false;

		@Override
		public void run() {
			synchronized (this) {
				if (isRunning) {
					return;
				}
				isRunning = true;
			}
			processRequestQueue();
			synchronized (this) {
				isRunning = false;
			}

		}

	};

	Runnable submitJob = new Runnable() {
		// The scheduled run and runs started by addScoreToQueue take turns, so no score is sent
		// twice.
		@Override
		public synchronized void run() {
			processSubmissionQueue();
		}
	};

	private String SUBMITURL, BATCHUPDATEURL, PROGRESSURL;

	ScheduledExecutorService workers;

	/**
	 * The configured server name is used as a plain prefix for the three script URLs.
	 */
	public ScoreManager() {
		String SERVER = WordRig.wr.serverConfiguration.getServerName();
		SUBMITURL = SERVER + "submitscore.php";
		BATCHUPDATEURL = SERVER + "getscoresbatchquant.php";
		PROGRESSURL = SERVER + "getprogress.php";
		workers = Executors.newScheduledThreadPool(2);

		// Must run before scheduling, because the jobs lock on submissionQueue, which is null
		// until this assigns it.
		readSubmissionQueue();

		// Submissions start after 2 s and refreshes after 60 s, each repeating every 60 s.
		workers.scheduleAtFixedRate(submitJob, 2, 60, TimeUnit.SECONDS);
		workers.scheduleAtFixedRate(requestJob, 60, 60, TimeUnit.SECONDS);

		// Runs every 10 s; handleProgress itself limits real requests.
		workers.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handleProgress();
			}
		}, 2, 10, TimeUnit.SECONDS);

	}

	public void requestScores(List<String> levelHashes) {
		for (String levelHash : levelHashes) {
			requestScores(levelHash);
		}
	}

	/**
	 * Only hashes whose cache reports needsUpdate are queued, and each newly queued hash triggers
	 * an immediate requestJob run.
	 */
	private void requestScores(String levelHash) {
		if (getLocalScores(levelHash).needsUpdate()) {
			synchronized (requestQueue) {
				if (!requestQueue.contains(levelHash)) {
					Gdx.app.debug("ScoreManager", "added to queue: " + levelHash);
					requestQueue.add(levelHash);
					workers.execute(requestJob);
				}

			}
		}
	}

	/**
	 * Returns true only for an empty response body. A null response stamps a failure, a non-empty
	 * body is logged, and an exception is handed to the app; all three return false, which makes
	 * processSubmissionQueue stop and keep this score at the head for a later run.
	 */
	private boolean submitScore(Score score) {
		boolean success = false;
		String result;
		try {
			String urlString = SUBMITURL + "?fbtoken=" + Globals.urlEncode(WordRig.wr.loginManager.getToken()) + "&levelId="
					+ Globals.urlEncode(score.levelHash) + "&score=" + Globals.urlEncode(score.scoreStr) + "&bestWord="
					+ Globals.urlEncode(score.bestWord);
			if (score.levelIndex > 0) {
				urlString += "&levelIndex=" + Globals.urlEncode(Integer.toString(score.levelIndex));
			}
			result = Globals.getUrl(urlString);
			if (result == null) {
				// recoverable error
				failed();
			} else {
				if ("".equals(result)) {
					success = true;
				} else {
					Gdx.app.error("ScoreManager", "submitScore error: " + result);
				}
			}
		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "submitScore error: " + e.getMessage());
		}
		return success;
	}

	private void handleProgress() {
		if (WordRig.wr.loginManager.isLoggedIn()) {
			// Fetches only when more than an hour (3 600 000 ms) has passed since the last
			// response; a negative progress means the fetch failed.
			if (System.currentTimeMillis() - lastProgressUpdate > 3600 * 1000) {
				int progress = getProgress();
				if (progress >= 0) {
					WordRig.wr.levelAccess.levelCompleted(progress);
				}
			}
		}
	}

	/**
	 * Returns -1 on a null response or exception, 0 on an empty body, otherwise maxLevel from the
	 * JSON. The timestamp is set before parsing, so an unparsable reply still delays the next
	 * attempt by an hour.
	 */
	private int getProgress() {
		String result;
		int i = -1;
		try {
			String urlString = PROGRESSURL + "?fbtoken=" + Globals.urlEncode(WordRig.wr.loginManager.getToken());
			result = Globals.getUrl(urlString);
			if (result == null) {
				// transient error
				failed();
			} else {
				lastProgressUpdate = System.currentTimeMillis();
				if ("".equals(result)) {
					// empty response from the server
					i = 0;
				} else {
					JsonValue v = Globals.json.parse(result);
					i = v.getInt("maxLevel");
				}
			}
		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "getProgress error: " + e.getMessage());
		}
		return i;
	}

	/**
	 * Sends one request for the whole batch and returns false only on a null response or an
	 * exception, leaving the hashes queued. Map entries exist because requestScores loaded them
	 * through getLocalScores.
	 */
	private boolean updateScores(List<String> levelHashes, String currentPlayerId) {
		String urlString;
		String result;
		List<Score> scores = new LinkedList<Score>();
		List<Quantile> quantiles = new LinkedList<Quantile>();

		boolean isLoggedIn = WordRig.wr.loginManager.isLoggedIn();

		try {
			Gdx.app.debug("ScoreManager", "Score update, batch size " + levelHashes.size());
			urlString = BATCHUPDATEURL;
			// When logged out "?d" opens the query string so the "&levelId" parameters that follow
			// stay well formed.
			if (isLoggedIn) {
				urlString += "?fbtoken=" + Globals.urlEncode(WordRig.wr.loginManager.getToken());
			} else {
				urlString += "?d";
			}
			// Hashes [a, b] append "&levelId0=a&levelId1=b".
			int i = 0;
			for (String hash : levelHashes) {
				Gdx.app.debug("ScoreManager", hash);
				urlString += "&levelId" + i + "=" + Globals.urlEncode(hash);
				i++;
			}
			result = Globals.getUrl(urlString);
			if (result == null) {
				failed();
				return false;
			}
			synchronized (localScores) {
				// Every cache in the batch gets update() once a response arrives, even if the body
				// is empty or later fails to parse.
				for (String hash : levelHashes) {
					localScores.get(hash).update();
				}
			}
			if ("".equals(result)) {
				Gdx.app.debug("ScoreManager", "No scores received.");
				return true;
			}
			JsonValue v = Globals.json.parse(result);
			// Response elements pair with the hashes by position; extra elements are ignored and
			// hashes without an element keep their old scores.
			Iterator<String> hashi = levelHashes.iterator();
			for (JsonValue scorearr : v) {
				if (!hashi.hasNext()) {
					// already got all scores
					break;
				}
				String levelHash = hashi.next();
				quantiles.clear();
				for (JsonValue jquantile : scorearr.get("quantiles")) {
					quantiles.add(new Quantile(jquantile.getInt("percent"), jquantile.getInt("score")));
				}
				Collections.sort(quantiles);
				List<Score> storedScores;
				synchronized (localScores) {
					// Copied under the lock so the merge below works on a private list.
					storedScores = new ArrayList<Score>(getLocalScores(levelHash).scores);
				}

				// When logged out the stored list is passed back unchanged together with the fresh
				// quantiles.
				if (isLoggedIn) {
					scores.clear();

					for (JsonValue jscore : scorearr.get("scores")) {
						// Only entries flagged isPlayer get the current player's id; the rest get
						// "" rather than null, so every server-sourced score has a non-null id.
						String playerId = "";
						if (jscore.has("isPlayer")) {
							playerId = WordRig.wr.loginManager.getPlayerId();
						}
						Score score = new Score(jscore.getInt("score"), jscore.getString("name"), playerId, jscore.getString("bestWord"),
								levelHash, 0);
						scores.add(score);
					}

					// A level with neither scores nor quantiles keeps its old cache content and is
					// not written.
					if (scores.isEmpty() && quantiles.isEmpty()) {
						continue;
					}

					// remove old player scores
					Iterator<Score> scorei = storedScores.iterator();
					// Removes every entry with a non-null id, i.e. earlier server copies and the
					// player's reported scores; entries read from preferences without an id stay.
					while (scorei.hasNext()) {
						Score s = scorei.next();
						if (s.playerId != null) {
							scorei.remove();
						}
					}
					// add new player scores
					storedScores.addAll(scores);

					// add queued scores of the current player that are not yet submitted
					synchronized (submissionQueue) {
						for (Score s : submissionQueue) {
							if (s.playerId.equals(currentPlayerId) && s.levelHash.equals(levelHash)) {
								storedScores.add(s);
							}
						}
					}
					Collections.sort(storedScores);
				}

				synchronized (localScores) {
					localScores.get(levelHash).update(storedScores, quantiles);
					writeLocalScores(levelHash);
					if (WordRig.wr.menu.getCurrentMenuName() == Menu.MenuName.LEVEL) {
						// reload the level menu
						((LevelMenu) WordRig.wr.menu.getMenuInstance(Menu.MenuName.LEVEL)).scoresUpdated(levelHash);
					}
				}

			}

		} catch (Exception e) {
			WordRig.wr.handleException(e);
			Gdx.app.error("ScoreManager", "updateScores error: " + e.getMessage());
			return false;
		}
		Gdx.app.debug("ScoreManager", "Done.");
		System.out.println("Done");
		return true;
	}

	/**
	 * Synchronized on the manager, so only one run proceeds at a time; the 200 ms pause lets
	 * requests arriving together gather into one batch. Hashes leave the queue only after a
	 * successful fetch, and a failure ends the run until the next scheduled one.
	 */
	private synchronized void processRequestQueue() {
		Gdx.app.debug("ScoreManager", "processRequestQueue");
		List<String> batch = new LinkedList<String>();
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		while (true) {
			synchronized (requestQueue) {
				Gdx.app.debug("ScoreManager", "processRequestQueue. Size: " + requestQueue.size());
				if (requestQueue.isEmpty()) {
					return;
				}
				batch.addAll(requestQueue);
				// With 15 queued hashes the batch is cut to its first 9 in set iteration order; a
				// batch of 10 stays whole.
				if (batch.size() > 10) {
					batch = batch.subList(0, 9);
				}
			}
			if (!updateScores(batch, WordRig.wr.loginManager.getPlayerId())) {
				return;
			}
			synchronized (requestQueue) {
				requestQueue.removeAll(batch);
			}
			batch.clear();
		}
	}

	/**
	 * Peeks at the head under the lock but sends outside it, so reportScore can enqueue meanwhile;
	 * the score is removed and the persisted queue rewritten only after success or when the id is
	 * empty.
	 */
	private void processSubmissionQueue() {
		while (true) {
			Score score;
			synchronized (submissionQueue) {
				if (submissionQueue.isEmpty()) {
					return;
				}
				score = submissionQueue.get(0);
			}
			if (!"".equals(score.playerId)) {
				// not anonymous submission
				// anonymous scores are removed without being submitted
				if (!submitScore(score)) {
					return;
				}
			}
			synchronized (submissionQueue) {
				submissionQueue.remove(score);
				writeSubmissionQueue();
			}
		}
	}

	/**
	 * A miss loads and stores the cache, so later calls hit the map.
	 */
	private ScoreCache getLocalScores(String levelHash) {
		synchronized (localScores) {
			return localScores.containsKey(levelHash) ? localScores.get(levelHash) : loadLocalScores(levelHash);
		}
	}

	public ScoreCache getHighscores(String levelHash) {
		return getLocalScores(levelHash);
	}

	/**
	 * Unless a failure happened in the last five minutes, a stale cache asks for refreshes of
	 * index−8 to index+8, e.g. 12 to 28 for index 20.
	 */
	public ScoreCache getHighscores(String levelHash, int index) {
		ScoreCache cache = getLocalScores(levelHash);
		if (!hasFailed()) {
			// trigger update of the scores of neighboring levels
			if (cache.needsUpdate()) {
				LevelGenerator.updateScores(index - 8, index + 8);
			}
		}
		return cache;
	}

	/**
	 * Tries the Cache object under "LVL" plus hash, else builds a cache from preference entries
	 * under the same key. Callers must hold the localScores lock; the result is stored either way,
	 * so a miss is not reloaded.
	 */
	private ScoreCache loadLocalScores(String levelHash) {
		ScoreCache result = Cache.getObject("LVL" + levelHash, ScoreCache.class);
		if (result == null) {
			List<Score> scoreList = readScoreList("LVL" + levelHash, levelHash);
			result = new ScoreCache();
			result.scores.addAll(scoreList);
		}
		localScores.put(levelHash, result);
		return result;
	}

	private void writeLocalScores(String levelHash) {
		Cache.putObject("LVL" + levelHash, localScores.get(levelHash));
	}

	/**
	 * Removes entries key0, key1, … and their suffixed values, stopping at the first index whose
	 * bare name entry is missing.
	 */
	private void clearKey(String key) {
		int i = 0;
		String cKey = key + i;
		while (WordRig.wr.prefs.contains(cKey)) {
			WordRig.wr.prefs.remove(cKey + "SCORE");
			WordRig.wr.prefs.remove(cKey);
			WordRig.wr.prefs.remove(cKey + "WORD");
			WordRig.wr.prefs.remove(cKey + "HASH");
			WordRig.wr.prefs.remove(cKey + "INDEX");
			WordRig.wr.prefs.remove(cKey + "ID");

			i++;
			cKey = key + i;
		}
	}

	/**
	 * The name entry is always written ("" for null), so indices stay contiguous from 0 and
	 * readScoreList and clearKey stop at the right place; INDEX, ID and HASH are written only when
	 * present or requested.
	 */
	private void storeScoreList(Iterable<Score> scores, String key, boolean storeLevelHash) {
		clearKey(key);
		WordRig.wr.prefs.flush();
		int i = 0;
		for (Score s : scores) {
			String cKey = key + i;
			WordRig.wr.prefs.putInteger(cKey + "SCORE", s.score);
			if (s.playerName != null) {
				WordRig.wr.prefs.putString(cKey, s.playerName);
			} else {
				WordRig.wr.prefs.putString(cKey, "");
			}
			WordRig.wr.prefs.putString(cKey + "WORD", s.bestWord);
			if (s.levelIndex > 0) {
				WordRig.wr.prefs.putInteger(cKey + "INDEX", s.levelIndex);
			}
			if (s.playerId != null) {
				WordRig.wr.prefs.putString(cKey + "ID", s.playerId);
			}
			if (storeLevelHash) {
				WordRig.wr.prefs.putString(cKey + "HASH", s.levelHash);
			}
			i++;
		}
		WordRig.wr.prefs.flush();
	}

	/**
	 * A missing ID yields null; a given levelHash overrides any stored HASH; a missing INDEX reads
	 * as 0 from libGDX preferences.
	 */
	private List<Score> readScoreList(String key, String levelHash) {
		int score;
		String player;
		String playerId;
		String bestWord;
		String hash;
		int levelIndex;

		int i = 0;
		String cKey = key + i;
		List<Score> result = new ArrayList<Score>();
		while (WordRig.wr.prefs.contains(cKey)) {
			score = WordRig.wr.prefs.getInteger(cKey + "SCORE");
			player = WordRig.wr.prefs.getString(cKey);
			bestWord = WordRig.wr.prefs.getString(cKey + "WORD");
			playerId = null;
			if (WordRig.wr.prefs.contains(cKey + "ID")) {
				playerId = WordRig.wr.prefs.getString(cKey + "ID");
			}
			if (levelHash != null) {
				hash = levelHash;
			} else {
				hash = WordRig.wr.prefs.getString(cKey + "HASH");
			}
			levelIndex = WordRig.wr.prefs.getInteger(cKey + "INDEX");
			result.add(new Score(score, player, playerId, bestWord, hash, levelIndex));
			i++;
			cKey = key + i;
		}
		return result;
	}

	private void readSubmissionQueue() {
		submissionQueue = readScoreList("QUE", null);
	}

	private void writeSubmissionQueue() {
		storeScoreList(submissionQueue, "QUE", true);
	}

	/**
	 * Appends, persists and triggers submitJob under the lock, so the job cannot see the queue
	 * before the score is saved.
	 */
	private void addScoreToQueue(Score score) {
		synchronized (submissionQueue) {
			submissionQueue.add(score);
			writeSubmissionQueue();
			workers.execute(submitJob);
		}
	}

	/**
	 * An entry of the same player, matched by id or, for entries without an id, by name, with an
	 * equal or higher score keeps the new one out; lower entries are removed. Stored 120 and new
	 * 100 changes nothing; stored 80 and new 100 replaces 80 by 100 and re-sorts.
	 */
	public void reportScore(String levelHash, Score score) {
		if (score.playerName != null) {
			// remember last player name
			WordRig.wr.prefs.putString("LASTNAME", score.playerName);
			WordRig.wr.prefs.flush();
		}
		synchronized (localScores) {
			List<Score> lscores = getLocalScores(levelHash).scores;
			boolean higherScore = false;
			for (Iterator<Score> i = lscores.iterator(); i.hasNext();) {
				Score s = i.next();
				if (s.playerId != null && s.playerId.equals(score.playerId)) {
					if (s.score >= score.score) {
						higherScore = true;
					} else {
						i.remove();
					}
				} else if (s.playerId == null && s.playerName.equals(score.playerName)) {
					if (s.score >= score.score) {
						higherScore = true;
					} else {
						i.remove();
					}
				}
			}
			if (!higherScore) {
				lscores.add(score);
				Collections.sort(lscores);
				writeLocalScores(levelHash);
			}
		}
		if (score.playerId != null && !"".equals(score.playerId)) {
			// not anonymous submission
			addScoreToQueue(score);
		}
	}

	private void failed() {
		lastFailure = System.currentTimeMillis();
	}

	/**
	 * True for five minutes (300 000 ms) after the last failure.
	 */
	private boolean hasFailed() {
		return System.currentTimeMillis() < lastFailure + 5 * 60 * 1000;
	}
}
