/*
 * Checks the init lifecycle on the dispatcher singleton. The completion is posted to the main
 * looper, and a second init reports the stored outcome. A restart message installs a new callback,
 * and a restart from another thread waits for the dispatcher's lock.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class InitTest extends SdkTestCase {

	@Test
	public void initReportsReadyOnMainLooperThenAlreadyInitialized() {
		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
		Recorder request = new Recorder();

		dispatcher.init(activity, "session-1", request);
		// Nothing has arrived before idle, so the completion is posted to the main looper rather
		// than called inline.
		assertEquals(Collections.emptyList(), request.calls);
		idle();
		assertEquals(Arrays.asList("complete 0 " + StringTable.getString(1)), request.calls);
		assertTrue(dispatcher.isReady());

		dispatcher.init(activity, "session-1", request);
		idle();
		assertEquals("complete 0 " + StringTable.getString(15), request.calls.get(1));
	}

	@Test
	public void emptySessionIsRefusedThenAlreadyFailed() {
		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
		Recorder request = new Recorder();

		// An empty session makes the core refuse init, so the reply has a nonzero code with text 3
		// and the dispatcher is not ready.
		dispatcher.init(activity, "", request);
		idle();
		assertEquals(1, request.calls.size());
		assertFalse(request.calls.get(0).startsWith("complete 0 "));
		assertTrue(request.calls.get(0).endsWith(StringTable.getString(3)));
		assertFalse(dispatcher.isReady());

		dispatcher.init(activity, "session-1", request);
		idle();
		assertEquals("complete -1 already failed", request.calls.get(1));
	}

	@Test
	public void restartMessageReinitialisesAndRetiresOldCallback() {
		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
		dispatcher.init(activity, "session-1", null);
		Handler.Callback first = dispatcher.callback;

		// Sending 900001 through the first callback makes the dispatcher install a new callback
		// and end up ready again.
		new Handler(Looper.getMainLooper(), first).sendEmptyMessage(900001);
		idle();
		Handler.Callback second = dispatcher.callback;
		assertNotSame(first, second);
		assertTrue(dispatcher.isReady());

		// The retired callback ignores the same message, so the second callback stays in place.
		first.handleMessage(Message.obtain(null, 900001));
		assertSame(second, dispatcher.callback);
	}

	@Test
	public void restartWaitsForAThreadHoldingTheLock() throws Exception {
		RequestDispatcher dispatcher = RequestDispatcher.getInstance();
		dispatcher.init(activity, "session-1", null);
		Thread restart = new Thread(dispatcher::restartIfReady);

		// While this thread holds the lock, restartIfReady cannot move the state from 2; the 200
		// ms join only gives it time to try.
		synchronized (dispatcher.lock) {
			restart.start();
			restart.join(200);
			assertEquals(2, dispatcher.state);
		}
		restart.join();
		assertTrue(dispatcher.isReady());
	}
}
