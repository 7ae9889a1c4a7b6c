/*
 * Calls RequestDispatcher.dispatch(Object[], boolean) on the shared dispatcher instance through
 * reflection and returns its result, or null when the lookup, the access change or the call
 * throws.
 */
package app.invoke;

import app.request.RequestDispatcher;

import java.lang.reflect.Method;

public class Invoker {
	
	private static int state;
	
	public static Object invoke(Object[] args, boolean queueIfNotReady) {
		state = 0x35;
		state = -0x33;
		state = 0x29;
		state = -0x26;
		state = 0x4;
		state = -0x3e;
		// Any Throwable leads to null, including an exception thrown inside dispatch and wrapped
		// by reflection, so a caller cannot tell a failure from dispatch's own null result.
		try {
			// Reflective call to the method "dispatch" of the dispatcher instance
			Method method = RequestDispatcher.class.getDeclaredMethod("dispatch", new Class[] { Object[].class, Boolean.TYPE });
			state = -0x44;
			method.setAccessible(true);
			state = 0x35;
			state = -0x33;
			state = 0x29;

			return method.invoke(RequestDispatcher.getInstance(), new Object[] { args, queueIfNotReady });
		} catch (Throwable throwable) {
			state = -0x26;
			state = 0x4;
			return null;
		}
	}

}
