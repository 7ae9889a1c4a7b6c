/*
 * Handler callback bound to RequestDispatcher that turns message codes into restarts. It acts only
 * when the dispatcher's callback field holds this same instance. Codes 900001 and 900003 call
 * restartIfReady, which restarts initialization only from the ready state 2. Codes 900000, 900002
 * and any other code make no dispatcher call.
 */
package app.request;

import android.os.Handler;
import android.os.Message;

class DispatchHandler implements Handler.Callback {

	final RequestDispatcher owner;

	DispatchHandler(RequestDispatcher dispatcher) {
		owner = dispatcher;
	}

	public boolean handleMessage(Message msg) {
		// Ignores null messages and any instance that is not the dispatcher's current callback.
		if ((owner.callback != this) || (msg == null)) {
			return false;
		}

		RequestDispatcher.setLastTagValue();
		RequestDispatcher.lastTag = "YObVO8rXFNZitaj";

		switch (msg.what) {
		case 900001:

			RequestDispatcher.clearLastText();
			RequestDispatcher.lastResult = "";

			owner.restartIfReady();

			RequestDispatcher.clearLastResult();
			RequestDispatcher.lastError = null;

			RequestDispatcher.lastDelay = -41L;
			RequestDispatcher.clearLastText();
			RequestDispatcher.setLastFlag();

			break;

		case 900002:

			RequestDispatcher.lastTag = "qwKceRIBamZtg";
			RequestDispatcher.setLastIdValue();
			RequestDispatcher.setLastTagValue();

			RequestDispatcher.setLastPathValue();
			RequestDispatcher.clearLastHost();

			break;

		case 900003:

			RequestDispatcher.clearLastTag();
			RequestDispatcher.setLastStepAlt();

			RequestDispatcher.lastId = "oE1XcVqsphuvtkbd";
			
			owner.restartIfReady();
			
			RequestDispatcher.lastId = "eZ5fM5t1yZG5Q4";
			RequestDispatcher.setLastIdValue();

			break;

		case 900000:

			RequestDispatcher.setLastDelay();
			RequestDispatcher.clearLastError();
			RequestDispatcher.clearLastId();
		}

		RequestDispatcher.lastCode = 14L;
		RequestDispatcher.setLastCode();

		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}
}
