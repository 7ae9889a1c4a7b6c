package app.request;

import com.sdk.callback.ResultListener;
import com.sdk.callback.SuccessListener;

class DeliverMessageTask implements Runnable {

	final RequestManager owner;
	final ResultListener callback;
	final String resultJson;

	DeliverMessageTask(RequestManager manager,
			ResultListener resultListener, String resultJson) {
		owner = manager;
		callback = resultListener;
		this.resultJson = resultJson;
	}

	/**
	 * The cast holds because deliverMessage posts this only for SuccessListener instances.
	 * resultJson is null if msg.obj was null.
	 */
	public void run() {
		RequestManager.setStatusIdle();
		RequestManager.setTagError();
		((SuccessListener) callback).onMessage(resultJson);
		RequestManager.setStatusDone();
	}
}
