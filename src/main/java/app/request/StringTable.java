/*
 * Holds the SDK's fixed texts by position and declares the two native entry points. getString
 * indexes the array directly, so an index outside 0 to 15 throws ArrayIndexOutOfBoundsException.
 * The unused slots 4, 7, 10, 13 and 14 return null.
 */
package app.request;

import android.content.Context;
import android.os.Handler;

/**
 * The SDK's texts by index, and the calls into its native core (libedjax).
 */
class StringTable {

	/**
	 * Callers and tests refer to texts only by index, so inserting or removing an entry shifts the
	 * meaning of every later index.
	 */
	private static final String[] TEXTS = {
		"native core not loaded",	// 0: InitTask, the library failed to load
		"initialized",	// 1: InitTask, the core is ready
		"SDK not ready",	// 2: login before init has finished
		"native core init failed",	// 3: InitTask, the core refused init
		null,
		"request failed",	// 5: a dispatch that threw
		"too many requests, try again later",	// 6: login throttled
		null,
		"login failed, please try again",	// 8: notice shown as a toast
		"service busy, please wait",	// 9: notice shown as a toast
		null,
		"token",	// 11: JSON key of the login token
		"unknown error",	// 12: error reply with no text
		null,
		null,
		"already initialized",	// 15: init when already ready
	};

	static String getString(int index) {
		return TEXTS[index];
	}

	/**
	 * Hands a request payload to the native core. payload[0] is the request code; the core
	 * replies through the Handler in the payload. Null for a code that the core does not serve.
	 */
	native Object execute(Object[] payload);

	/**
	 * Starts the native core. The core posts its own messages to handler. Returns 0 on success.
	 */
	native int init(Context context, String sessionId, Handler handler);
}
