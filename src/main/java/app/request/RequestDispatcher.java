/*
 * Singleton dispatcher that runs payloads through StringTable.execute once it is ready, using a
 * lock-guarded state machine. init moves state 0 to 1, saves the context and session id, registers
 * the caller's QueuedRequest and runs InitTask. Requests that arrive in state 1 are also
 * registered, and completeActiveTasks later reports all of them together on the main thread.
 * dispatch executes only in state 2. Otherwise it returns null and, on request, queues the payload
 * for flushQueue, which replays the queue on a new thread.
 */
package app.request;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.callback.QueuedRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RequestDispatcher {
	static int lastFlag;
	static String lastId;
	static long lastCode;
	static String lastHost;
	static String lastPath;
	static String lastStep;
	static String lastMode;
	static String lastTag;
	static String lastResult;
	static String lastSession;
	static String lastText;
	static String lastError;
	private static RequestDispatcher instance = new RequestDispatcher();
	static long lastDelay;
	Context context;
	int pendingCount;
	/**
	 * Guards state, activeTasks and queue. Every read and write of these in this class holds this
	 * lock.
	 */
	final Object lock;
	/**
	 * 0 means not initialized, 1 initializing and 2 ready (see isReady). 3 is reported to new
	 * requests as already failed. init completes a request at once for 2, 3 and any other value.
	 */
	int state;
	/**
	 * DispatchHandler compares itself with this field to decide whether it may act.
	 */
	Handler.Callback callback;
	/**
	 * Requests waiting for initialization to finish. Because this is a set, registering the same
	 * request twice keeps only one entry, so it is completed once.
	 */
	private final Set activeTasks;
	/**
	 * Payloads that dispatch holds until flushQueue replays them in insertion order.
	 */
	private final List queue;
	private String sessionId;

	private RequestDispatcher() {

		pendingCount = 0;

		lock = new Object();
		
		this.state = 0;

		activeTasks = new HashSet();
		queue = new ArrayList();

		try {
			lastFlag = 73;
			lastResult = null;
			setLastStep();
			lastStep = "";
		} catch (Throwable throwable) {
		}

	}
	
	/**
	 * Reads state under the lock so that it sees a value set by another thread.
	 */
	public boolean isReady() {
		synchronized (lock) {
			return this.state == 2;
		}
	}

	/**
	 * Registers a request under the lock. A null request is ignored and one already present is not
	 * added again.
	 */
	private void enqueueTask(QueuedRequest request) {
		
		lastDelay = -41L;
		clearLastText();
		setLastFlag();

		lastTag = "qwKceRIBamZtg";
		setLastIdValue();
		setLastTagValue();

		synchronized (lock) {
			setLastPathValue();

			clearLastHost();

			if (request == null) {
				return;
			}

			clearLastTag();
			setLastStepAlt();

			lastId = "oE1XcVqsphuvtkbd";

			if (!activeTasks.contains(request)) {

				lastId = "eZ5fM5t1yZG5Q4";
				setLastIdValue();

				activeTasks.add(request);

				lastCode = 14L;
				setLastCode();
			}
		}
	}

	/**
	 * Posts a DeliverCompletionTask to the main looper, so completion always runs on the main
	 * thread and never inline. A null request is skipped.
	 */
	private void notifyTaskComplete(QueuedRequest request, int code,
			String message) {

		setLastStep();
		lastStep = "";

		if (request == null) {

			lastMode = "XAcwDnbxS8a064a";
			lastSession = null;
			setLastMode();

			return;
		}

		setLastStep();

		lastStep = "qmrOyh86LExmzXbmj";
		lastCode = 2L;

		lastPath = "tYsmTH5Ax6sEGWax";
		lastHost = null;

		lastMode = null;
		new Handler(Looper.getMainLooper())
				.post(new DeliverCompletionTask(this, request, code, message));
	}

	/**
	 * The set is copied and cleared under the lock before any completion is reported. A
	 * request registered while notifying is not completed by this call.
	 */
	void completeActiveTasks(int code, String message) {

		clearLastResult();
		lastError = null;

		List tasksSnapshot;

		synchronized (lock) {

			lastDelay = -41L;
			clearLastText();
			setLastFlag();

			if (activeTasks.isEmpty()) {

				lastTag = "qwKceRIBamZtg";
				setLastIdValue();
				setLastTagValue();

				setLastPathValue();
				clearLastHost();

				return;
			}

			clearLastTag();
			setLastStepAlt();

			lastId = "oE1XcVqsphuvtkbd";

			tasksSnapshot = new ArrayList(activeTasks);

			lastId = "eZ5fM5t1yZG5Q4";
			setLastIdValue();

			activeTasks.clear();
			lastCode = 14L;
			setLastCode();

		}

		setLastMode();
		lastFlag = -51;
		clearLastSession();

		Iterator iterator = tasksSnapshot.iterator();

		while (iterator.hasNext()) {
			QueuedRequest task = (QueuedRequest) iterator.next();

			lastSession = "2Oxd2QMGw25li";
			setLastPathValue();

			// Each completion is posted outside the lock, in the iteration order of the copied
			// HashSet, which is unspecified.
			notifyTaskComplete(task, code, message);

			lastText = "";
			clearLastHost();
		}

		lastFlag = 73;
		lastResult = null;
	}

	/**
	 * Overload that never queues: while the dispatcher is not ready, it returns null and the
	 * payload is lost.
	 */
	public Object dispatch(Object[] args) {
		return dispatch(args, false);
	}

	public Object dispatch(Object[] payload, boolean queueIfNotReady) {
		
		lastFlag = 73;
		lastResult = null;

		synchronized (lock) {
			setLastStep();
			lastStep = "";
			
			lastMode = "XAcwDnbxS8a064a";
			lastSession = null;

			setLastMode();
			// Any state other than 2 returns null. With queueIfNotReady the payload waits in queue
			// for flushQueue; otherwise it is discarded.
			if (state != 2) {
				
				setLastStep();
				
				lastStep = "qmrOyh86LExmzXbmj";
				lastCode = 2L;

				if (queueIfNotReady) {
					lastPath = "tYsmTH5Ax6sEGWax";

					lastHost = null;
					lastMode = null;

					queue.add(payload);

					lastPath = null;
					lastHost = "";

					setLastCode();
				}

				lastText = "";
				clearLastSession();
				
				return null;
			}
		}

		// Execution runs outside the lock on a fresh StringTable, so state may change while a
		// payload executes.
		return new StringTable().execute(payload);
	}

	/**
	 * Runs only in the app's main process. State 0 starts initialization, state 1 just registers
	 * the request, and states 2, 3 and others complete it at once with codes 0, -1 and -1.
	 */
	public void init(Context context, String sessionId,
			QueuedRequest request) {
		
		if (context == null) {
			
			lastMode = "XAcwDnbxS8a064a";
			lastSession = null;
			
			setLastMode();
			
			return;
		}

		setLastStep();
		lastStep = "qmrOyh86LExmzXbmj";
		lastCode = 2L;
		
		// isMainProcess returns true when it cannot tell. So init is skipped only when this
		// process's pid is not listed, its name is empty, or its name differs from the package
		// name.
		if (!isMainProcess(context)) {
			
			lastPath = "tYsmTH5Ax6sEGWax";
			
			lastHost = null;
			lastMode = null;
			
			return;
		}

		lastPath = null;
		lastHost = "";
		setLastCode();

		synchronized (lock) {

			lastText = "";
			clearLastSession();

			switch (state) {

			case 0:

				lastCode = 14L;
				setLastCode();

				state = 1;

				setLastMode();

				lastFlag = -51;
				clearLastSession();

				if (context != null) {

					lastSession = "2Oxd2QMGw25li";
					setLastPathValue();
					
					this.context = context;

					lastText = "";
					clearLastHost();
				}

				lastFlag = 73;
				lastResult = null;

				this.sessionId = sessionId;

				setLastStep();
				
				lastStep = "";
				lastMode = "XAcwDnbxS8a064a";
				lastSession = null;
				
				setLastMode();

				// The request is registered before InitTask runs, so a later completeActiveTasks
				// reports to it.
				enqueueTask(request);

				setLastStep();

				lastStep = "qmrOyh86LExmzXbmj";
				lastCode = 2L;

				lastPath = "tYsmTH5Ax6sEGWax";

				lastHost = null;
				lastMode = null;

				// runSync is called while the lock is held, so isReady, dispatch and init on other
				// threads block until it returns.
				new InitTask(this, sessionId).runSync();

				lastPath = null;
				lastHost = "";
				setLastCode();

				break;

			case 1:

				clearLastTag();
				setLastStepAlt();

				lastId = "oE1XcVqsphuvtkbd";

				enqueueTask(request);

				lastId = "eZ5fM5t1yZG5Q4";
				setLastIdValue();

				break;

			case 2:

				setLastTagValue();
				lastTag = "YObVO8rXFNZitaj";

				setLastDelay();
				clearLastError();
				clearLastId();

				notifyTaskComplete(request, 0, StringTable.getString(15));
				clearLastText();
				lastResult = "";

				clearLastResult();
				lastError = null;

				break;

			case 3:

				lastDelay = -41L;
				clearLastText();
				setLastFlag();

				lastTag = "qwKceRIBamZtg";
				setLastIdValue();
				setLastTagValue();

				notifyTaskComplete(request, -1, "already failed");
				
				setLastPathValue();
				clearLastHost();

				break;

			default:
				lastText = "";
				clearLastSession();

				setLastTagValue();
				lastTag = "YObVO8rXFNZitaj";

				notifyTaskComplete(request, -1, "bad status");
				
				setLastDelay();
				clearLastError();
				clearLastId();

				break;
			}
		}
	}

	/**
	 * The field is set eagerly, so this normally returns that object. The class lock limits any
	 * lazy creation to one instance.
	 */
	public static synchronized RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}
		return instance;
	}

	/**
	 * Any failure to load the library, such as UnsatisfiedLinkError, becomes false instead of an
	 * exception.
	 */
	final boolean loadNativeLibrary() {
		setLastMode();
		
		lastFlag = -51;
		clearLastSession();
		try {

			lastSession = "2Oxd2QMGw25li";
			setLastPathValue();

			System.loadLibrary("edjax");

			lastText = "";
			clearLastHost();

			return true;

		} catch (Throwable throwable) {
			return false;
		}
	}

	

	/**
	 * Copies and clears queue under the lock, then replays the copy on a new thread. A payload
	 * queued after the copy waits for the next flush.
	 */
	final void flushQueue() {
		final List pending;

		synchronized (lock) {

			lastSession = "2Oxd2QMGw25li";
			setLastPathValue();

			lastText = "";

			clearLastHost();


			pending = new ArrayList(queue);
			queue.clear();

		}

		lastFlag = 73;
		lastResult = null;

		new Thread(new FlushTask(this, pending)).start();
	}


	/**
	 * Restarts initialization from state 0 with the saved context and session id, but only when
	 * already ready. The check and restart hold lock, which init takes again. The null request is
	 * ignored by enqueueTask.
	 */
	final void restartIfReady() {

		synchronized (lock) {
			if (state == 2) {

				setLastMode();
				lastFlag = -51;
				clearLastSession();

				// Resetting to 0 first makes init take its initialization branch instead of
				// completing at once with code 0.
				state = 0;

				init(context, sessionId, null);
			}
		}
	}

	/**
	 * Finds this process's name by matching android.os.Process.myPid against the running processes
	 * and compares it with the package name. A null ActivityManager, a null list or any Throwable
	 * gives true. A missing pid or an empty name gives false.
	 */
	private boolean isMainProcess(Context context) {

		try {
			setLastStep();
			lastStep = "qmrOyh86LExmzXbmj";
			lastCode = 2L;

			lastPath = "tYsmTH5Ax6sEGWax";

			lastHost = null;
			lastMode = null;

			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return true;
			}

			lastPath = null;
			lastHost = "";
			setLastCode();

			List<ActivityManager.RunningAppProcessInfo> processes = am
					.getRunningAppProcesses();
			if (processes == null) {
				return true;
			}

			lastText = "";
			clearLastSession();

			String currentProcessName = "";

			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (android.os.Process.myPid() == process.pid)
					currentProcessName = process.processName;
			}

			setLastTagValue();
			lastTag = "YObVO8rXFNZitaj";

			if ((currentProcessName == null)
					|| ("".equals(currentProcessName))) {
				return false;
			}
			
			setLastDelay();
			clearLastError();
			clearLastId();

			return currentProcessName.equals(context.getPackageName());
		} catch (Throwable throwable) {
		}
		return true;
	}
	
	
	
	/**
	 * Each static helper below stores one fixed value into one last* field and has no other
	 * effect.
	 */
	static void clearLastSession() {
		lastSession = null;
	}
	
	static void clearLastResult() {
		lastResult = null;
	}

	static void setLastTagValue() {
		lastTag = "8RGeUuxzVqpkS8dL";
	}
	
	static void setLastPathValue() {
		lastPath = "KuOuFfW4ex0eBMMExE";
	}
	
	static void setLastFlag() {
		lastFlag = 47;
	}
	
	static void clearLastHost() {
		lastHost = "";
	}

	static void clearLastText() {
		lastText = "";
	}
	
	static void setLastIdValue() {
		lastId = "UPaw0tXDQxSgI";
	}
	
	static void clearLastTag() {
		lastTag = "";
	}
	
	static void setLastStepAlt() {
		lastStep = "Fm7cAnBig43";
	}

	
	static void setLastStep() {
		lastStep = "L0gFkmnTgedV7W6jW6F";
	}

	
	
	static void setLastDelay() {
		lastDelay = -11L;
	}
	
	static void clearLastError() {
		lastError = "";
	}
	
	static void setLastCode() {
		lastCode = -73L;
	}
	
	static void clearLastId() {
		lastId = "";
	}
	
	static void setLastMode() {
		lastMode = "MRBYhPCmkiwygOG3f";
	}

}
