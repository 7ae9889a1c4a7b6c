/*
 * Drives logins through RequestManager and checks what each listener receives. The cases are the
 * result JSON followed by success, the error codes for a not-ready SDK, a refused token and a
 * throttled repeat, and the replay of a dispatch queued before init. loginResult asserts the
 * success shape and returns the parsed JSON.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import app.invoke.Invoker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginTest extends SdkTestCase {

	private JSONObject loginResult(Recorder listener) throws Exception {
		assertEquals(2, listener.calls.size());
		assertTrue(listener.calls.get(0).startsWith("message "));
		assertEquals("success", listener.calls.get(1));
		return new JSONObject(listener.calls.get(0).substring("message ".length()));
	}

	@Test
	public void loginAfterInitDeliversResultThenSuccess() throws Exception {
		RequestDispatcher.getInstance().init(activity, "session-1", null);
		Recorder listener = new Recorder();

		RequestManager.getInstance().requestLogin(activity, "player-token", listener);
		idle();
		JSONObject result = loginResult(listener);
		assertEquals("player-token", result.getString(StringTable.getString(11)));
		assertEquals("session-1", result.getString("session"));

		// lastRequestTime is reset by reflection so the second login is not throttled, unlike the
		// -1001 case in loginErrorPaths.
		Field lastRequestTime = RequestManager.class.getDeclaredField("lastRequestTime");
		lastRequestTime.setAccessible(true);
		lastRequestTime.setLong(RequestManager.getInstance(), 0L);
		List<String> plain = new ArrayList<>();
		// A plain ResultListener has no success callbacks, so a good login leaves its list empty.
		RequestManager.getInstance().requestLogin(activity, "player-token",
				(code, message) -> plain.add(code + " " + message));
		idle();
		assertEquals(Collections.emptyList(), plain);
	}

	@Test
	public void loginWithSessionKeepsPayloadAndReplacesToken() throws Exception {
		RequestDispatcher.getInstance().init(activity, "session-1", null);
		Recorder listener = new Recorder();

		// The session JSON's other fields survive, while its token value is replaced by the given
		// token.
		RequestManager.getInstance().requestLoginWithSession(activity, "player-token",
				"{\"level\":7,\"" + StringTable.getString(11) + "\":\"old\"}", listener);
		idle();
		JSONObject result = loginResult(listener);
		assertEquals(7, result.getInt("level"));
		assertEquals("player-token", result.getString(StringTable.getString(11)));
	}

	@Test
	public void loginErrorPaths() {
		Recorder listener = new Recorder();
		RequestManager.getInstance().requestLogin(activity, "player-token", listener);
		idle();
		// -2001 with text 2 comes from logging in before any init.
		assertEquals(Arrays.asList("result -2001 " + StringTable.getString(2)), listener.calls);

		RequestDispatcher.getInstance().init(activity, "session-1", null);
		listener.calls.clear();
		// An empty token fails with a nonzero code and also shows text 8 as a toast.
		RequestManager.getInstance().requestLogin(activity, "", listener);
		idle();
		assertEquals(1, listener.calls.size());
		assertTrue(listener.calls.get(0).startsWith("result "));
		assertFalse(listener.calls.get(0).startsWith("result 0 "));
		assertEquals(StringTable.getString(8), ShadowToast.getTextOfLatestToast());

		// Repeating right after the previous attempt, with lastRequestTime not reset, is throttled
		// with -1001.
		RequestManager.getInstance().requestLogin(activity, "player-token", listener);
		idle();
		assertEquals("result -1001 " + StringTable.getString(6), listener.calls.get(1));
	}

	@Test
	public void queuedDispatchIsReplayedAfterInitAndInvokerNeedsReady() throws Exception {
		List<Integer> replies = Collections.synchronizedList(new ArrayList<>());
		// Follows execute's layout: the request code, a context, JSON carrying a token, and the
		// Handler that gets the replies.
		Object[] payload = { 200010, activity, "{\"" + StringTable.getString(11) + "\":\"t\"}",
				new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)) };

		// Before init, invoke returns null, and dispatch with true queues the payload, also
		// returning null.
		assertNull(Invoker.invoke(payload, false));
		assertNull(RequestDispatcher.getInstance().dispatch(payload, true));
		RequestDispatcher.getInstance().init(activity, "session-1", null);
		// Polls up to 100 times with a 20 ms sleep, about 2 seconds in all, until both replies
		// have arrived.
		for (int i = 0; i < 100 && replies.size() < 2; i++) {
			Thread.sleep(20);
			idle();
		}
		// The replayed request produces two replies, 200012 before 200011.
		assertEquals(Arrays.asList(200012, 200011), replies);

		// Once the dispatcher is ready, the same invoke returns a result and adds two more
		// replies.
		assertNotNull(Invoker.invoke(payload, false));
		idle();
		assertEquals(4, replies.size());
	}
}
