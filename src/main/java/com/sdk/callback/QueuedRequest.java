/*
 * Receives an init outcome as a code and text, passed in by DeliverCompletionTask from its stored
 * fields.
 */
package com.sdk.callback;

/**
 * Implemented by the game and handed to init. Code 0 is success; any other code is a failure.
 */
public interface QueuedRequest {

	void onComplete(int code, String message);
}
