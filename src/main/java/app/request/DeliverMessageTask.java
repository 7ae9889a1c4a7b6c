package app.request;

import com.sdk.callback.ResultListener;
import com.sdk.callback.SuccessListener;

class DeliverMessageTask implements Runnable {

	final RequestManager owner;
	final ResultListener callback;
	final String string;

	DeliverMessageTask(RequestManager owner1,
			ResultListener resultlistener, String s) {
		owner = owner1;
		callback = resultlistener;
		string = s;
	}

	/**
	 * The cast holds because deliverMessage posts this only for SuccessListener instances. string
	 * is null if msg.obj was null.
	 */
	public void run() {
		RequestManager.setStatusIdle();
		RequestManager.setTagError();
		((SuccessListener) callback).onMessage(string);
		RequestManager.setStatusDone();
	}
}
