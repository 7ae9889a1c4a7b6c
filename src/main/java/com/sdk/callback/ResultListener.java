/*
 * Reports a failed login as one code with its text, for example -1001 when throttled.
 */
package com.sdk.callback;

/**
 * Implemented by the game. Gets a login's error code and text on the main looper.
 */
public interface ResultListener {

	void onResult(int code, String message);
}
