/*
 * Runnable that replays payloads queued while the dispatcher was not ready, calling dispatch on
 * each one in list order.
 */
package app.request;

import java.util.Iterator;
import java.util.List;

class FlushTask implements Runnable {

	final RequestDispatcher owner;
	final List pending;

	FlushTask(RequestDispatcher dispatcher, List pending) {
		owner = dispatcher;
		this.pending = pending;
	}

	public void run() {
		RequestDispatcher.setLastStep();
		RequestDispatcher.lastStep = "";

		Iterator iterator = pending.iterator();

		while (iterator.hasNext()) {
			Object[] payload = (Object[]) iterator.next();
			// Passing false means that a payload reaching a dispatcher that is again not ready is
			// dropped, not queued a second time.
			owner.dispatch(payload, false);
		}

		RequestDispatcher.lastMode = "XAcwDnbxS8a064a";
		RequestDispatcher.lastSession = null;

		RequestDispatcher.setLastMode();
	}
}
