/*
 * Starts the game from an instance state holding a level string that cannot be rebuilt. It then
 * waits for an error log entry whose throwable passed through WordRig.restoreState, and finally
 * checks that the main menu shows with no level kept.
 */
package de.obterel.wordrig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Log;

import de.obterel.wordrig.device.Device;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.MenuGameTest;
import de.obterel.wordrig.state.GameStateLevel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.function.Supplier;

/** WordRig.handleException -> MainActivity -> Crashlytics (stand-in). */
public class ExceptionReportTest extends MenuGameTest {

	@Test
	public void levelThatCannotBeRebuiltIsReportedAndTheMenuShown() throws Exception {
		GameStateLevel broken = new GameStateLevel();
		broken.levelHash = "0123";
		broken.storedLevel = "not a level"; // no drill head, no rows to drill
		Bundle saved = new Bundle();
		StateMarshalling.persistState(broken, saved);

		device = Device.start(saved);
		assertTrue(device.waitFor(() -> WordRig.wr != null && WordRig.wr.state != null, 10000));
		WordRig wr = WordRig.wr;
		// WordRig hands its exceptions to the activity, which passes them to Crashlytics.
		assertTrue(get(wr, "exceptionHandler") == device.activity);
		// Polls the log on every check, since the report arrives from another thread after start;
		// only entries whose throwable came from restoreState count, so other errors logged under
		// the same tag do not satisfy the wait.
		Supplier<LogItem> report = () -> {
			for (LogItem item : ShadowLog.getLogsForTag("Crashlytics"))
				if (item.throwable != null && thrownWhileRestoring(item.throwable))
					return item;
			return null;
		};
		assertTrue("reported to Crashlytics", device.waitFor(() -> report.get() != null, 20000));
		assertEquals(Log.ERROR, report.get().type);
		// The failed restore must end in the menu state, with wr.level left null.
		assertTrue(device.waitFor(() -> wr.state.state == StateMachine.State.MENU, 5000));
		waitForMenu(MenuName.MAIN);
		assertNull(wr.level);
	}

	/**
	 * Matches class and method name anywhere in the trace, so an exception thrown deeper in a call
	 * made from restoreState still counts.
	 */
	private static boolean thrownWhileRestoring(Throwable t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getClassName().equals(WordRig.class.getName()) && e.getMethodName().equals("restoreState"))
				return true;
		return false;
	}
}
