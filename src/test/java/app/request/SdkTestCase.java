/*
 * Before each test, nulls the static instance field of RequestDispatcher and RequestManager by
 * reflection so getInstance builds them anew. It also builds a set-up Activity to pass as context.
 * idle runs every task queued on the main looper, which is how tests make posted callbacks arrive.
 */
package app.request;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sdk.callback.QueuedRequest;
import com.sdk.callback.SuccessListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One Robolectric config for every test class, so one sandbox loads the native stand-in once.
 * Each test starts on new SDK singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

	Activity activity;

	@Before
	public void resetSdk() throws Exception {
		for (Class<?> singleton : new Class<?>[] { RequestDispatcher.class, RequestManager.class }) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			// The null target works because the field is static; this relies on each class naming
			// its field instance.
			instance.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Delivers everything posted to the main looper so far, such as DeliverCompletionTask runs and
	 * Handler replies.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records every callback the SDK makes, in order, as text. */
	static class Recorder implements SuccessListener, QueuedRequest {
		final List<String> calls = new ArrayList<>();

		public void onComplete(int code, String message) {
			calls.add("complete " + code + " " + message);
		}

		public void onResult(int code, String message) {
			calls.add("result " + code + " " + message);
		}

		public void onSuccess() {
			calls.add("success");
		}

		public void onMessage(String message) {
			calls.add("message " + message);
		}
	}
}
