/*
 * Signs in and out through the main menu's login button and checks scores against a local score
 * server started for each test. serverAndAccount starts the server, routes the app's HTTP through
 * it and sets the account the sign-in uses as system properties. signOutAndStopServer undoes all
 * of it, so no test leaves a session, player id or proxy behind. Game calls run on the GL thread
 * through onGlThread. Every check of work done by sign-in, submission or fetching goes through
 * device.waitFor, since that work finishes on other threads.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.facebook.Session;
import com.facebook.SessionState;

import de.obterel.wordrig.cache.Cache;
import de.obterel.wordrig.device.ScoreServer;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.login.AbstractLoginManager.LoginState;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.LevelPreview;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.scores.Quantile;
import de.obterel.wordrig.scores.ScoreCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

/** Signing in through the Facebook stand-in and the scores kept by the score server stand-in. */
public class SignInAndScoresTest extends GameTest {

	/**
	 * The account id: the expected player id, the token "token-1001" and the queued QUE0ID are all
	 * built from it.
	 */
	private static final String ID = "1001";
	private ScoreServer server;

	@Before
	public void serverAndAccount() {
		server = ScoreServer.start();
		// signOutAndStopServer clears http.proxyHost and http.proxyPort after each test;
		// serverBatch goes past them with Proxy.NO_PROXY.
		server.useAsProxy();
		System.setProperty("facebook.user.id", ID);
		System.setProperty("facebook.user.name", "Anna Schmidt");
		// The stand-in's active session is static and Robolectric reuses the class loader: start
		// as a fresh process does, with none.
		Session.setActiveSession(null);
	}

	@After
	public void signOutAndStopServer() {
		// Logs out only when a game was started: a test that failed before that has no device or
		// game, and logging out would throw.
		if (device != null && WordRig.wr != null && WordRig.wr.scoreManager != null) {
			WordRig.wr.loginManager.logOut(); // clears the static player id for later tests
		}
		Session.setActiveSession(null);
		server.stop();
		for (String p : new String[] { "http.proxyHost", "http.proxyPort", "facebook.user.id", "facebook.user.name" })
			System.clearProperty(p);
	}

	@Test
	public void signInAndOutFromTheMainMenu() throws Exception {
		WordRig wr = startToMenu();
		assertEquals(wr.i18b.get("signin"), loginLabel());

		signIn();
		assertEquals(ID, wr.loginManager.getPlayerId());
		// Only the first word of the configured full name is kept as the player name.
		assertEquals("Anna", wr.loginManager.getPlayerName());
		assertEquals("token-" + ID, wr.loginManager.getToken());

		// The same button now signs out; the wait watches its label switch back.
		tapLoginButton();
		assertTrue(device.waitFor(() -> wr.i18b.get("signin").equals(loginLabel()), 5000));
		assertEquals(SessionState.CLOSED, Session.getActiveSession().getState());
		assertEquals(LoginState.LOGGEDOUT, wr.loginManager.getState());

		System.clearProperty("facebook.user.id"); // no account: the login fails
		tapLoginButton();
		// With no user id the session ends in CLOSED_LOGIN_FAILED, and the button keeps its
		// sign-in label.
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
		assertFalse(wr.loginManager.isLoggedIn());
		assertEquals(wr.i18b.get("signin"), loginLabel());
	}

	@Test
	public void completedLevelIsSubmittedAndStaysQueuedWhileTheServerIsDown() throws Exception {
		WordRig wr = startToMenu();
		signIn();
		String first = completeLevel(1, 450);
		String sent = "{\"score\":450,\"name\":\"Anna Schmidt\",\"bestWord\":\"DRILL\",\"isPlayer\":true}";
		// Waits for both: the server's answer holds exactly this JSON, with isPlayer true because
		// serverBatch asks with this account's token, and the QUE0 entry is gone.
		assertTrue(device.waitFor(() -> serverBatch(first).contains(sent) && !wr.prefs.contains("QUE0"), 5000));

		server.stop();
		// With the server stopped, the level 2 submission can't be delivered, even by the retry
		// below. It stays in the QUE0 entries: score 380, the level hash, the player id and index
		// 2.
		String second = completeLevel(2, 380);
		wr.scoreManager.submitJob.run(); // the retry the workers run every minute
		assertEquals(380, wr.prefs.getInteger("QUE0SCORE"));
		assertEquals(second, wr.prefs.getString("QUE0HASH"));
		assertEquals(ID, wr.prefs.getString("QUE0ID"));
		assertEquals(2, wr.prefs.getInteger("QUE0INDEX"));

		server.restart();
		wr.scoreManager.submitJob.run();
		assertFalse(wr.prefs.contains("QUE0"));
		assertTrue(serverBatch(second).contains("\"score\":380"));
	}

	@Test
	public void levelMenuShowsTheServersHighscoresAndQuantiles() throws Exception {
		WordRig wr = startToMenu();
		String hash = onGlThread(() -> LevelGenerator.getLevelHash(1));
		server.submit(hash, "2002", "Olga", 500, "QUARTZ", 1);
		server.submit(hash, ID, "Anna Schmidt", 300, "RIG", 1);
		// The cache object for level 1; the level menu's preview is later checked to hold this
		// very instance.
		ScoreCache cache = wr.scoreManager.getHighscores(hash);
		// The menus' first fetches, signed out, bring only the quantiles. Sign in once they are all
		// done: a batch still in flight would mark its levels fetched for the signed-in player.
		ThreadPoolExecutor workers = (ThreadPoolExecutor) wr.scoreManager.workers;
		// lastUpdate above 0 shows the first fetch has answered; no active worker shows no batch
		// is still in flight.
		assertTrue(device.waitFor(() -> cache.lastUpdate > 0 && workers.getActiveCount() == 0, 5000));
		signIn();
		assertTrue(device.waitFor(() -> cache.scores.size() == 2, 5000));

		tapWorld(0.5f, RG.screenHeight - 0.6f + 0.075f); // Play
		assertTrue(device.waitFor(() -> wr.menu.getCurrentMenuName() == MenuName.LEVEL, 5000));
		LevelPreview shown = (LevelPreview) field(wr.menu.getMenuInstance(MenuName.LEVEL), "background");
		assertEquals(1, ((LevelMenu) wr.menu.getMenuInstance(MenuName.LEVEL)).getCurrentLevel());
		assertSame(cache, shown.highscores);
		assertScores(shown.highscores);
		// The scores are also written to Preferences under LVL plus the hash and read back through
		// Cache.
		assertScores(Cache.getObject("LVL" + hash, ScoreCache.class)); // kept in Preferences

		// Equal scores: the player's own sorts first, others are equal whichever way compared.
		Score olga = cache.scores.get(0), bert = new Score(500, "Bert", "", "ORE", hash, 0), own = new Score(500, "Anna", ID, "RIG", hash, 0);
		assertEquals(0, olga.compareTo(bert));
		assertEquals(0, bert.compareTo(olga));
		assertTrue(own.compareTo(olga) < 0 && olga.compareTo(own) > 0);
	}

	@Test
	public void serverProgressUnlocksLevelsOnAFreshInstall() throws Exception {
		server.submit("some-level", ID, "Anna Schmidt", 100, "RIG", 12);
		WordRig wr = startToMenu();
		// Nothing is stored locally yet, so the unlock below can only come from the server.
		assertFalse(wr.prefs.contains("HIGHESTCOMPLETEDLEVEL"));
		assertTrue(wr.levelAccess.isLocked(3));
		signIn();
		assertTrue(device.waitFor(() -> !wr.levelAccess.isLocked(14), 15000)); // polled 2 s after loading, then every 10 s
		assertTrue(wr.levelAccess.isLocked(15));
	}

	/** Olga's 500 above the player's own 300; quantiles by nearest rank of {300, 500}. */
	private static void assertScores(ScoreCache c) {
		assertEquals("Olga", c.scores.get(0).playerName);
		assertEquals("QUARTZ", c.scores.get(0).bestWord);
		assertEquals(ID, c.scores.get(1).playerId);
		assertEquals(300, c.scores.get(1).score);
		// Nearest rank with n = 2 takes the score at rank ceil(p/100 × 2). 50 gives rank 1, so
		// 300. 70 gives ceil(1.4) = 2, so 500. 90 and 99 give ceil(1.8) and ceil(1.98), both 2, so
		// 500.
		int[][] expected = { { 50, 300 }, { 70, 500 }, { 90, 500 }, { 99, 500 } };
		assertEquals(expected.length, c.quantiles.size());
		for (int i = 0; i < expected.length; i++) {
			Quantile q = c.quantiles.get(i);
			assertEquals(expected[i][0], q.percent);
			assertEquals(expected[i][1], q.score);
		}
	}

	private void tapLoginButton() {
		tapWorld(0.5f, RG.screenHeight - 1.1f + 0.075f);
	}

	private void signIn() {
		tapLoginButton();
		assertTrue(device.waitFor(() -> WordRig.wr.i18b.get("signout").equals(loginLabel()), 5000));
		assertEquals(LoginState.LOGGEDIN, WordRig.wr.loginManager.getState());
	}

	private String loginLabel() {
		// field looks only at fields declared by the object's own class, not its superclasses,
		// unlike MenuGameTest.get.
		return (String) field(field(WordRig.wr.menu.getMenuInstance(MenuName.MAIN), "loginButton"), "label");
	}

	/** Completes the level as the game does at the end of a level, with a score built like LevelRenderer.completed's. */
	private String completeLevel(int index, int points) throws Exception {
		// Runs on the GL thread and builds the score from the current login's id and name, the
		// word DRILL and the new level's hash and index. The returned hash is what serverBatch
		// asks for.
		return onGlThread(() -> {
			WordRig wr = WordRig.wr;
			wr.newLevel(index);
			Score score = new Score(points, wr.loginManager.getPlayerName(), wr.loginManager.getPlayerId(), "DRILL",
					wr.level.getLevelHash(), wr.currentLevel);
			wr.levelCompleted(score);
			return score.levelHash;
		});
	}

	/**
	 * Posts the job to the GL thread and waits up to 5 s for its result; an exception it throws
	 * goes into the same slot and is rethrown here. A job that returns null leaves the slot empty,
	 * so the wait times out and the assertion fails.
	 */
	private <T> T onGlThread(Callable<T> job) throws Exception {
		AtomicReference<Object> result = new AtomicReference<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.set(job.call());
			} catch (Exception e) {
				result.set(e);
			}
		});
		assertTrue(device.waitFor(() -> result.get() != null, 5000));
		if (result.get() instanceof Exception)
			throw (Exception) result.get();
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	/** The server's batch answer for one level, asked for as the signed-in account. */
	private String serverBatch(String hash) {
		try {
			URL url = new URL("http://127.0.0.1:" + server.port() + "/getscoresbatchquant.php?fbtoken=token-" + ID + "&levelId0=" + hash);
			try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any I/O failure becomes an AssertionError, so serverBatch can be called inside a
			// waitFor condition. A refused connection fails the test at once rather than being
			// retried.
			throw new AssertionError(e);
		}
	}

	private static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
