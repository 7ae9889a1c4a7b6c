/*
 * Moves the dispatcher out of its init state. A failed library load or a nonzero core result gives
 * state 3, and a zero result gives state 2. In every case the waiting tasks are completed first;
 * only on success is the queue then flushed.
 */
package app.request;

import android.os.Handler;
import android.os.Looper;

/**
 * Initialises the native core for the dispatcher. init runs it in state 1 while holding the
 * dispatcher's lock.
 */
class InitTask {

	final RequestDispatcher owner;
	final String sessionId;

	InitTask(RequestDispatcher dispatcher, String sessionId) {
		owner = dispatcher;
		this.sessionId = sessionId;
	}

	void runSync() {
		if (!owner.loadNativeLibrary()) {
			owner.state = 3;
			owner.completeActiveTasks(-1, StringTable.getString(0));
			return;
		}

		// A new callback each run: the previous one then ignores its messages.
		owner.callback = new DispatchHandler(owner);
		int code = new StringTable().init(owner.context, sessionId,
				new Handler(Looper.getMainLooper(), owner.callback));

		if (code == 0) {
			owner.state = 2;
			owner.completeActiveTasks(0, StringTable.getString(1));
			// Runs after state is 2 and the ready replies are sent, so queued dispatches are
			// replayed only once the core is up.
			owner.flushQueue();
		} else {
			owner.state = 3;
			owner.completeActiveTasks(code, StringTable.getString(3));
		}
	}
}
