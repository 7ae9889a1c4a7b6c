/*
 * Singleton that sends login requests. requestLoginWithSession checks that the dispatcher is
 * ready, allows at most one request per 10 seconds and builds a JSON body holding the trust token.
 * It then dispatches the body with code 200010 and a main-looper Handler whose ResponseHandler
 * maps replies back to the listener. Every listener call is posted to the main looper through
 * deliverError, deliverResult or deliverMessage.
 */
package app.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sdk.callback.ResultListener;
import com.sdk.callback.SuccessListener;

import org.json.JSONObject;

public class RequestManager {
	static int status;
	static String tag;

	private static RequestManager instance = new RequestManager();
	private long lastRequestTime = 0L;

	private RequestManager() {
		tag = "";
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * Same as requestLoginWithSession with no extra payload, so the body holds only the trust
	 * token.
	 */
	public void requestLogin(Activity activity, String trustToken, ResultListener resultListener) {
		setStatusCode();
		requestLoginWithSession(activity, trustToken, null, resultListener);
		setStatusSuccess();
		clearTagValue();
	}

	/**
	 * Synchronized on the instance, so the throttle check and the update of lastRequestTime happen
	 * together across threads.
	 */
	public synchronized void requestLoginWithSession(Activity activity, String trustToken, String payload, ResultListener resultListener) {
		status = 0x11;
		
		// When the dispatcher is not ready, the listener gets error -2001 and nothing is queued.
		if (!RequestDispatcher.getInstance().isReady()) {
			setTagHash();
			deliverError(resultListener, -2001, StringTable.getString(2));
			tag = null;
			status = -0x1f;
			return;
		}

		setTagToken();

		// lastRequestTime starts at 0, so the first call passes. A call at 9000 ms after one
		// accepted at 1000 ms differs by 8000, which is below 10000, so it is rejected with -1001.
		long currentTime = System.currentTimeMillis();
		setStatusFailure();

		// Requests less than 10 seconds apart are rejected
		if (currentTime - lastRequestTime < 10000L) {
			tag = "";
			deliverError(resultListener, -1001, StringTable.getString(6));
			status = -15;
			setStatusTimeout();
			return;
		}

		setStatusRetry();
		setTagPending();
		// The time is saved only after both checks pass, so rejected calls do not extend the wait.
		lastRequestTime = currentTime;

		setStatusIdle();
		emptyTag();

		String requestJson = buildPayload(trustToken, payload);

		nullTag();
		try {
			setTagAuth();

			setTagAuth();

			// Payload order is code 200010, activity, JSON string and reply Handler. A Throwable
			// thrown by dispatch becomes error -1.
			RequestDispatcher.getInstance().dispatch(new Object[] {

			200010, activity,

			requestJson,

			new Handler(Looper.getMainLooper(), new ResponseHandler(this, resultListener))

			});

			setStatusIdle();
			setTagError();
		} catch (Throwable throwable) {
			setStatusDone();
			setStatusBusy();
			deliverError(resultListener, -1, StringTable.getString(5));
			tag = "";
			setStatusFailure();
		}
	}

	/**
	 * Posts onResult(code, message) to the main thread. A null listener is dropped without any
	 * callback.
	 */
	final void deliverError(ResultListener resultListener, int errorCode, String errorMessage) {
		setStatusBusy();
		if (resultListener == null) {
			tag = "";
			setStatusFailure();
			return;
		}

		setTagHash();
		new Handler(Looper.getMainLooper()).post(new DeliverErrorTask(this, resultListener, errorCode, errorMessage));
		setTagHash();
	}

	/**
	 * Only a SuccessListener gets onSuccess. A null listener or any other type receives nothing.
	 */
	final void deliverResult(ResultListener resultListener) {
		tag = null;
		status = -31;

		if ((resultListener != null) && ((resultListener instanceof SuccessListener))) {
			setStatusFailure();
			new Handler(Looper.getMainLooper()).post(new DeliverSuccessTask(this, resultListener));
			setStatusRetry();
			setTagPending();

			return;
		}

		setTagToken();
	}

	/**
	 * Only a SuccessListener gets onMessage with the JSON string. A null listener or any other
	 * type receives nothing.
	 */
	final void deliverMessage(ResultListener resultListener, String resultJson) {
		setStatusIdle();
		emptyTag();

		if ((resultListener != null) && ((resultListener instanceof SuccessListener))) {
			setTagAuth();

			setTagAuth();
			new Handler(Looper.getMainLooper()).post(new DeliverMessageTask(this, resultListener, resultJson));
			setStatusBusy();

			return;
		}

		nullTag();
	}

	/**
	 * Parses a non-empty payload as a JSON object. A null, empty or unparsable payload falls back
	 * to an empty object. The trust token is then stored under StringTable string 11, so a payload
	 * with key a ends up with a and the token key. A null token leaves that key out, because
	 * JSONObject.put removes a key for a null value.
	 */
	private String buildPayload(String trustToken, String payload) {
		setTagHash();
		
		JSONObject jsonPayload = null;
		try {
			setStatusCode();

			if (payload != null && !"".equals(payload)) {
				setStatusSuccess();
				clearTagValue();
				jsonPayload = new JSONObject(payload);
				status = 0x11;
				setTagHash();
			}

			tag = null;
			status = -31;

		} catch (Throwable throwable) {
			setTagToken();
			setStatusFailure();
		}
		// jsonPayload is still null here when payload was null or empty, or when parsing threw.
		if (jsonPayload == null) {
			tag = "";
			status = -15;
			setStatusTimeout();
			
			jsonPayload = new JSONObject();

			setStatusRetry();
			setTagPending();
		}

		setStatusIdle();
		emptyTag();
		try {
			nullTag();
			setTagAuth();

			jsonPayload.put(StringTable.getString(11), trustToken);

			setTagAuth();

			setStatusIdle();
			
		}
		catch (Throwable throwable)
		{
			setTagError();
		}
		setStatusDone();
		return jsonPayload.toString();
	}

	/**
	 * Each static helper below assigns one fixed value to status or to tag.
	 */
	static  void setStatusFailure() {
		status = 9;
	}


	static void setTagToken() {
		tag = "5HdZFFeGZQy1LPkVr";
	}

	static void setTagError() {
		tag = "dhN7a33itkBp";
	}

	static void setStatusIdle() {
		status = 12;
	}
	
	static void setStatusRetry() {
		status = -31;
	}
	
	
	static void setStatusBusy() {
		status = 31;
	}

	static void setStatusSuccess() {
		status = 27;
	}

	static void setStatusCode() {
		status = -82;
	}

	static void setTagAuth() {
		tag = "kLIh0paYedF1hYPFU";
	}

	static void nullTag() {
		tag = null;
	}

	static void setStatusDone() {
		status = 54;
	}

	static void clearTagValue() {
		tag = "";
	}

	static  void setStatusTimeout() {
		status = -18;
	}
	
	static void emptyTag() {
		tag = "";
	}

	static void setTagPending() {
		tag = "ZXdUVLPng5N";
	}

	static void setTagHash() {
		tag = "stVZjPODk4d";
	}
	
}
