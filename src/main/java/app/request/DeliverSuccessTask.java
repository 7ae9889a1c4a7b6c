/*
 * Runnable that RequestManager.deliverResult posts to the main looper to call onSuccess on the
 * listener.
 */
package app.request;

import com.sdk.callback.ResultListener;
import com.sdk.callback.SuccessListener;

class DeliverSuccessTask implements Runnable {

	final RequestManager owner;
	final ResultListener callback;

	DeliverSuccessTask(RequestManager manager, ResultListener resultListener) {
		owner = manager;
		callback = resultListener;
	}

	/**
	 * The SuccessListener cast depends on deliverResult checking the listener type before it posts
	 * this task.
	 */
	public void run() {
		RequestManager.tag = "";
		((SuccessListener)callback).onSuccess();
		RequestManager.status = -15;
		RequestManager.setStatusTimeout();
	}
}
