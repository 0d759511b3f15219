/*
 * Points the HTTP proxy at a port that refuses connections so that score requests fail. It then
 * checks that a failed request is remembered, so stale previews afterwards add nothing to the
 * queue. The proxy system properties are JVM-wide, so they are saved before each test and restored
 * after it.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import de.obterel.wordrig.device.ScoreServer;

/**
 * With the score server unreachable, a failed request is remembered, so stale level
 * previews don't queue another score update.
 */
public class ScoreFailureTest extends LevelTest {

	private String proxyHost, proxyPort;

	@Before
	public void rememberProxy() {
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
	}

	@After
	public void restoreProxy() {
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		// A property that was absent before the test is cleared, because System.setProperty
		// rejects a null value.
		if (value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	private static long logged(String text) {
		// Counts every line under the ScoreManager tag that contains the text, so counts add up
		// over the whole test.
		return ShadowLog.getLogsForTag("ScoreManager").stream().filter(l -> l.msg.contains(text)).count();
	}

	@Test
	public void aFailedRequestKeepsStalePreviewsFromQueueingUpdates() throws Exception {
		// No score server: the address the game reaches it through refuses connections.
		ScoreServer gone = ScoreServer.start();
		gone.useAsProxy();
		gone.stop();

		WordRig wr = startToMenu();
		// The main menu queued the scores of the levels around the current one. The request job
		// (run at once, and every minute) asks the server for them and fails; processRequestQueue
		// holds the manager's lock until a request running in the background has returned.
		long queued = logged("added to queue");
		assertTrue(queued > 0);
		wr.scoreManager.requestJob.run();
		// Taking the manager's monitor waits until processRequestQueue has released it, so the
		// failure's log line exists before it is counted.
		synchronized (wr.scoreManager) {
			assertTrue(logged("Score update") > 0);
		}

		// Previews of levels all over the range, whose cached scores are stale, ask for their
		// highscores: nothing more is queued.
		onGl(() -> {
			// Levels 8 and 30 lie far from the current level, whose neighbours the main menu has
			// already queued.
			for (int i : new int[] { 8, 30 }) {
				String hash = LevelGenerator.generateLevel(i).getLevelHash();
				assertTrue(wr.scoreManager.getHighscores(hash, i).needsUpdate());
			}
		});
		// An unchanged count shows that neither preview added to the queue.
		assertEquals(queued, logged("added to queue"));
	}
}
