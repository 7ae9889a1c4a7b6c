/*
 * Lets one listener take both outcomes; a successful login makes exactly two calls, the message
 * and then success.
 */
package com.sdk.callback;

/**
 * Implemented by the game. Beside errors it gets the login's result JSON, then onSuccess.
 */
public interface SuccessListener extends ResultListener {

	void onSuccess();

	void onMessage(String message);
}
