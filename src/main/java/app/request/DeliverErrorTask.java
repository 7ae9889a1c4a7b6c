/*
 * Runnable that RequestManager.deliverError posts to the main looper, passing the stored error
 * code and message to the listener's onResult on the main thread.
 */
package app.request;

import com.sdk.callback.ResultListener;

class DeliverErrorTask implements Runnable {

	final RequestManager owner;

	final ResultListener callback;

	final int code;

	final String message;

	DeliverErrorTask(RequestManager manager, ResultListener resultListener,
			int code, String message) {
		owner = manager;
		callback = resultListener;
		this.code = code;
		this.message = message;
	}

	public void run() {
		
		RequestManager.setStatusCode();
		// callback is never null here, because deliverError returns before posting when the
		// listener is null.
		callback.onResult(code, message);
		
		RequestManager.setStatusSuccess();
		RequestManager.clearTagValue();
		RequestManager.status = 17;
	}
}
