/*
 * Runs as a Runnable that writes several RequestDispatcher statics and then hands the stored code
 * and message to the request's onComplete. Any Throwable raised inside the try, including one from
 * onComplete, ends in the catch.
 */
package app.request;

import com.sdk.callback.QueuedRequest;

class DeliverCompletionTask implements Runnable {

	final RequestDispatcher owner;
	final QueuedRequest request;
	/**
	 * 0 means success and any other value a failure; InitTask passes -1 when the library fails to
	 * load, or the core's own nonzero code when init is refused.
	 */
	final int code;
	final String message;

	DeliverCompletionTask(RequestDispatcher dispatcher, QueuedRequest request,
			int code, String message) {
		owner = dispatcher;
		this.request = request;
		this.code = code;
		this.message = message;
	}

	/**
	 * Runs on the main looper. request is never null because notifyTaskComplete returns early on
	 * null. Exceptions thrown by onComplete are caught and dropped, so a failing callback cannot
	 * propagate into the looper.
	 */
	public void run() {

		RequestDispatcher.lastPath = null;
		RequestDispatcher.lastHost = "";
		RequestDispatcher.setLastCode();

		RequestDispatcher.lastText = "";
		RequestDispatcher.clearLastSession();

		try
		{
			RequestDispatcher.setLastTagValue();
			RequestDispatcher.lastTag = "YObVO8rXFNZitaj";
			
			RequestDispatcher.setLastDelay();
			RequestDispatcher.clearLastError();
			RequestDispatcher.clearLastId();
			
			request.onComplete(code, message);

			RequestDispatcher.clearLastText();
			RequestDispatcher.lastResult = "";
		} catch (Throwable throwable) {
			RequestDispatcher.clearLastResult();
			RequestDispatcher.lastError = null;
		}
	}
}
