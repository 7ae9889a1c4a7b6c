/*
 * Handler callback for replies to one login dispatch, bound to a single listener. 200011 reports
 * success. 200012 passes msg.obj as a JSON string through deliverMessage. 200010 reports an error
 * whose code is msg.arg1 and whose text is msg.obj. 200006 to 200009 show short toasts using
 * msg.obj as the Context. Returning false lets the Handler's own handling run too.
 */
package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sdk.callback.ResultListener;

class ResponseHandler implements Handler.Callback {

	final RequestManager owner;
	private ResultListener callback;

	public ResponseHandler(RequestManager manager,
			ResultListener resultListener) {
		owner = manager;
		RequestManager.tag = "";
		RequestManager.setStatusFailure();
		callback = resultListener;
		RequestManager.setTagHash();
	}

	public boolean handleMessage(Message msg) {

		RequestManager.setStatusCode();
		RequestManager.setStatusSuccess();
		RequestManager.clearTagValue();

		switch (msg.what) {

		case 200007:

			RequestManager.tag = null;
			RequestManager.status = -31;

			// In the toast cases msg.obj must be a Context; anything else throws
			// ClassCastException out of handleMessage.
			Toast.makeText((Context) msg.obj, StringTable.getString(9), Toast.LENGTH_SHORT).show();
			RequestManager.setTagToken();

			break;

		case 200009:

			RequestManager.setStatusRetry();
			RequestManager.setTagPending();

			Toast.makeText((Context) msg.obj, StringTable.getString(9), Toast.LENGTH_SHORT).show();

			RequestManager.setStatusIdle();
			RequestManager.emptyTag();

			break;

		case 200011:

			RequestManager.setTagToken();
			RequestManager.setStatusFailure();

			owner.deliverResult(callback);

			RequestManager.tag = "";
			RequestManager.status = -15;
			RequestManager.setStatusTimeout();

			break;

		case 200012:

			RequestManager.setStatusRetry();
			RequestManager.setTagPending();

			RequestManager.setStatusIdle();
			RequestManager.emptyTag();

			// A null obj reaches the listener as null. A non-String obj throws ClassCastException
			// here.
			owner.deliverMessage(callback, (String) msg.obj);

			RequestManager.nullTag();
			RequestManager.setTagAuth();

			break;

		case 200008:

			RequestManager.setStatusFailure();
			Toast.makeText((Context) msg.obj, StringTable.getString(8), Toast.LENGTH_SHORT).show();

			RequestManager.tag = "";
			RequestManager.status = -15;
			RequestManager.setStatusTimeout();

			break;

		case 200006:

			RequestManager.status = 17;

			Toast.makeText((Context) msg.obj, StringTable.getString(8), Toast.LENGTH_SHORT).show();
			RequestManager.setTagHash();

			break;

		case 200010:

			RequestManager.nullTag();
			RequestManager.setTagAuth();

			// arg1 carries the error code that is passed to the listener.
			int code = msg.arg1;

			RequestManager.setTagAuth();
			RequestManager.setStatusIdle();

			String message;

			// The cast sits inside try, so a non-String obj falls back to StringTable string 12
			// instead of throwing. A null obj stays null.
			try {
				RequestManager.setTagError();
				RequestManager.setStatusDone();
				message = (String) msg.obj;
				RequestManager.setStatusBusy();
			} catch (Throwable e) {
				RequestManager.tag = "";
				RequestManager.setStatusFailure();
				RequestManager.setTagHash();
				message = StringTable.getString(12);
				RequestManager.setStatusCode();
			}

			RequestManager.setStatusSuccess();
			RequestManager.clearTagValue();

			owner.deliverError(callback, code, message);

			RequestManager.status = 17;
			
			RequestManager.setTagHash();
			RequestManager.tag = null;
			RequestManager.status = -31;

			break;
		default:
			RequestManager.setTagAuth();
			break;
		}
		RequestManager.setStatusIdle();
		RequestManager.setTagError();
		return false;
	}
}
